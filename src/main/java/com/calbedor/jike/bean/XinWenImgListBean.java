package com.calbedor.jike.bean;

/**
 * A row of the picture news list; the same data as a news list row.
 */
public class XinWenImgListBean extends XinWenListViewBean {
}
