/*
 * Holds an image article: a list of Pic entries in content, plus video, count and text fields
 * stored as strings. Pic is a non-static inner class, so each instance needs an enclosing
 * ImageBean when it is built in code.
 */
package com.calbedor.jike.bean.jike;

import java.util.List;

public class ImageBean {
    public String videopath;

    /**
     * Prints content through List.toString, which calls Pic.toString on each entry. relnum and
     * outlinepic are not printed, and show, a String here, is wrapped in quotes.
     */
    @Override
    public String toString() {
        return "ImageBean{" +
                "content=" + content +
                ", videopath='" + videopath + '\'' +
                ", videoimg='" + videoimg + '\'' +
                ", videoid='" + videoid + '\'' +
                ", praise='" + praise + '\'' +
                ", share='" + share + '\'' +
                ", reply='" + reply + '\'' +
                ", editor='" + editor + '\'' +
                ", docpuburl='" + docpuburl + '\'' +
                ", imgs='" + imgs + '\'' +
                ", originaltitle='" + originaltitle + '\'' +
                ", oradd='" + oradd + '\'' +
                ", pubtime='" + pubtime + '\'' +
                ", show='" + show + '\'' +
                ", source='" + source + '\'' +
                ", sourcepic='" + sourcepic + '\'' +
                ", summary='" + summary + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public String videoimg;

    public List<Pic> content;
    
    public String videoid;

    public String praise;

    public String share;

    public String reply;

    public String editor;

    public String docpuburl;

    public String imgs;

    public String originaltitle;

    public String oradd;

    public String pubtime;

    public String show;

    public String source;

    public String sourcepic;

    public String summary;

    public String title;

    /**
     * relnum is the only int field, and it defaults to 0.
     */
    public int relnum;

    public String outlinepic;

    /**
     * Each entry pairs an appdesc string with an appfile string.
     */
    public class Pic{

        public String appdesc;

        public String appfile;

		@Override
		public String toString() {
			return "Pic{appdesc='" + appdesc + "', appfile='" + appfile + "'}";
		}

    }
}
