package com.calbedor.jike.wigdet;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user-centre screens' name for the EditText with a clear mark (view.jk.ClearEditText).
 */
public class ClearEditText extends com.calbedor.jike.view.jk.ClearEditText {

    /**
     * Only the two-argument constructor is offered, enough for layout inflation; the style stays
     * editTextStyle.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
