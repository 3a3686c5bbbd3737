/*
 * Extends MineCollectDataBean with five more string fields, ifread, columnid, uid, shareurl and
 * takecreatetime, each reached through a plain getter and setter.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class NewsItemBeanNReturn  extends MineCollectDataBean implements Serializable{
    private String ifread;
    private String columnid;
    private String uid;
    private String shareurl;
    private String takecreatetime;

    /**
     * Leaves all five fields of this class null; the inherited part is set up by the superclass's
     * no-argument constructor.
     */
    public NewsItemBeanNReturn() {
        super();
    }

    /**
     * Sets only the five fields declared here; everything inherited from MineCollectDataBean stays
     * as its no-argument constructor leaves it.
     */
    public NewsItemBeanNReturn(String ifread, String columnid, String uid, String shareurl, String takecreatetime) {
        super();
        this.ifread = ifread;
        this.columnid = columnid;
        this.uid = uid;
        this.shareurl = shareurl;
        this.takecreatetime = takecreatetime;
    }

    public String getIfread() {
        return ifread;
    }

    public void setIfread(String ifread) {
        this.ifread = ifread;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getTakecreatetime() {
        return takecreatetime;
    }

    public void setTakecreatetime(String takecreatetime) {
        this.takecreatetime = takecreatetime;
    }

    @Override
    public String toString() {
        // Prints only the five fields declared here, so log output does not show any of the
        // inherited MineCollectDataBean values.
        return "NewsItemBeanNReturn{" +
                "ifread='" + ifread + '\'' +
                ", columnid='" + columnid + '\'' +
                ", uid='" + uid + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", takecreatetime='" + takecreatetime + '\'' +
                '}';
    }
}
