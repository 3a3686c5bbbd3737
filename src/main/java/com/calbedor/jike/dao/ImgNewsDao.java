/*
 * Stores picture news list caches: addCache copies a save bean's url, time and JSON into the
 * img_news columns as one new row, while reading, updating and clearing come from CacheDao.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.bean.XinWenNewsSaveBean;
import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the img_news table: cached picture news lists.
 */
public class ImgNewsDao extends CacheDao implements NewsDaoInface {

    public ImgNewsDao(Context context) {
        super(context, SQLHelper.TABLE_IMG_NEWS);
    }

    @Override
    public boolean addCache(XinWenNewsSaveBean newsSaveBean) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.IMG_NEWS_LIST_URL, newsSaveBean.getUrl());
        values.put(SQLHelper.IMG_NEWS_LIST_TIME, newsSaveBean.getTime());
        values.put(SQLHelper.IMG_NEWS_LIST_JSON, newsSaveBean.getJson());
        // False when SQLite rejects the row; it never replaces, so saving one url twice leaves two
        // rows unless the table forbids it.
        return insert(values);
    }
}
