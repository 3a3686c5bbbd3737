/*
 * Serializable holder for twenty-four string values: a version, account ids, a token with its
 * expiry, app keys and secrets grouped by prefix, and URLs for download, search, upgrade,
 * notification and comments. Every field is a string with a plain getter and setter, so nothing is
 * parsed, checked or defaulted here; callers convert values themselves.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class WcmBasicData implements Serializable{
  /**
   * Held as a string, so comparing versions needs parsing first; a plain string comparison puts
   * "10" before "9".
   */
  private String iversion;
  private String wouid;//公众号原始id
  private String wuid;//id
  private String wtoken;
  /**
   * Kept as text with no unit fixed by this class, so convert it before treating it as a duration.
   */
  private String wexp;//时长
  /**
   * wbappkey, wbcallback and wbappsecret are three separate fields; nothing here keeps them
   * consistent, so updating one leaves the other two unchanged.
   */
  private String wbappkey;//新浪appkey
  private String wbcallback;//新浪回调页面地址
  private String wbappsecret;//新浪secret
  private String apkurl;
  /**
   * Stored alongside apkurl as an independent value; this class does not choose between the two.
   */
  private String tokenurl4iphone;
  private String searchurl;//搜索
  private String updateurl;//升级
  private String notifylpturl;
  /**
   * notifylpturl and notifyurl are distinct fields, and neither is derived from the other.
   */
  private String notifyurl;//消息推送的地址
  private String appname;//名称
  private String copyright;//版权
  private String compinfo;//公司名称
  private String cmturl;
  /**
   * The weixin, weibo and tengxun fields come in id/secret or id/key pairs, and each half of a
   * pair is set through its own setter.
   */
  private String weixinappid;//微信
  private String weixinappsecret;//微信
  private String weiboappid;//微博
  private String weiboappsecret;//微博
  private String tengxunappid;//腾讯
  private String tengxunappkey;//腾讯

  /**
   * Leaves all twenty-four fields null for filling through the setters.
   */
  public WcmBasicData() {
  }

  /**
   * Takes all twenty-four values by position in field declaration order; since every parameter is
   * a String, a swapped pair such as weiboappid and weiboappsecret compiles and stores each value
   * in the other's field.
   */
  public WcmBasicData(String iversion, String wouid, String wuid, String wtoken, String wexp,
                      String wbappkey, String wbcallback, String wbappsecret, String apkurl,
                      String tokenurl4iphone, String searchurl, String updateurl, String notifylpturl,
                      String notifyurl, String appname, String copyright, String compinfo,
                      String cmturl, String weixinappid, String weixinappsecret, String weiboappid,
                      String weiboappsecret, String tengxunappid, String tengxunappkey) {
    this.iversion = iversion;
    this.wouid = wouid;
    this.wuid = wuid;
    this.wtoken = wtoken;
    this.wexp = wexp;
    this.wbappkey = wbappkey;
    this.wbcallback = wbcallback;
    this.wbappsecret = wbappsecret;
    this.apkurl = apkurl;
    this.tokenurl4iphone = tokenurl4iphone;
    this.searchurl = searchurl;
    this.updateurl = updateurl;
    this.notifylpturl = notifylpturl;
    this.notifyurl = notifyurl;
    this.appname = appname;
    this.copyright = copyright;
    this.compinfo = compinfo;
    this.cmturl = cmturl;
    this.weixinappid = weixinappid;
    this.weixinappsecret = weixinappsecret;
    this.weiboappid = weiboappid;
    this.weiboappsecret = weiboappsecret;
    this.tengxunappid = tengxunappid;
    this.tengxunappkey = tengxunappkey;
  }

  /**
   * The accessors from here on are plain field reads and writes with no validation or trimming; a
   * null or empty string that is set comes back unchanged.
   */
  public String getIversion() {
    return iversion;
  }

  public void setIversion(String iversion) {
    this.iversion = iversion;
  }

  public String getWouid() {
    return wouid;
  }

  public void setWouid(String wouid) {
    this.wouid = wouid;
  }

  public String getWuid() {
    return wuid;
  }

  public void setWuid(String wuid) {
    this.wuid = wuid;
  }

  public String getWtoken() {
    return wtoken;
  }

  public void setWtoken(String wtoken) {
    this.wtoken = wtoken;
  }

  public String getWexp() {
    return wexp;
  }

  public void setWexp(String wexp) {
    this.wexp = wexp;
  }

  public String getWbappkey() {
    return wbappkey;
  }

  public void setWbappkey(String wbappkey) {
    this.wbappkey = wbappkey;
  }

  public String getWbcallback() {
    return wbcallback;
  }

  public void setWbcallback(String wbcallback) {
    this.wbcallback = wbcallback;
  }

  public String getWbappsecret() {
    return wbappsecret;
  }

  public void setWbappsecret(String wbappsecret) {
    this.wbappsecret = wbappsecret;
  }

  public String getApkurl() {
    return apkurl;
  }

  public void setApkurl(String apkurl) {
    this.apkurl = apkurl;
  }

  public String getTokenurl4iphone() {
    return tokenurl4iphone;
  }

  public void setTokenurl4iphone(String tokenurl4iphone) {
    this.tokenurl4iphone = tokenurl4iphone;
  }

  public String getSearchurl() {
    return searchurl;
  }

  public void setSearchurl(String searchurl) {
    this.searchurl = searchurl;
  }

  public String getUpdateurl() {
    return updateurl;
  }

  public void setUpdateurl(String updateurl) {
    this.updateurl = updateurl;
  }

  public String getNotifylpturl() {
    return notifylpturl;
  }

  public void setNotifylpturl(String notifylpturl) {
    this.notifylpturl = notifylpturl;
  }

  public String getNotifyurl() {
    return notifyurl;
  }

  public void setNotifyurl(String notifyurl) {
    this.notifyurl = notifyurl;
  }

  public String getAppname() {
    return appname;
  }

  public void setAppname(String appname) {
    this.appname = appname;
  }

  public String getCopyright() {
    return copyright;
  }

  public void setCopyright(String copyright) {
    this.copyright = copyright;
  }

  public String getCompinfo() {
    return compinfo;
  }

  public void setCompinfo(String compinfo) {
    this.compinfo = compinfo;
  }

  public String getCmturl() {
    return cmturl;
  }

  public void setCmturl(String cmturl) {
    this.cmturl = cmturl;
  }

  public String getWeixinappid() {
    return weixinappid;
  }

  public void setWeixinappid(String weixinappid) {
    this.weixinappid = weixinappid;
  }

  public String getWeixinappsecret() {
    return weixinappsecret;
  }

  public void setWeixinappsecret(String weixinappsecret) {
    this.weixinappsecret = weixinappsecret;
  }

  public String getWeiboappid() {
    return weiboappid;
  }

  public void setWeiboappid(String weiboappid) {
    this.weiboappid = weiboappid;
  }

  public String getWeiboappsecret() {
    return weiboappsecret;
  }

  public void setWeiboappsecret(String weiboappsecret) {
    this.weiboappsecret = weiboappsecret;
  }

  public String getTengxunappid() {
    return tengxunappid;
  }

  public void setTengxunappid(String tengxunappid) {
    this.tengxunappid = tengxunappid;
  }

  public String getTengxunappkey() {
    return tengxunappkey;
  }

  public void setTengxunappkey(String tengxunappkey) {
    this.tengxunappkey = tengxunappkey;
  }

  @Override
  public String toString() {
    // Prints all twenty-four fields in declaration order, with nulls shown as the text null.
    return "WcmBasicData{" +
        "iversion='" + iversion + '\'' +
        ", wouid='" + wouid + '\'' +
        ", wuid='" + wuid + '\'' +
        ", wtoken='" + wtoken + '\'' +
        ", wexp='" + wexp + '\'' +
        ", wbappkey='" + wbappkey + '\'' +
        ", wbcallback='" + wbcallback + '\'' +
        ", wbappsecret='" + wbappsecret + '\'' +
        ", apkurl='" + apkurl + '\'' +
        ", tokenurl4iphone='" + tokenurl4iphone + '\'' +
        ", searchurl='" + searchurl + '\'' +
        ", updateurl='" + updateurl + '\'' +
        ", notifylpturl='" + notifylpturl + '\'' +
        ", notifyurl='" + notifyurl + '\'' +
        ", appname='" + appname + '\'' +
        ", copyright='" + copyright + '\'' +
        ", compinfo='" + compinfo + '\'' +
        ", cmturl='" + cmturl + '\'' +
        ", weixinappid='" + weixinappid + '\'' +
        ", weixinappsecret='" + weixinappsecret + '\'' +
        ", weiboappid='" + weiboappid + '\'' +
        ", weiboappsecret='" + weiboappsecret + '\'' +
        ", tengxunappid='" + tengxunappid + '\'' +
        ", tengxunappkey='" + tengxunappkey + '\'' +
        '}';
  }
}
