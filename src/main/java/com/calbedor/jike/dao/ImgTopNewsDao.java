/*
 * Stores picture carousel caches: addCache writes a save bean's url, time and JSON into the
 * img_top_news columns as a new row; queries and deletes are inherited from CacheDao.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.bean.XinWenNewsSaveBean;
import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the img_top_news table: cached picture carousel news.
 */
public class ImgTopNewsDao extends CacheDao implements NewsDaoInface {

    public ImgTopNewsDao(Context context) {
        super(context, SQLHelper.TABLE_IMG_TOP_NEWS);
    }

    @Override
    public boolean addCache(XinWenNewsSaveBean newsSaveBean) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.IMG_NEWS_TOP_URL, newsSaveBean.getUrl());
        values.put(SQLHelper.IMG_NEWS_TOP_TIME, newsSaveBean.getTime());
        values.put(SQLHelper.IMG_NEWS_TOP_JSON, newsSaveBean.getJson());
        // Returns false when the insert fails; an existing row for the same url is not
        // overwritten, so callers wanting a refresh delete first.
        return insert(values);
    }
}
