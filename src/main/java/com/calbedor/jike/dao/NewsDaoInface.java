package com.calbedor.jike.dao;

import android.content.ContentValues;

import com.calbedor.jike.bean.XinWenNewsSaveBean;

import java.util.List;
import java.util.Map;

/**
 * @Description: 新闻缓存数据库处理接口
 */
public interface NewsDaoInface {
    /**
     * 添加缓存
     *
     * @param newsSaveBean 新闻缓存实体类
     * @return 布尔值，是否成功的将新闻缓存到数据库
     */
    boolean addCache(XinWenNewsSaveBean newsSaveBean);

    /**
     * 从数据库中根据具体sql语句查询出对应的map对象并返回
     *
     * @param sqlSelection  通过占位符？进行SQL条件解析
     * @param selectionArgs 使用String数组代替占位符之后的
     * @return map      使用Map返回查询到的数据
     */
    Map<String, String> viewCache(String sqlSelection, String[] selectionArgs);

    /**
     * 从数据库中根据条件查询数据表并返回map集合
     *
     * @param sqlSelection  条件句
     * @param selectionArgs 字段数组
     * @return 列表形式返回使用map存储的数据
     */
    List<Map<String, String>> listCache(String sqlSelection,
                                        String[] selectionArgs);

    /**
     * 更新
     *
     * @param values        字段值
     * @param sqlSelection  更新条件句
     * @param selectionArgs 字段数组
     * @return 更新是否成功
     */
    boolean updateCache(ContentValues values, String sqlSelection,
                        String[] selectionArgs);

    /**
     * 指定sql语句进行数据删除
     *
     * @param sqlSelection  删除操作条件语句句
     * @param selectionArgs 字段数组
     * @return 删除操作是否成功
     */
    boolean deleteCache(String sqlSelection, String[] selectionArgs);

    /**
     * 清空数据表操作
     */
    void clearFeedTable();
}
