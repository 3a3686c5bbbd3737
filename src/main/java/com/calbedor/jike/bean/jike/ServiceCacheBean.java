/*
 * Pairs a name with a list of News items.
 */
package com.calbedor.jike.bean.jike;

import java.util.List;

public class ServiceCacheBean {
    public String name;
    public List<News> news;
}
