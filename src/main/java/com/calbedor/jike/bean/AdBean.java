/*
 * Holds one advertisement record as nine String fields, with an empty constructor, a full
 * constructor, plain getters and setters, and a toString that prints every field for logging.
 * Implementing Serializable lets an instance travel wherever Java serialization is used.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class AdBean implements Serializable {
	private String aid;
	private String adlocation;
	private String adname;
	/**
	 * Kept as text like every other field, so any ordering by this value compares strings unless
	 * the caller parses it first; as strings, "10" sorts before "9".
	 */
	private String adorder;
	private String pictureurl;
	private String url;
	private String manageid;
	private String status;
	private String createtime;

	public AdBean() {
	}

	/**
	 * Arguments must come in the same order as the fields. Since all nine are Strings, swapping
	 * two of them still compiles and silently stores values in the wrong fields.
	 */
	public AdBean(String aid, String adlocation, String adname, String adorder, String pictureurl, String url, String manageid, String status, String createtime) {
		this.aid = aid;
		this.adlocation = adlocation;
		this.adname = adname;
		this.adorder = adorder;
		this.pictureurl = pictureurl;
		this.url = url;
		this.manageid = manageid;
		this.status = status;
		this.createtime = createtime;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAdlocation() {
		return adlocation;
	}

	public void setAdlocation(String adlocation) {
		this.adlocation = adlocation;
	}

	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}

	public String getAdorder() {
		return adorder;
	}

	public void setAdorder(String adorder) {
		this.adorder = adorder;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getManageid() {
		return manageid;
	}

	public void setManageid(String manageid) {
		this.manageid = manageid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	@Override
	public String toString() {
		return "AdBean{" +
				"aid='" + aid + '\'' +
				", adlocation='" + adlocation + '\'' +
				", adname='" + adname + '\'' +
				", adorder='" + adorder + '\'' +
				", pictureurl='" + pictureurl + '\'' +
				", url='" + url + '\'' +
				", manageid='" + manageid + '\'' +
				", status='" + status + '\'' +
				", createtime='" + createtime + '\'' +
				'}';
	}
}
