/*
 * Holds one advertisement as public mutable fields. It is Serializable, so an ADBean held by a
 * Chnl.New or a VideoBean is written out with that object when it is serialized.
 */
package com.calbedor.jike.bean.jike;

import java.io.Serializable;

public class ADBean implements Serializable {
    public int adType;
    public String advAndMentId;
    public String advCompany;

    /**
     * Prints the fields named in it. docChnlId, docId, docType, docTitle, adJumpType and
     * adStoreUrl are not printed, so a new field appears in logs only after it is added here.
     */
    @Override
    public String toString() {
        return "ADBean{" +
                "adType=" + adType +
                ", advAndMentId='" + advAndMentId + '\'' +
                ", advCompany='" + advCompany + '\'' +
                ", advCountDown=" + advCountDown +
                ", advMentId=" + advMentId +
                ", advPicType=" + advPicType +
                ", advTitle='" + advTitle + '\'' +
                ", advUrl='" + advUrl + '\'' +
                ", advid=" + advid +
                ", enddate='" + enddate + '\'' +
                ", endhour=" + endhour +
                ", material1Content='" + material1Content + '\'' +
                ", material2Content='" + material2Content + '\'' +
                ", material3Content='" + material3Content + '\'' +
                ", startdate='" + startdate + '\'' +
                ", starthour=" + starthour +
                ", type=" + type +
                ", weight=" + weight +
                '}';
    }

    /**
     * Fields declared below toString are still in scope inside it, because Java resolves fields by
     * class, not by their position in the source.
     */
    public int advCountDown;
    public int advMentId;
    public int advPicType;
    public String advTitle;
    public String advUrl;
    public int advid;
    public String enddate;
    public int endhour;
    public String material1Content;
    public String material2Content;
    public String material3Content;
    public String docChnlId;
    public String docId;
    public String docType;
    public String docTitle;
    public int adJumpType;
    public String adStoreUrl;
    public String startdate;
    public int starthour;
    public int type;
    public int weight;


}
