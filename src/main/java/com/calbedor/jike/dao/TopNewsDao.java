/*
 * Stores carousel news caches: addCache puts a save bean's url, time and JSON into the top_news
 * columns as one new row, and CacheDao supplies the reads and deletes.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.bean.XinWenNewsSaveBean;
import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the top_news table: cached carousel news.
 */
public class TopNewsDao extends CacheDao implements NewsDaoInface {

    public TopNewsDao(Context context) {
        super(context, SQLHelper.TABLE_TOP_NEWS);
    }

    @Override
    public boolean addCache(XinWenNewsSaveBean newsSaveBean) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.NEWS_TOP_URL, newsSaveBean.getUrl());
        values.put(SQLHelper.NEWS_TOP_TIME, newsSaveBean.getTime());
        values.put(SQLHelper.NEWS_TOP_JSON, newsSaveBean.getJson());
        // False on a refused insert; this never updates, so refreshing the same url needs a delete
        // or updateCache.
        return insert(values);
    }
}
