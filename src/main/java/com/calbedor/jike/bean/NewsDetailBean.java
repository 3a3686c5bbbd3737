/*
 * Flat holder for one news article's detail: text, images, optional video, source, publish time
 * and counters, all in public fields with no accessors, so whatever fills it writes the fields
 * directly.
 */
package com.calbedor.jike.bean;

public class NewsDetailBean {
  public String summary;
  public String imgs;
  public String videopath;
  public String videoimg;
  public String videoid;
  /**
   * This is the only numeric field; every other value, counters included, is held as a string, so
   * any arithmetic on them needs parsing first.
   */
  public int show;
  public String source;
  public String sourcepic;
  public String pubtime;
  public String praise;
  public String share;
  public String reply;
  public String content;
  public String title;
  public String oradd;
  public String editor;
  public String docpuburl;

  @Override
  public String toString() {
    // Prints every field in declaration order, and null fields appear as the text null.
    return "NewsDetailBean{" +
        "summary='" + summary + '\'' +
        ", imgs='" + imgs + '\'' +
        ", videopath='" + videopath + '\'' +
        ", videoimg='" + videoimg + '\'' +
        ", videoid='" + videoid + '\'' +
        ", show=" + show +
        ", source='" + source + '\'' +
        ", sourcepic='" + sourcepic + '\'' +
        ", pubtime='" + pubtime + '\'' +
        ", praise='" + praise + '\'' +
        ", share='" + share + '\'' +
        ", reply='" + reply + '\'' +
        ", content='" + content + '\'' +
        ", title='" + title + '\'' +
        ", oradd='" + oradd + '\'' +
        ", editor='" + editor + '\'' +
        ", docpuburl='" + docpuburl + '\'' +
        '}';
  }
}
