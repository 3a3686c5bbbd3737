/*
 * Serializable description of one picture, with alt, picCount, paging and src held as strings and
 * exposed through plain getters and setters.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class PicList implements Serializable {
  private String alt;
  /**
   * Kept as text, so it must be parsed before being used as a number.
   */
  private String picCount;//共有几张图片
  private String paging;
  private String src;//图片路径

  /**
   * Prints all four fields; a field never set appears as the text null.
   */
  @Override
  public String toString() {
    return "PicList{" +
        "alt='" + alt + '\'' +
        ", picCount='" + picCount + '\'' +
        ", paging='" + paging + '\'' +
        ", src='" + src + '\'' +
        '}';
  }

  public String getAlt() {
    return alt;
  }

  public void setAlt(String alt) {
    this.alt = alt;
  }

  public String getPicCount() {
    return picCount;
  }

  public void setPicCount(String picCount) {
    this.picCount = picCount;
  }

  public String getPaging() {
    return paging;
  }

  public void setPaging(String paging) {
    this.paging = paging;
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }
}
