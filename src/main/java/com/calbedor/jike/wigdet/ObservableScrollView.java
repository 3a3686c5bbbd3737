package com.calbedor.jike.wigdet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video page's name for the ScrollView that reports its scrolling
 * (view.jk.ObservableScrollView).
 */
public class ObservableScrollView extends com.calbedor.jike.view.jk.ObservableScrollView {

    /**
     * Two-argument constructor so the view can be inflated from layout XML.
     */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
