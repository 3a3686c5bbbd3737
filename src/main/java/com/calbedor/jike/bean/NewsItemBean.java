/*
 * Serializable list entry for one news item with eight string fields. Its main behaviour is
 * toNewsItemBeanN, which copies most fields into a NewsItemBeanN and turns the rt date text into
 * epoch milliseconds on the way.
 */
package com.calbedor.jike.bean;

import com.calbedor.jike.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;

public class NewsItemBean implements Serializable {
  private String id;//newsid
  private String n;//标题
  private String ab;//具体内容
  private String au;//作者
  /**
   * toNewsItemBeanN parses this value with the pattern yyyy-MM-dd, so a value written with slashes
   * instead of dashes fails to parse there.
   */
  private String rt;//yyyy-MM-dd
  private String ic;//icon
  private String url;
  private String top;//是否为头条

  public NewsItemBean() {
  }

  /**
   * Passes n, id, the rt date as decimal millisecond text, ab, au, ic and url to the NewsItemBeanN
   * constructor; top is not carried over.
   */
  public NewsItemBeanN toNewsItemBeanN() {
    // Stays 0 when parsing fails, so a bad or differently formatted rt becomes the string "0"
    // instead of an exception reaching the caller.
    long ms = 0;
    try {
      ms = TimeUtil.toMS(rt, "yyyy-MM-dd");
    } catch (ParseException e) {
      // The ParseException is only printed, and control then continues to build the result with ms
      // still at 0.
      e.printStackTrace();
    }

    return new NewsItemBeanN(n, id, "" + ms, ab, au, ic, url);
  }

  public NewsItemBean(String id, String n, String ab, String au, String rt, String ic, String url, String top) {
    this.id = id;
    this.n = n;
    this.ab = ab;
    this.au = au;
    this.rt = rt;
    this.ic = ic;
    this.url = url;
    this.top = top;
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

  public String getAb() {
    return ab;
  }

  public void setAb(String ab) {
    this.ab = ab;
  }

  public String getAu() {
    return au;
  }

  public void setAu(String au) {
    this.au = au;
  }

  public String getRt() {
    return rt;
  }

  public void setRt(String rt) {
    this.rt = rt;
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

  public String getTop() {
    return top;
  }

  public void setTop(String top) {
    this.top = top;
  }

  @Override
  public String toString() {
    return "IndexDataBean{" +
        "id='" + id + '\'' +
        ", n='" + n + '\'' +
        ", ab='" + ab + '\'' +
        ", au='" + au + '\'' +
        ", rt='" + rt + '\'' +
        ", ic='" + ic + '\'' +
        ", url='" + url + '\'' +
        ", top='" + top + '\'' +
        '}';
  }
}
