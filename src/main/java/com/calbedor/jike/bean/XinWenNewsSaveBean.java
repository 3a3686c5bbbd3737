/*
 * Serializable holder for one cached news list answer: the request address, the load time as text
 * and the raw JSON, which the news DAOs copy field by field into their cache tables.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

/**
 * A cached news list: the address it was loaded from, when, and the JSON answer.
 */
public class XinWenNewsSaveBean implements Serializable {

    private String url;
    private String time;
    private String json;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Prints the whole JSON, so the output is as long as the cached answer.
     */
    @Override
    public String toString() {
        return "XinWenNewsSaveBean{" +
                "url='" + url + '\'' +
                ", time='" + time + '\'' +
                ", json='" + json + '\'' +
                '}';
    }
}
