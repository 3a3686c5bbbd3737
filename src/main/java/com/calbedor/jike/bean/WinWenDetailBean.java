/*
 * Serializable detail record for one document: ids, category, title, links, source, body, share
 * link and image, plus two string lists, images and cimgs. Values are set through the
 * fifteen-argument constructor or the setters and read back through the getters.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WinWenDetailBean implements Serializable {
  private String docid;
  private String title;
  private String url;
  private String imgurl;
  private String type;
  private String cid;
  private String cname;
  private String replayurl;
  private String source;//来源
  /**
   * images and cimgs are separate lists, and none of the code here derives one from the other.
   */
  private ArrayList<String> images;
  private String body;
  private String weburl;
  private String shareLink;
  private ArrayList<String> cimgs;
  private String shareimg;

  /**
   * Leaves every field null, both lists included, so check images and cimgs before iterating over
   * them.
   */
  public WinWenDetailBean() {



  }

  /**
   * Parameter order differs from field order; since most parameters are strings, a swapped pair
   * compiles and lands in the wrong field.
   */
  public WinWenDetailBean(String docid, String replayurl, String cid, String cname, String weburl,
                          String body, String imgurl, String source, String title, String url,
                          ArrayList<String> cimgs,
                          String type, ArrayList<String>  images, String shareLink, String shareimg) {
    this.docid = docid;
    this.title = title;
    this.url = url;
    this.cimgs =cimgs;
    this.type = type;
    this.cid = cid;
    this.cname = cname;
    this.source = source;
    this.replayurl = replayurl;
    this.imgurl = imgurl;
    this.images = images;
    this.body = body;
    this.weburl = weburl;
    this.shareLink = shareLink;
    this.shareimg = shareimg;
  }

  public String getDocid() {
    return docid;
  }

  public void setDocid(String docid) {
    this.docid = docid;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public String getCname() {
    return cname;
  }

  public void setCname(String cname) {
    this.cname = cname;
  }

  public String getReplayurl(String replayurl) {
    return this.replayurl;
  }

  public void setReplayurl(String replayurl) {
    this.replayurl = replayurl;
  }

  public String getSource(String source) {
    return this.source;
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

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * The accessor pair is spelled ImgUrl while the field is imgurl.
   */
  public String getImgUrl() {
    return imgurl;
  }

  public void setImgUrl(String imgurl) {
    this.imgurl = imgurl;
  }

  /**
   * Stores the caller's list object itself, so later changes the caller makes to that list show up
   * here.
   */
  public void setImages(ArrayList<String> images) {
    this.images = images;
  }

  public List<String> getImages(ArrayList<String> images) {
    return this.images;
  }

  public ArrayList<String> getCimgs() {
    return cimgs;
  }

  public void setCimgs(ArrayList<String> cimgs) {
    this.cimgs = cimgs;
  }

  public ArrayList<String> getImages() {
    return images;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getWeburl() {
    return weburl;
  }

  public void setWeburl(String weburl) {
    this.weburl = weburl;
  }

  public String getShareLink() {
    return shareLink;
  }

  public void setShareLink(String shareLink) {
    this.shareLink = shareLink;
  }

  public String getShareimg() {
    return shareimg;
  }

  public void setShareimg(String shareimg) {
    this.shareimg = shareimg;
  }

  @Override
  public String toString() {
    // Lists every field except images, and each list prints through ArrayList's toString inside
    // quotes, so cimgs holding a and b appears as cimgs='[a, b]'.
    return "LunBoViewBean{" +
        "docid='" + docid + '\'' +
        ", title='" + title + '\'' +
        ", url='" + url + '\''+
        ", cid='" + cid + '\'' +
        ",cname='" + cname + '\'' +
        ",replayurl='" + replayurl + '\'' +
        ",imgurl  ='" + imgurl + '\'' +
        ",source='" + source + '\'' +
        ",shareLink='" + shareLink + '\'' +
        ",body='" + body + '\'' +
        ",weburl='" + weburl + '\'' +
        ",cimgs='" + cimgs + '\'' +
        ", type='" + type + '\'' +
        ",shareimg='" + shareimg + '\'' +
        ",commonNum='"+'}';
  }
}
