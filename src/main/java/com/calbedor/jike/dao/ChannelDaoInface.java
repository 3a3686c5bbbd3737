package com.calbedor.jike.dao;

import android.content.ContentValues;

import com.calbedor.jike.bean.jike.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * 自定义频道DAO层接口
 */

public interface ChannelDaoInface {
	/**
	 * 添加缓存
	 * 
	 * @param channelItem
	 *            要缓存的频道
	 * @return 是否添加成功
	 */
	boolean addCache(ChannelItem channelItem);

	/**
	 * 从数据库中根据具体sql语句查询出对应的map对象并返回
	 * 
	 * @param sqlSelection
	 *            ?自定义占位符
	 * @param selectionArgs
	 *            String[]字段数组
	 * @return 查询到的数据
	 */
	Map<String, String> viewCache(String sqlSelection, String[] selectionArgs);

	/**
	 * 从数据库中根据条件查询数据表并返回map集合
	 * 
	 * @param sqlSelection
	 *            sql条件语句
	 * @param selectionArgs
	 *            占位符实际数组
	 * @return 查询到的数据列表
	 */
	List<Map<String, String>> listCache(String sqlSelection,
			String[] selectionArgs);

	/**
	 * 更新
	 * 
	 * @param values
	 *            条件
	 * @param sqlSelection
	 *            条件？语句
	 * @param selectionArgs
	 *            占位符字段数组
	 * @return 更新是否成功
	 */
	boolean updateCache(ContentValues values, String sqlSelection,
			String[] selectionArgs);

	/**
	 * 指定sql语句进行数据删除
	 * 
	 * @param sqlSelection
	 *            自定义？sql条件语句
	 * @param selectionArgs
	 *            删除字段数组
	 * @return 删除是否成功
	 */
	boolean deleteCache(String sqlSelection, String[] selectionArgs);

	/**
	 * 清空数据表操作
	 */
	void clearFeedTable();
}
