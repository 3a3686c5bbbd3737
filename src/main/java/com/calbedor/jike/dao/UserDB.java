/*
 * Static helpers that read and change user rows in an SQLite table whose name each caller passes
 * in. Every method builds a new DBUtil from the given context, opens a writable database, runs its
 * statement and closes the database again. The helper and handle are kept in shared static fields
 * that the next call overwrites. Inserts use raw SQL with five positional values; deletes and
 * updates match on id, phonenum or nickname.
 */
package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.jike.bean.User;
import com.calbedor.jike.bean.XinWenChannelItem;
import com.calbedor.jike.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDB {
	public static Context context;
	public static SQLiteDatabase db;
	public static DBUtil dbUtil;
	/**
	 * Holds the list built by the latest findAll; the update methods reset it to a new empty list.
	 */
	public static List<User> beansList;
	public static ArrayList<XinWenChannelItem> channelList;

	/**
	 * SQL增加多条数据
	 * 
	 * @param context
	 * @param table
	 * @param beansList
	 */
	public static void addChannels(Context context, String table,
			List<User> beansList) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		db.beginTransaction();  //开始事务
		try {
			for (User bean : beansList) {
				// The five placeholders fill columns by position, so the table's columns must be
				// in the order id, nickname, phonenum, password, headimage.
				db.execSQL("insert into "+table+" values(?,?,?,?,?)",
						new Object[]{bean.getId(),bean.getNickname(),bean.getPhonenum(),bean.getPassword(),bean.getHeadimage()});
			}
			// Marks the batch for commit. If any insert throws before this line, endTransaction in
			// finally rolls back every row from the list, so either all users are added or none
			// are.
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * SQL 单独增加一条数据
	 * @param context
	 * @param table
	 * @param beans
	 */
	public static void addChannel(Context context,String table,User beans) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		db.beginTransaction();  //开始事务
		try {
				// A single insert wrapped in its own transaction; the same positional column order
				// applies.
				db.execSQL("insert into "+table+" values(?,?,?,?,?)",
						new Object[]{beans.getId(),beans.getNickname(),beans.getPhonenum(),beans.getPassword(),beans.getHeadimage()});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * SQL删除单条数据
	 * @param context
	 * @param table
	 * @param beans
	 */
	public static void removeChannel(Context context,String table,User beans) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		// Deletes every row whose id equals this user's id.
		db.delete(table, "id=?", new String[]{String.valueOf(beans.getId())});
		db.close();
	}

	
	/**
	 * SQL集合删除
	 * @param context
	 * @param table
	 * @param beansList
	 */
	public static void removeChannels(Context context,String table, List<User> beansList) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		// Each id is deleted separately, outside a transaction, so a failure partway through
		// leaves the earlier deletes in place.
		for (int i = 0; i < beansList.size(); i++) {
			String id = beansList.get(i).getId();
			db.delete(table, "id=?", new String[]{id});
		}
		db.close();
	}
	/**
	 * SQL查询全部
	 * @param context
	 * @param table
	 * @return 表中全部用户
	 */
	public static List<User> findAll(Context context,String table) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		beansList = new ArrayList<>();
		String sql = "select * from " + table;
		Cursor c = db.rawQuery(sql, null);
		// The cursor starts before the first row and moveToNext returns false after the last one,
		// so an empty table gives an empty list.
		while (c.moveToNext())
		{
			User beans = new User();
			beans.setId(c.getString(c.getColumnIndex("id")));
			beans.setNickname(c.getString(c.getColumnIndex("nickname")));
			beans.setPhonenum(c.getString(c.getColumnIndex("phonenum")));
			beans.setPassword(c.getString(c.getColumnIndex("password")));
			beans.setHeadimage(c.getString(c.getColumnIndex("headimage")));
			beansList.add(beans);
		}
		c.close();
		db.close();
		return beansList;
	}

	/**
	 * SQL更新昵称
	 * @param context
	 * @param table
	 * @param phonenum
	 * @param nickname
	 */
	public static void update(Context context,String table,String phonenum,String nickname) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		beansList = new ArrayList<>();
		// Keyed by phone number: every row with that phonenum gets the new nickname.
		String sql = "UPDATE "+table+" SET nickname=? WHERE phonenum = ?";
		db.execSQL(sql, new Object[]{nickname, phonenum});
		db.close();
	}
	
	/**
	 * SQL修改某一条的密码
	 * @param context
	 * @param table
	 * @param name
	 * @param psd
	 */
	public static void updatePsd(Context context,String table,String name,String psd) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		beansList = new ArrayList<User>();
		//实例化内容值
		ContentValues cv = new ContentValues();
		//在values中添加内容
		cv.put("password",psd);
		// Matches on nickname, so every row sharing that nickname gets the new password.
		String whereClause = "nickname=?";//修改条件
		String[] whereArgs = {name};//修改条件的参数
		db.update(table, cv, whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * SQL修改头像
	 * @param context
	 * @param table
	 * @param name
	 * @param imgpic
	 */
	public static void updateHeadPic(Context context,String table,String name,String imgpic) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		beansList = new ArrayList<User>();
		//实例化内容值
		ContentValues cv = new ContentValues();
		//在values中添加内容
		cv.put("headimage",imgpic);
		// Also keyed by nickname; every matching row gets the same headimage value.
		String whereClause = "nickname=?";//修改条件
		String[] whereArgs = {name};//修改条件的参数
		db.update(table, cv, whereClause, whereArgs);
		db.close();
	}
	
	/**
	 * SQL修改姓名
	 * @param context
	 * @param table
	 * @param phone
	 * @param name
	 */
	public static void updateName(Context context,String table,String phone,String name) {
		dbUtil = new DBUtil(context);
		db = dbUtil.getWritableDatabase();
		beansList = new ArrayList<User>();
		// 实例化内容值
		ContentValues cv = new ContentValues();
		// 在values中添加内容
		cv.put("nickname", name);
		// Has the same effect as update, but goes through the ContentValues API instead of raw
		// SQL.
		String whereClause = "phonenum=?";// 修改条件
		String[] whereArgs = { phone };// 修改条件的参数
		db.update(table, cv, whereClause, whereArgs);
		db.close();
	}

}
