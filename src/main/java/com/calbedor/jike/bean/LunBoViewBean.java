package com.calbedor.jike.bean;

/**
 * A news shown in the scrolling text line; its id is the news' docid.
 */
public class LunBoViewBean extends WinWenDetailBean {

    /**
     * Same value as getDocid(), so anything keyed by id uses the docid.
     */
    public String getId() {
        return getDocid();
    }
}
