/*
 * Holds one picture entry as four Strings (src, alt, paging, titlePic) with plain accessors and a
 * toString that prints them all. It serves as the element type of ContentData's picture list.
 */
package com.calbedor.jike.bean;

public class DataPics {
	private String src;
	private String alt;
	private String paging;
	private String titlePic;

	@Override
	public String toString() {
		return "DataPics{" +
				"src='" + src + '\'' +
				", alt='" + alt + '\'' +
				", paging='" + paging + '\'' +
				", titlePic='" + titlePic + '\'' +
				'}';
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getPaging() {
		return paging;
	}

	public void setPaging(String paging) {
		this.paging = paging;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}
}
