/*
 * Wraps one writable SQLite database, the "database.db" file that SQLHelper opens, behind a lazily
 * built shared instance. Callers get it through getInstance, run inserts, updates, deletes and
 * queries on fixed tables, then call close so that the next getInstance opens the database again.
 */
package com.calbedor.jike.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBUtil extends SQLiteOpenHelper {

	private SQLiteDatabase mSQLiteDatabase;
	private SQLHelper mSQLHelp;
	private static DBUtil mInstance;
	@SuppressWarnings("unused")
	private Context mContext;

	public DBUtil(Context context) {
		super(context, "channels", null, 1);
		mSQLHelp = new SQLHelper(context);
		// Opening the database here means every method below works on SQLHelper's database; none
		// of them opens this class's own "channels" database, so its onCreate does not run through
		// them.
		mSQLiteDatabase = this.mSQLHelp.getWritableDatabase();
	}

	public static DBUtil getInstance(Context context) {
		// The first call's context builds the instance; later context arguments are ignored until
		// close resets mInstance to null.
		if (mInstance == null)
			mInstance = new DBUtil(context);
		return mInstance;
	}

	public void close() {
		this.mSQLHelp.close();
		this.mSQLHelp = null;
		this.mSQLiteDatabase.close();
		this.mSQLiteDatabase = null;
		mInstance = null;
	}

	public void insertData(ContentValues values) {
		this.mSQLiteDatabase.insert("channel", null, values);
	}

	public void updateData(ContentValues values,
			String whereClause, String[] whereArgs) {
		// Updates go to the news table, while insertData and selectData use the channel table.
		this.mSQLiteDatabase.update("news", values, whereClause,
				whereArgs);
	}

	public void deleteData(String whereClause, String[] whereArgs) {
		// The same clause and arguments run against three tables in turn; a null whereClause
		// empties all three.
		this.mSQLiteDatabase.delete("channel", whereClause, whereArgs);
		this.mSQLiteDatabase.delete("news", whereClause, whereArgs);
		this.mSQLiteDatabase.delete("users", whereClause, whereArgs);
	}

	public Cursor selectData(String[] columns,
			String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// The caller owns the returned cursor and must close it when done.
		Cursor cursor = this.mSQLiteDatabase.query("channel",
				columns, selection, selectionArgs,
				groupBy, having, orderBy);
		return cursor;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table channel(rid integer,name text,orderId integer,type integer,pid text,ischange integer,uad integer,praise text,share text,chnlurl text,reply text,selected selected)");
		db.execSQL("create table news(news_list_url text,news_list_json text,save_type text)");
		db.execSQL("create table mydingyue(id text,n text,t text,lmt text,ic text,url text)");
		db.execSQL("create table dingyue(id text,n text,t text,lmt text,ic text,url text)");
		db.execSQL("create table user(id text,nickname text,phonenum text,password text,headimage text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
