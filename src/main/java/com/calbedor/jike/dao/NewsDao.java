/*
 * Stores plain news list caches: addCache copies a save bean's url, time and JSON into the news
 * table columns as a new row; everything else comes from CacheDao.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.bean.XinWenNewsSaveBean;
import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the news table: cached news lists.
 */
public class NewsDao extends CacheDao implements NewsDaoInface {

    public NewsDao(Context context) {
        super(context, SQLHelper.TABLE_NEWS);
    }

    @Override
    public boolean addCache(XinWenNewsSaveBean newsSaveBean) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.NEWS_LIST_URL, newsSaveBean.getUrl());
        values.put(SQLHelper.NEWS_LIST_TIME, newsSaveBean.getTime());
        values.put(SQLHelper.NEWS_LIST_JSON, newsSaveBean.getJson());
        // Only inserts; false when SQLite refuses the row, and a repeated url adds another row
        // rather than updating one.
        return insert(values);
    }
}
