/*
 * Holds a service page with a nested list of Chnl channels. ServiceBean, Chnl, Chnl.New and ADBean
 * all implement Serializable, so the nested objects can be written out along with it.
 */
package com.calbedor.jike.bean.jike;

import java.io.Serializable;
import java.util.List;

public class ServiceBean implements Serializable{

    public String chnlimg;

    /**
     * source, praise, editor, originaltitle, outlinepic and pubtime are not printed.
     */
    @Override
    public String toString() {
        return "ServiceBean{" +
                "chnlimg='" + chnlimg + '\'' +
                ", chnls=" + chnls +
                ", content='" + content + '\'' +
                ", imgs='" + imgs + '\'' +
                ", title='" + title + '\'' +
                ", docpuburl='" + docpuburl + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }

    public List<Chnl> chnls;

    public String content;
    public String imgs;
    public String title;
    public String docpuburl;
    public String summary;
    public String source;
    public String praise;
    public String editor;
    public String originaltitle;
    public String outlinepic;
    public String pubtime;
}
