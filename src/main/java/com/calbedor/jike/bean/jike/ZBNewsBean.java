package com.calbedor.jike.bean.jike;

import com.calbedor.jike.bean.NewsDetailBean;

/**
 * Detail of a live broadcast (AE1002): the news detail plus its cover (outlinepic) and its live
 * state (rlink: "直播中" or "直播已结束").
 */
public class ZBNewsBean extends NewsDetailBean {

    /**
     * outlinepic and rlink are added here. The getters below expose fields inherited from the
     * parent.
     */
    public String outlinepic;
    /**
     * Text state, compared with "直播中" or "直播已结束".
     */
    public String rlink;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getDocpuburl() {
        return docpuburl;
    }

    public String getImgs() {
        return imgs;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public String getVideopath() {
        return videopath;
    }

    public String getOutlinepic() {
        return outlinepic;
    }

    public String getRlink() {
        return rlink;
    }
}
