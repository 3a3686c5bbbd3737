/*
 * Holds one system message: an int id, a creation time as a long, a system message id, a title and
 * content, with plain accessors. It is Serializable, so it can be passed wherever Java
 * serialization is used.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

/**
 * 系统推送消息
 * */

public class Message implements Serializable {
    private int mid;
    /**
     * No constructor sets it, so createTime is 0 until setCreateTime is called.
     */
    private long createTime;
    private int messageSystemId;
    private String title;
    private String content;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMessageSystemId() {
        return messageSystemId;
    }

    public void setMessageSystemId(int messageSystemId) {
        this.messageSystemId = messageSystemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
