package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calbedor.jike.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the cache DAOs: reads and writes one table of SQLHelper's database. Rows are
 * handed out as maps from column name to text value, in insertion order.
 */
abstract class CacheDao {

    private static final String TAG = "CacheDao";

    /**
     * One helper per DAO. Each call opens a writable database through it.
     */
    private final SQLHelper helper;
    private final String table;

    CacheDao(Context context, String table) {
        this.helper = new SQLHelper(context);
        this.table = table;
    }

    /**
     * Adds one row; false when SQLite refuses it.
     */
    protected boolean insert(ContentValues values) {
        // SQLite's insert returns -1 on failure instead of throwing, so false reports the refusal.
        return database().insert(table, null, values) != -1;
    }

    /**
     * The first row matching the selection, or null when none does.
     */
    public Map<String, String> viewCache(String sqlSelection, String[] selectionArgs) {
        // Ordered by _id with limit 1, this returns the earliest inserted match. A null selection
        // matches every row.
        Cursor cursor = database().query(table, null, sqlSelection, selectionArgs, null, null, "_id", "1");
        try {
            // The cursor is closed in every case, including when toMap throws.
            return cursor.moveToFirst() ? toMap(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All matching rows ordered by _id. The result is an empty list, never null, when none match.
     */
    public List<Map<String, String>> listCache(String sqlSelection, String[] selectionArgs) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Cursor cursor = database().query(table, null, sqlSelection, selectionArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                rows.add(toMap(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * @return true when at least one row was changed
     */
    public boolean updateCache(ContentValues values, String sqlSelection, String[] selectionArgs) {
        try {
            // Zero rows changed and a caught SQL error both give false.
            return database().update(table, values, sqlSelection, selectionArgs) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "update " + table + " failed", e);
            return false;
        }
    }

    /**
     * @return true when at least one row was deleted
     */
    public boolean deleteCache(String sqlSelection, String[] selectionArgs) {
        try {
            // Zero rows deleted and a caught SQL error both give false.
            return database().delete(table, sqlSelection, selectionArgs) > 0;
        } catch (SQLException e) {
            Log.e(TAG, "delete from " + table + " failed", e);
            return false;
        }
    }

    /**
     * Deletes every row. Unlike deleteCache, SQL errors are not caught here.
     */
    public void clearFeedTable() {
        database().delete(table, null, null);
    }

    /**
     * The first call may create or upgrade the database.
     */
    private SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }

    private static Map<String, String> toMap(Cursor cursor) {
        // Every value is read with getString, so numbers come out as text and a NULL column gives
        // null.
        Map<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return row;
    }
}
