/*
 * Mutable description of one channel: numeric id, display name, sort position, selection flag,
 * link, cid and a type string. Only type can be read back through a getter, and toString is the
 * only other way the remaining fields show.
 */
package com.calbedor.jike.bean;

/**
 * A column (channel) of the reading columns: selected 1 = chosen by the user, 0 = not; type is
 * the isShow flag ("Y"/"N") or the stored channel type.
 */
public class XinWenChannelItem {

    private int id;
    private String name;
    private int orderId;
    private int selected;
    private String url;
    private String cid;
    private String type;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists every field, including those without getters, so logs show the whole state; MyColumn
     * appends this text to its own local id and update time.
     */
    @Override
    public String toString() {
        return "XinWenChannelItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", orderId=" + orderId +
                ", selected=" + selected +
                ", url='" + url + '\'' +
                ", cid='" + cid + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
