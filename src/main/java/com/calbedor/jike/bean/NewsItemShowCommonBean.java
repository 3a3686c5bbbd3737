/*
 * Serializable record of one news entry with the same eight string fields as NewsItemBean, id, n,
 * ab, au, rt, ic, url and top, each with a getter and setter. Unlike NewsItemBean it has no
 * conversion method and applies no format to rt.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class NewsItemShowCommonBean implements Serializable {
  private String id;//newsid
  private String n;//标题
  private String ab;//具体内容
  private String au;//作者
  /**
   * No date pattern is applied here; rt is stored and returned exactly as given.
   */
  private String rt;
  private String ic;//icon
  private String url;
  private String top;//是否为头条

  public NewsItemShowCommonBean() {
  }

  /**
   * Arguments follow field order id, n, ab, au, rt, ic, url, top; since all are strings, swapping
   * two of them still compiles but stores values in the wrong fields.
   */
  public NewsItemShowCommonBean(String id, String n, String ab, String au, String rt, String ic, String url, String top) {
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
    // Prints all eight fields in declaration order, with nulls shown as the text null.
    return "NewsItemShowCommonBean{" +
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
