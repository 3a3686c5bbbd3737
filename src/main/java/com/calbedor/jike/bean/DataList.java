/*
 * Callback that hands a caller a finished list of items of type T.
 */
package com.calbedor.jike.bean;

import java.util.List;

/**
 * 数据List回调接口
 */
public interface DataList<T> {
	public void getList(List<T> dataList);
}
