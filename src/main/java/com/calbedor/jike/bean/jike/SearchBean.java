/*
 * Holds a search result's type, newid and chnlid as strings.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class SearchBean extends BaseBean{

    public String type;
    public String newid;
    public String chnlid;
}
