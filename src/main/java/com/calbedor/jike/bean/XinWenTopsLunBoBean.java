/*
 * Carousel entry that reuses TopImage's picture and caption under carousel names: imgUrl reads and
 * writes image, title reads and writes imagetext, while docid, chnlid, type2 and the news to open
 * are kept here.
 */
package com.calbedor.jike.bean;

import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.TopImage;

/**
 * A carousel entry: the top image (picture, title, newid) plus the news it opens. type2 is the
 * news type: 1 article, 2 pictures, 3 special topic.
 */
public class XinWenTopsLunBoBean extends TopImage {

    private String docid;
    private String chnlid;
    private int type2;
    /**
     * The news to open from this entry; it stays null until setN is called.
     */
    private Chnl.New n;

    public XinWenTopsLunBoBean() {
        super(null, null);
    }

    /**
     * Goes through the inherited getImage, so the carousel picture and the top image are one
     * value, not two copies.
     */
    public String getImgUrl() {
        return getImage();
    }

    public void setImgUrl(String imgUrl) {
        setImage(imgUrl);
    }

    public String getTitle() {
        return getImagetext();
    }

    /**
     * Writes the inherited caption, so getImagetext returns the same text afterwards.
     */
    public void setTitle(String title) {
        setImagetext(title);
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getChnlid() {
        return chnlid;
    }

    public void setChnlid(String chnlid) {
        this.chnlid = chnlid;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    public Chnl.New getN() {
        return n;
    }

    public void setN(Chnl.New n) {
        this.n = n;
    }
}
