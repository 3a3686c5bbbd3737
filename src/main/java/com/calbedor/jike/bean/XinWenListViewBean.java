package com.calbedor.jike.bean;

/**
 * A news list row: the list item fields plus whether the user has read it.
 */
public class XinWenListViewBean extends DataExtend {

    /**
     * false unless the mapped data sets it. There is no setter here, so only field mapping fills
     * it.
     */
    private boolean reading;

    public boolean isReading() {
        return reading;
    }
}
