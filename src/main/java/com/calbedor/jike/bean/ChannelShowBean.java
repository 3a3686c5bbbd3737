/*
 * Holds one topic channel as six String fields, kept under their short names, and can turn itself
 * into a MyColumn.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

/**
 * 专题频道Bean
 */
public class ChannelShowBean implements Serializable {
	private String id;
	private String n;
	private String t;
	private String lmt;
	private String ic;
	private String url;

	public ChannelShowBean() {
	}

	public ChannelShowBean(String id, String n, String t, String lmt, String ic, String url) {
		this.id = id;
		this.n = n;
		this.t = t;
		this.lmt = lmt;
		this.ic = ic;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getN() {
		return n;
	}

	public void setN(String n) {
		this.n = n;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getLmt() {
		return lmt;
	}

	public void setLmt(String lmt) {
		this.lmt = lmt;
	}

	public String getIc() {
		return ic;
	}

	public void setIc(String ic) {
		this.ic = ic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "ChannelShowBean{" +
				"id='" + id + '\'' +
				", n='" + n + '\'' +
				", t='" + t + '\'' +
				", lmt='" + lmt + '\'' +
				", ic='" + ic + '\'' +
				", url='" + url + '\'' +
				'}';
	}

	/**
	 * 转换专题频道Bean为栏目Bean
	 *
	 * @return
	 */
	public MyColumn toMyColunm() {
		// Integer.parseInt throws NumberFormatException when id is null or not numeric. For id
		// "15" the result gets 15 as its third argument and n as its fifth, with -1 or -1L in
		// every other position.
		return new MyColumn(-1, -1L, Integer.parseInt(id), -1, n, -1);
	}
}
