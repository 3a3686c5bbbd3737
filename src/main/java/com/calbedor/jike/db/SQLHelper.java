/*
 * Names the tables and columns of the app's local SQLite file "database.db" and creates its schema
 * when the framework first opens it. Each CREATE statement is built by joining the constants
 * below. Changing a constant therefore only affects newly created databases, because onUpgrade
 * never alters an existing table. DBUtil opens its single writable connection through this helper.
 */
package com.calbedor.jike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

	// ------------------------------数据库表的表名---------------------------------
	public static final String TABLE_CHANNEL = "channel";
	public static final String TABLE_NEWS = "news";
	public static final String TABLE_YINGXIANG = "yingxiang";
	public static final String TABLE_TOP_NEWS = "top_news";
	public static final String TABLE_IMG_NEWS = "img_news";
	public static final String TABLE_IMG_TOP_NEWS = "img_top_news";
	/**
	 * DBUtil.deleteData deletes from this same table name.
	 */
	public static final String TABLE_USERS = "users";
	public static final String TABLE_READING_CHANNEL = "ydchannel";
	public static final String TABLE_ISREADING = "is_reading";

	// ------------------------------数据库之yingxiang表-----------------------------
	public static final String YINGXIANG_LIST_TYPE = "yingxiang_type";
	/**
	 * All four yingxiang columns are declared TEXT, so times are kept as strings and compared as
	 * text in SQL.
	 */
	public static final String YINGXIANG_LIST_URL = "yingxiang_list_url";
	public static final String YINGXIANG_LIST_TIME = "yingxiang_list_time";
	public static final String YINGXIANG_LIST_JSON = "yingxiang_list_json";

	// ------------------------------数据库之news表-----------------------------
	public static final String NEWS_LIST_URL = "news_list_url";
	public static final String NEWS_LIST_TIME = "news_list_time";
	public static final String NEWS_LIST_JSON = "news_list_json";

	// ------------------------------数据库之top_news表-----------------------------
	public static final String NEWS_TOP_URL = "news_Top_url";
	public static final String NEWS_TOP_TIME = "news_Top_time";
	public static final String NEWS_TOP_JSON = "news_Top_json";

	// ------------------------------数据库之img_news表-----------------------------
	public static final String IMG_NEWS_LIST_URL = "img_news_list_url";
	public static final String IMG_NEWS_LIST_TIME = "img_news_list_time";
	public static final String IMG_NEWS_LIST_JSON = "img_news_list_json";

	// ------------------------------数据库之img_top_news表-----------------------------
	public static final String IMG_NEWS_TOP_URL = "img_news_Top_url";
	public static final String IMG_NEWS_TOP_TIME = "img_news_Top_time";
	public static final String IMG_NEWS_TOP_JSON = "img_news_Top_json";

	// ------------------------------数据库之users表-----------------------------
	public static final String ID = "id";
	public static final String NICKNAME = "nickname";
	public static final String PHONENUM = "phonenum";
	public static final String PASSWOED = "password";
	public static final String HEADIMAGE = "headimage";
	// ------------------------------数据库之is_reading表-----------------------

	public static final String ISREADING_ID = "is_reading_id";
	// ------------------------------数据库之channel表--------------------------
	public static final String RID = "rid";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String TYPE = "type";
	public static final String PID = "pid";
	public static final String ISCHANGE = "ischange";
	public static final String UAD = "uad";
	public static final String PRAISE = "praise";
	public static final String SHARE = "share";
	public static final String CHNLURL = "chnlurl";
	public static final String REPLY = "reply";
	/**
	 * onCreate declares this column with the type name SELECTED. SQLite accepts any type name, and
	 * this one contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so the column
	 * gets NUMERIC affinity: an inserted "1" is stored as the integer 1.
	 */
	public static final String SELECTED = "selected";

	/**
	 * Kept only so getContext can return the context given to the constructor.
	 */
	private Context context;

	/**
	 * Name of the file in the app's database directory; a different name makes the framework
	 * create a fresh, empty database rather than reuse the old one.
	 */
	public static final String DB_NAME = "database.db";
	/**
	 * Raising this makes the framework call onUpgrade on devices that hold a lower version; a
	 * value below the stored one makes opening fail through the default onDowngrade.
	 */
	public static final int VERSION = 1; // 版本号

	// ------------------------------阅读频道表---------------------------------
	public static final String CHANNEL_URL = "channel_url";
	public static final String CHANNEL_CID = "channel_cid";
	public static final String CHANNEL_TYPE = "channel_type";

	public Context getContext() {
		return context;
	}

	public SQLHelper(Context context) {
		// Constructing does not open the file; the first getReadableDatabase or
		// getWritableDatabase call creates it and runs onCreate.
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	/**
	 * 数据库第一次被创建时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建频道表
		String channel = "create table if not exists " + TABLE_CHANNEL
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + RID + " INTEGER"
				+ " , " + NAME + " TEXT" + " , " + ORDERID + " INTEGER"
				+ " , " + TYPE + " INTEGER" + " , " + PID + " TEXT" + " , "
				+ ISCHANGE + " INTEGER" + " , " + UAD + " INTEGER" + " , "
				+ PRAISE + " TEXT" + " , " + SHARE + " TEXT" + " , "
				+ CHNLURL + " TEXT" + " , " + REPLY + " TEXT" + " , "
				+ SELECTED + " SELECTED)"; // 频道表数据库创建语句
		// _id is an AUTOINCREMENT primary key, so each inserted row gets a new id that is not
		// reused after deletes.
		db.execSQL(channel);

		// Besides _id, each is_reading row holds a single text id.
		String isReading_channel = "create table if not exists "
				+ TABLE_ISREADING + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ISREADING_ID + " TEXT )";
		db.execSQL(isReading_channel);

		String yingxiang = "create table if not exists "
				+ TABLE_YINGXIANG
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ YINGXIANG_LIST_TYPE
				+ " TEXT, "
				+ YINGXIANG_LIST_URL
				+ " TEXT, "
				+ YINGXIANG_LIST_TIME
				+ " TEXT, "
				+ YINGXIANG_LIST_JSON + " TEXT)";
		db.execSQL(yingxiang);
		
		// 创建用户信息表
		String creat_users = "create table if not exists " + TABLE_USERS
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " TEXT"
				+ " , " + NICKNAME + " TEXT" + " , " + PHONENUM + " TEXT"
				+ " , " + PASSWOED + " TEXT" + " , " + HEADIMAGE
				+ " TEXT)"; // users表数据库创建语句
		db.execSQL(creat_users);

		// 创建news表，用于保存新闻列表缓存
		String news = "create table if not exists "
				+ TABLE_NEWS
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NEWS_LIST_URL
				+ " TEXT , "
				+ NEWS_LIST_TIME
				+ " TEXT , "
				+ NEWS_LIST_JSON + " TEXT)"; // news表数据库创建语句
		// news, top_news, img_news and img_top_news share one shape: a URL, a time string and a
		// JSON string per row. The URL is not declared unique, so inserting twice for one URL
		// keeps two rows.
		db.execSQL(news);
		String top_news = "create table if not exists "
				+ TABLE_TOP_NEWS
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NEWS_TOP_URL
				+ " TEXT , "
				+ NEWS_TOP_TIME
				+ " TEXT , "
				+ NEWS_TOP_JSON + " TEXT)"; // 轮播新闻表数据库创建语句
		db.execSQL(top_news);
		String img_news = "create table if not exists "
				+ TABLE_IMG_NEWS
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ IMG_NEWS_LIST_URL
				+ " TEXT , "
				+ IMG_NEWS_LIST_TIME
				+ " TEXT , "
				+ IMG_NEWS_LIST_JSON + " TEXT)"; // img_news表数据库创建语句
		db.execSQL(img_news);
		String img_top_news = "create table if not exists "
				+ TABLE_IMG_TOP_NEWS
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ IMG_NEWS_TOP_URL
				+ " TEXT , "
				+ IMG_NEWS_TOP_TIME
				+ " TEXT , "
				+ IMG_NEWS_TOP_JSON + " TEXT)"; // img_top_news表数据库创建语句
		// Every statement uses IF NOT EXISTS, so running this method on a database that already
		// has some tables only adds the missing ones, which onUpgrade relies on.
		db.execSQL(img_top_news);
	}

	/**
	 * 当数据库的版本升级时调用，重新执行 onCreate() 创建尚不存在的表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables keep their old columns. For example, adding a channel column constant
		// and moving VERSION to 2 leaves an old channel table without that column, because its
		// CREATE is skipped.
		onCreate(db);
	}

}
