/*
 * Holds fourteen String fields of a content entry, under the same names as DataExtend minus
 * isLink, picCount, video and isLive, with plain getters and setters and no logic.
 */
package com.calbedor.jike.bean;

public class DataRlvc {
	private String appPic3;
	private String classify;
	private String appPic2;
	/**
	 * The three picture fields are independent, and any of them may be null.
	 */
	private String appPic1;
	private String source;
	private String title;
	/**
	 * readCount is text, so parse it before any arithmetic and expect a NumberFormatException on
	 * null or non-digit values.
	 */
	private String readCount;
	private String picture;
	private String topicColumn;
	private String titleStyle;
	private String id;

	/**
	 * Prints only the eleven fields declared above it; pubtime, showType and topicName are
	 * declared later and are left out of the output.
	 */
	@Override
	public String toString() {
		return "DataRlvc{" +
				"appPic3='" + appPic3 + '\'' +
				", classify='" + classify + '\'' +
				", appPic2='" + appPic2 + '\'' +
				", appPic1='" + appPic1 + '\'' +
				", source='" + source + '\'' +
				", title='" + title + '\'' +
				", readCount='" + readCount + '\'' +
				", picture='" + picture + '\'' +
				", topicColumn='" + topicColumn + '\'' +
				", titleStyle='" + titleStyle + '\'' +
				", id='" + id + '\'' +
				'}';
	}

	/**
	 * pubtime is a String like the rest, so ordering by it compares text rather than times.
	 */
	private String pubtime;
	private String showType;
	private String topicName;

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getAppPic3() {
		return appPic3;
	}

	public void setAppPic3(String appPic3) {
		this.appPic3 = appPic3;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public String getAppPic2() {
		return appPic2;
	}

	public void setAppPic2(String appPic2) {
		this.appPic2 = appPic2;
	}

	public String getAppPic1() {
		return appPic1;
	}

	public void setAppPic1(String appPic1) {
		this.appPic1 = appPic1;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getTopicColumn() {
		return topicColumn;
	}

	public void setTopicColumn(String topicColumn) {
		this.topicColumn = topicColumn;
	}

	public String getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(String titleStyle) {
		this.titleStyle = titleStyle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
