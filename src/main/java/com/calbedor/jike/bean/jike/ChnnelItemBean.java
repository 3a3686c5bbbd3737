/*
 * Holds an item id with the int fields order and uad, each 0 by default.
 */
package com.calbedor.jike.bean.jike;

public class ChnnelItemBean {
	public String id;
	public int order;
	public int uad;
}
