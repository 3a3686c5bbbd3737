package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the is_reading table: the ids of the news the user has read.
 */
public class IsReadingDao extends CacheDao implements IsReadingDaoInface {

    public IsReadingDao(Context context) {
        super(context, SQLHelper.TABLE_ISREADING);
    }

    @Override
    public boolean addCache(String id) {
        // Each call adds a new row, so reading the same id twice stores it twice unless the table
        // forbids that.
        ContentValues values = new ContentValues();
        values.put(SQLHelper.ISREADING_ID, id);
        return insert(values);
    }
}
