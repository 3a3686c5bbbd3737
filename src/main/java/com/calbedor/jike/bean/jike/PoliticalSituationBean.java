/*
 * Holds a channel summary as string fields, plus a list of PoliticalSituationNewsBean entries that
 * each carry a title, type, id and time.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

import java.util.List;

public class PoliticalSituationBean extends BaseBean {


    public String img;
    public String chnlname;
    public String resumecid;
    public String summary;
    public String pubtime;
    public String resumectype;
    public String newcid;
    public String chnlid;
    public String newid;
    public String newtype;
    public String newtitle;

    public List<PoliticalSituationNewsBean> news;


}
