package com.calbedor.jike.bean;

import java.io.Serializable;

/**
 * A collected (favourite) news, identified by its docid.
 */
public class MineCollectDataBean implements Serializable {

    private String docid;

    public MineCollectDataBean() {
    }

    public String getDocid() {
        return docid;
    }
}
