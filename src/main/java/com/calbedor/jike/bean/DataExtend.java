/*
 * Holds eighteen String fields of a content entry: three numbered picture fields, counts, flags,
 * topic and publishing details. It has plain getters and setters and a toString that prints every
 * field in declaration order, with unset ones shown as null.
 */
package com.calbedor.jike.bean;

public class DataExtend {
	/** 三图接口Bean **/

	private String appPic3;
	private String classify;
	private String isLink;
	private String appPic2;
	/**
	 * appPic1, appPic2 and appPic3 are separate fields, so code wanting all three reads each
	 * getter and handles any that is null.
	 */
	private String appPic1;
	/**
	 * Counts such as picCount and readCount are text, so a caller must parse them, and
	 * Integer.parseInt throws on null or non-digit values.
	 */
	private String picCount;
	private String source;
	private String video;
	private String title;
	private String readCount;
	private String picture;
	/**
	 * isLive, like isLink, is a String flag rather than a boolean, so compare its text.
	 */
	private String isLive;
	private String topicColumn;
	private String pubtime;
	private String showType;
	private String topicName;
	private String titleStyle;
	/**
	 * The id is also text; code that needs a number must parse it and handle a null or non-numeric
	 * value.
	 */
	private String id;

	@Override
	public String toString() {
		return "DataExtend{" +
				"appPic3='" + appPic3 + '\'' +
				", classify='" + classify + '\'' +
				", isLink='" + isLink + '\'' +
				", appPic2='" + appPic2 + '\'' +
				", appPic1='" + appPic1 + '\'' +
				", picCount='" + picCount + '\'' +
				", source='" + source + '\'' +
				", video='" + video + '\'' +
				", title='" + title + '\'' +
				", readCount='" + readCount + '\'' +
				", picture='" + picture + '\'' +
				", isLive='" + isLive + '\'' +
				", topicColumn='" + topicColumn + '\'' +
				", pubtime='" + pubtime + '\'' +
				", showType='" + showType + '\'' +
				", topicName='" + topicName + '\'' +
				", titleStyle='" + titleStyle + '\'' +
				", id='" + id + '\'' +
				'}';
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

	public String getIsLink() {
		return isLink;
	}

	public void setIsLink(String isLink) {
		this.isLink = isLink;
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

	public String getPicCount() {
		return picCount;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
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

	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public String getTopicColumn() {
		return topicColumn;
	}

	public void setTopicColumn(String topicColumn) {
		this.topicColumn = topicColumn;
	}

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
