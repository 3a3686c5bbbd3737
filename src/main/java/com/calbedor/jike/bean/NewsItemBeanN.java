package com.calbedor.jike.bean;

/**
 * A news item with its time given in milliseconds (as text) and no headline flag.
 */
public class NewsItemBeanN extends NewsItemShowCommonBean {

    /**
     * Reorders to the parent's order: id before n, and time after au. The last argument, the
     * headline flag, is always null.
     */
    public NewsItemBeanN(String n, String id, String time, String ab, String au, String ic, String url) {
        super(id, n, ab, au, time, ic, url, null);
    }
}
