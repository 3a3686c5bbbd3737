/*
 * Callback receiving the chosen region item and the province and city names.
 */
package com.calbedor.jike.utils.jk.cityUtils;

import com.calbedor.jike.bean.jike.City;

public interface CascadingMenuViewOnSelectListener {

    public void getValue(City.cityItem item,String Province, String City);
}
