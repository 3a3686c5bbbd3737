/*
 * Caches carousel news JSON per request URL in a table whose columns start with news_Top_, through
 * one shared instance. getManage creates that instance from an SQLHelper's context on the first
 * call and returns it afterwards, ignoring the new argument. Each method binds a URL into
 * "news_Top_url= ?" for the DAO, and getNewsFromDB maps the returned columns onto a
 * XinWenNewsSaveBean.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import com.calbedor.jike.bean.XinWenNewsSaveBean;
import com.calbedor.jike.db.SQLHelper;

import java.util.Map;

/**
 * @Desciption: 轮播新闻缓存管理类
 */
public class TopNewsManage {
    // 调用构造方法实例化DB
    private TopNewsDao newsDao;
    /**
     * Set by the first getManage call; since it is public, other code can read or overwrite it.
     */
    public static TopNewsManage newsManage;

    /**
     * On a fresh instance the field is null, so the DAO is always created here from the helper's
     * context.
     */
    private TopNewsManage(SQLHelper sqlHelper) throws SQLException {
        if (newsDao == null) {
            newsDao = new TopNewsDao(sqlHelper.getContext());
        }
    }

    /**
     * 创建单例实例对象
     *
     * @param sqlHelper SQL操作对象实际引用
     * @return 返回单例模式的轮播新闻数据管理对象
     * @throws SQLException
     */
    public static TopNewsManage getManage(SQLHelper sqlHelper) throws SQLException {
        if (newsManage == null)
            newsManage = new TopNewsManage(sqlHelper);
        return newsManage;
    }

    /**
     * 删除方法，根据URL进行删除
     *
     * @param url 操作条件语句
     * @return 布尔值，删除成功与否
     */
    public boolean deleteTableData(String url) {
        // The URL is bound to the placeholder rather than spliced into the SQL text, so it can't
        // alter the statement.
        String sql = "news_Top_url= ?";
        String[] sqlArgs = {url};
        return newsDao.deleteCache(sql, sqlArgs);
    }


    /**
     * 获得数据库中保存的相对应新闻数据
     *
     * @param urls 查询语句，通过URL来进行是否存在的判断
     * @return XinWenNewsSaveBean 保存的新闻实体类
     */
    public XinWenNewsSaveBean getNewsFromDB(String urls) {
        String sql = "news_Top_url= ?";
        String[] sqlArgs = {urls};
        Map<String, String> map = newsDao.viewCache(sql, sqlArgs);
        XinWenNewsSaveBean bean;
        // No map means no matching row, and null is returned. Otherwise the bean gets url, time
        // and json from the news_Top_ columns, so a stored URL yields its cached JSON and time.
        if (map != null) {
            bean = new XinWenNewsSaveBean();
            bean.setUrl(map.get("news_Top_url"));
            bean.setTime(map.get("news_Top_time"));
            bean.setJson(map.get("news_Top_json"));
        } else {
            return null;
        }
        return bean;
    }

    /**
     * 清理数据库
     */
    public void clearAllData() {
        newsDao.clearFeedTable();
    }

    /**
     * 根据条件进行缓存表中的数据更新
     *
     * @param json 新闻JSon内容
     * @param time 新闻刷新时间
     * @param url  新闻接口地址，作为更新条件使用
     * @return 布尔值，更新成功与否
     */
    public boolean updateNewsData(String json, String time, String url) {
        ContentValues values = new ContentValues();
        // Only json and time change; the URL column selects the row, and the DAO's updateCache
        // decides the returned boolean.
        values.put("news_Top_json", json);
        values.put("news_Top_time", time);
        Log.e("TIME", time);
        String sql = "news_Top_url= ?";
        String[] sqlArgs = {url};
        return newsDao.updateCache(values, sql, sqlArgs);
    }

    /**
     * addCache's boolean is discarded, so callers can't tell whether the row was stored.
     */
    public void saveNewsToDB(XinWenNewsSaveBean news) {
        newsDao.addCache(news);
    }
}
