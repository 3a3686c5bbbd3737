package com.calbedor.jike.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The live room's name for a round head portrait (CircleImageView).
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
