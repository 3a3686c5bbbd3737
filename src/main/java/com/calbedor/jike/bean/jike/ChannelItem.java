package com.calbedor.jike.bean.jike;

/**
 * A news channel as the channel list (AD1001 "chnls") sends it and the channel table stores it.
 * uad 1 = in the user's channels, 2 = in the other channels; ischange 2 = fixed user channel;
 * type picks the screen that shows the channel.
 */
public class ChannelItem {

    /**
     * rid, type, uad and ischange are public. When the answer omits them they default to null or
     * 0, and 0 matches none of the documented values.
     */
    public String rid;
    private String name;
    public int type;
    public int uad;
    public int ischange;
    /**
     * Written to and read back from the channel table as text.
     */
    public String chnlurl;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUad() {
        return uad;
    }

    public void setUad(int uad) {
        this.uad = uad;
    }

    public int getIschange() {
        return ischange;
    }

    public void setIschange(int ischange) {
        this.ischange = ischange;
    }

    public String getChnlurl() {
        return chnlurl;
    }

    public void setChnlurl(String chnlurl) {
        this.chnlurl = chnlurl;
    }
}
