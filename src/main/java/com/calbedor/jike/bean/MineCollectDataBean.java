/*
 * Read-only data of one collected news: docid, title and publisher have getters only, and the
 * no-argument constructor leaves all three null.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

/**
 * A collected (favourite) news, identified by its docid.
 */
public class MineCollectDataBean implements Serializable {

    private String docid;
    private String title;
    private String publisher;

    public MineCollectDataBean() {
    }

    public String getDocid() {
        return docid;
    }

    public String getTitle() {
        return title;
    }

    public String getPublisher() {
        return publisher;
    }
}
