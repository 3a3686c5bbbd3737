/*
 * Records which news IDs have been read, in a table keyed by is_reading_id, through one shared
 * instance that getManage builds from an SQLHelper's context on its first call. Each method binds
 * an ID into "is_reading_id= ?" and hands it to the DAO. getNewsFromDB reduces a lookup to the ID
 * or null, so callers can test whether an item was read with a null check.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.database.SQLException;

import com.calbedor.jike.db.SQLHelper;

import java.util.Map;

/**
 * @Desciption: 是否已读新闻缓存管理类
 */
public class IsReadingManage {
    // 调用构造方法 IsReadingDao 实例化DB
    private IsReadingDao isReadingDao;
    /**
     * Set once by getManage; public, so it can be read or replaced from outside.
     */
    public static IsReadingManage isReadingManage;

    /**
     * The field is always null on a new instance, so the DAO is created here.
     */
    private IsReadingManage(SQLHelper sqlHelper) throws SQLException {
        if (isReadingDao == null) {
            isReadingDao = new IsReadingDao(sqlHelper.getContext());
        }
    }

    /**
     * 创建单例实例对象
     *
     * @param sqlHelper SQL操作对象实际引用
     * @return 返回单例模式的新闻数据管理对象
     * @throws SQLException
     */
    public static IsReadingManage getManage(SQLHelper sqlHelper) throws SQLException {
        if (isReadingManage == null)
            isReadingManage = new IsReadingManage(sqlHelper);
        return isReadingManage;
    }

    /**
     * 删除方法，根据ID进行删除
     *
     * @param id 操作条件语句
     * @return 布尔值，删除成功与否
     */
    public boolean deleteTableData(String id) {
        String sql = "is_reading_id= ?";
        String[] sqlArgs = {id};
        return isReadingDao.deleteCache(sql, sqlArgs);
    }


    /**
     * 查询数据库中是否已保存该新闻ID
     *
     * @param ids 新闻ID，通过ID来进行是否存在的判断
     * @return 已保存时返回该ID，否则返回null
     */
    public String getNewsFromDB(String ids) {
        String sql = "is_reading_id= ?";
        String[] sqlArgs = {ids};
        Map<String, String> map = isReadingDao.viewCache(sql, sqlArgs);
        String str;
        // Null comes back for no map, a map without the column, or an empty stored value;
        // otherwise the caller's own ids string is returned, not the value read from the map.
        if (map != null) {
            str = map.get("is_reading_id");
            if (str == null || "".equals(str)) {
                return null;
            }
        } else {
            return null;
        }
        return ids;
    }

    /**
     * 清理数据库
     */
    public void clearAllData() {
        isReadingDao.clearFeedTable();
    }

    /**
     * 根据条件进行缓存表中的数据更新
     *
     * @param ids 新闻ID
     * @return 布尔值，更新成功与否
     */
    public boolean updateNewsData(String ids) {
        ContentValues values = new ContentValues();
        // The value written equals the match value, so a matching row keeps the same content; the
        // boolean comes from updateCache.
        values.put("is_reading_id", ids);
        String sql = "is_reading_id= ?";
        String[] sqlArgs = {ids};
        return isReadingDao.updateCache(values, sql, sqlArgs);
    }

    /**
     * The boolean from addCache is dropped.
     */
    public void saveNewsToDB(String ids) {
        isReadingDao.addCache(ids);
    }
}
