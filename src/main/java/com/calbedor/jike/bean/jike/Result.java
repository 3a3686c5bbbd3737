package com.calbedor.jike.bean.jike;

import java.util.List;

/**
 * Outcome of a parsed answer: a list of items with its total, or a single item, plus the status
 * fields the parsers copy from the answer.
 */
public class Result<T> {

    public List<T> list;
    /** Total count the server reports for a paged list. */
    public String total;
    /** Channel picture sent with some lists. */
    public String chnlimg;
    /** Error code from the answer header. */
    public String error;
    /**
     * Not printed by toString.
     */
    public MainBean mainBean;

    /**
     * Filled through setT for single-item answers. With no getter, t, msg, type and hash show only
     * in toString.
     */
    private T t;
    private String msg;
    private String type;
    private String hash;

    public void setT(T t) {
        this.t = t;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    @Override
    public String toString() {
        // Includes list, so each item's own toString is printed too.
        return "Result{" +
                "list=" + list +
                ", total='" + total + '\'' +
                ", chnlimg='" + chnlimg + '\'' +
                ", error='" + error + '\'' +
                ", t=" + t +
                ", msg='" + msg + '\'' +
                ", type='" + type + '\'' +
                ", hash='" + hash + '\'' +
                '}';
    }
}
