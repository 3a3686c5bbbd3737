/*
 * Holds one item's pubtime, newtitle, newtype and newid as strings.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class PoliticalSituationNewsBean extends BaseBean{
    public String pubtime;
    public String newtitle;
    public String newtype;
    public String newid;
}
