/*
 * Mutable holder of one live-room post, with every value kept as text: the picture count, pin flag
 * and publication time are strings, and the link may be the literal "null". Setters store values
 * as given, so nothing keeps picCount in line with the size of cimgslist.
 */
package com.calbedor.jike.bean;

import java.util.ArrayList;

/**
 * A post of the live room. picCount ("0", "1", ...) is the number of pictures in cimgslist;
 * isTop "1" pins the post; link is "null" when there is none.
 */
public class ZhiboZBJListBean {

    private String summary;
    private String img;
    private String name;
    /**
     * Kept as a string, so it must be parsed before any numeric comparison, and it is null on a
     * fresh object.
     */
    private String picCount;
    private String title;
    private String link;
    private String bigPic;
    private String pubtime;
    private String isTop;
    /**
     * Null until setCimgslist runs; the getter returns the same list object, so changes made by a
     * caller affect this post.
     */
    private ArrayList<String> cimgslist;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    /**
     * title can be set but has no getter; it is only visible through toString.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public ArrayList<String> getCimgslist() {
        return cimgslist;
    }

    public void setCimgslist(ArrayList<String> cimgslist) {
        this.cimgslist = cimgslist;
    }

    /**
     * Shows only title, name, time, picture count and pin flag; summary, link, image URLs and the
     * picture list are left out.
     */
    @Override
    public String toString() {
        return "ZhiboZBJListBean{" +
                "title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", pubtime='" + pubtime + '\'' +
                ", picCount='" + picCount + '\'' +
                ", isTop='" + isTop + '\'' +
                '}';
    }
}
