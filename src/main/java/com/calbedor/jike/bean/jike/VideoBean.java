/*
 * Holds one video document, mixing private fields reached only through getters and setters with
 * public fields that also have accessors. It is Serializable with a fixed serialVersionUID. Its
 * adbean field holds an ADBean, which is also Serializable, so an attached ad is written out with
 * the video.
 */
package com.calbedor.jike.bean.jike;

import java.io.Serializable;

public class VideoBean implements Serializable{

	/**
	 * Fixed at 1. Keeping it unchanged lets data serialized before a field change still be read,
	 * while changing it makes older serialized data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;


	/**视频地址*/
	private String videopath;
	/**视频第一帧图片*/
	private String videoimg;
	/**视频id*/
	private String videoid;

	public String thumbnum;

	/** 发布时间* */
	private String pubtime;
	/** 发布时间完全格式* */
	public String pubtimefull;

	/*** 是否pm* */
	public int ispm;
	/**
	 * ispm and show are ints that default to 0.
	 */
	public int show;
	/*** 简短标题* */
	public String shorttitle;
	
	/*** 发布时间日期* */
	public String pubtimeday;

	/** 摘要* */
	private String summary;
	/** 文档编号* */
	private String docid;
	/** 标题* */
	private String title;
	/** 来源* */
	private String source;
	/** 来源图片* */
	private String sourcepic;
	/** 文档类型* */
	private String type;
	/** 查看次数* */
	private String clicknum;
	
	/**
	 * Null unless set. advurl below has no accessor and is reached only as a field.
	 */
	public ADBean adbean;

	public String advurl;

	public ADBean getAdbean() {
		return adbean;
	}

	public void setAdbean(ADBean adbean) {
		this.adbean = adbean;
	}
	
	public String getPubtimeday() {
		return pubtimeday;
	}
	
	public void setPubtimeday(String pubtimeday) {
		this.pubtimeday = pubtimeday;
	}

	public int getIspm() {
		return ispm;
	}

	public void setIspm(int ispm) {
		this.ispm = ispm;
	}
	

	public int getShow() {
		return show;
	}
	
	public void setShow(int show) {
		this.show = show;
	}

	public String getPubtimefull() {
		return pubtimefull;
	}

	public void setPubtimefull(String pubtimefull) {
		this.pubtimefull = pubtimefull;
	}
	
	public String getShorttitle() {
		return shorttitle;
	}
	
	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}
	
	public String getThumbnum() {
		return thumbnum;
	}

	public void setThumbnum(String thumbnum) {
		this.thumbnum = thumbnum;
	}

	/**
	 * Static accessor for the constant; it does not depend on any instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}


	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideoimg() {
		return videoimg;
	}

	public void setVideoimg(String videoimg) {
		this.videoimg = videoimg;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}


	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcepic() {
		return sourcepic;
	}

	public void setSourcepic(String sourcepic) {
		this.sourcepic = sourcepic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * clicknum and thumbnum are strings, so callers must parse them before doing arithmetic.
	 */
	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}


}
