/*
 * Holds one news item with mostly string fields, including counts such as clicknum and imgnum;
 * child_id is the only int.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class News extends BaseBean {
    public int child_id;
    public String docid;
    public String title;
    public String summary;
    public String type;

    public String clicknum;
    public String imgnum;
    public String pubtime;
    public String source;

    public String newtitle;
    public String newtype;
    public String img;
    public String newid;
    public String chnlid;

    public String sourcepic;
    public String thumbnum;
    public String docpuburl;



    /**
     * Sets only the five given fields; the rest stay null and child_id stays 0. The argument order
     * is docid, type, newid, newtype, title, which differs from the field order, so swapping two
     * strings still compiles.
     */
    public News(String docid, String type, String newid, String newtype, String title) {

        this.docid = docid;
        this.type = type;
        this.newid = newid;
        this.newtype = newtype;
        this.title = title;

    }

    /**
     * Leaves every field at its default: strings null and child_id 0.
     */
    public News() {

    }

    /**
     * img, sourcepic and thumbnum are not printed.
     */
    @Override
    public String toString() {
        return "News{" +
                "child_id=" + child_id +
                ", docid='" + docid + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", type='" + type + '\'' +
                ", clicknum='" + clicknum + '\'' +
                ", imgnum='" + imgnum + '\'' +
                ", pubtime='" + pubtime + '\'' +
                ", source='" + source + '\'' +
                ", newtitle='" + newtitle + '\'' +
                ", newtype='" + newtype + '\'' +
                ", newid='" + newid + '\'' +
                ", chnlid='" + chnlid + '\'' +
                ", docpuburl='" + docpuburl + '\'' +
                '}';
    }
}
