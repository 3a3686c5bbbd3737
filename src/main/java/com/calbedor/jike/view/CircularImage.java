package com.calbedor.jike.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The live room's name for a round head portrait (CircleImageView).
 */
public class CircularImage extends CircleImageView {

    /**
     * It draws exactly as CircleImageView and adds nothing to it.
     */
    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
