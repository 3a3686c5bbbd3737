/*
 * Wraps a XinWenNewsSaveBean, an AdBean and a boolean isShowAd in one serializable object. No rule
 * here ties the flag to which reference is non-null, so readers should check the references as
 * well as the flag.
 */
package com.calbedor.jike.bean;

import java.io.Serializable;

public class NewsItemIndexAdBean implements Serializable{

    private XinWenNewsSaveBean newsItemShowCommonBean;
    private AdBean adBean;
    /**
     * False after the no-argument constructor until setIsShowAd or the three-argument constructor
     * sets it.
     */
    private boolean isShowAd;



    public NewsItemIndexAdBean() {
        super();
    }

    public NewsItemIndexAdBean(XinWenNewsSaveBean newsItemShowCommonBean, AdBean adBean, boolean isShowAd) {
        super();
        this.newsItemShowCommonBean = newsItemShowCommonBean;
        this.adBean = adBean;
        this.isShowAd = isShowAd;
    }

    public XinWenNewsSaveBean getNewsItemShowCommonBean() {
        return newsItemShowCommonBean;
    }

    public void setNewsItemShowCommonBean(XinWenNewsSaveBean newsItemShowCommonBean) {
        this.newsItemShowCommonBean = newsItemShowCommonBean;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public void setAdBean(AdBean adBean) {
        this.adBean = adBean;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public void setIsShowAd(boolean isShowAd) {
        this.isShowAd = isShowAd;
    }

    @Override
    public String toString() {
        // Embeds the toString output of both nested objects, so their own formats appear inside
        // this one.
        return "NewsItemIndexAdBean{" +
                "newsItemShowCommonBean=" + newsItemShowCommonBean +
                ", adBean=" + adBean +
                ", isShowAd=" + isShowAd +
                '}';
    }
}
