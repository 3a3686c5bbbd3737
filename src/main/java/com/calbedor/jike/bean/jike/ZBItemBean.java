package com.calbedor.jike.bean.jike;

/**
 * A live broadcast in the live list (AE1014). id is its channel id, docid its news id; status is
 * "直播中", "直播已结束" or "敬请期待".
 */
public class ZBItemBean {

    private String id;
    private String docid;
    private String type;
    private String title;
    private String img;
    /**
     * Compare against the exact texts listed above.
     */
    private String status;
    /**
     * The only field with a setter, so a screen can change it after mapping.
     */
    private String clicknum;

    public String getId() {
        return id;
    }

    public String getDocid() {
        return docid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getStatus() {
        return status;
    }

    public String getClicknum() {
        return clicknum;
    }

    public void setClicknum(String clicknum) {
        this.clicknum = clicknum;
    }
}
