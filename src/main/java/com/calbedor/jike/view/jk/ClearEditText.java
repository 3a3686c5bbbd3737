package com.calbedor.jike.view.jk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end, shown while it has focus and text; a tap on the
 * mark empties it.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable given in the layout is the mark; else the platform's clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The mark is 1.2 times the text size; for example, 16 px text gives a 19 px mark.
        int size = (int) (getTextSize() * 1.2f);
        // setCompoundDrawables uses the bounds as they are, so they must be set here.
        clearDrawable.setBounds(0, 0, size, size);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // Hidden until the field has both focus and text.
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the mark is shown. The hit area runs from the mark's left edge to the view's
        // right edge, padding included.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            int left = right - clearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                // Emptying the text hides the mark through onTextChanged.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text set without focus leaves the mark as it is; onFocusChange sets it when focus comes.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only the text after the change matters.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // onTextChanged already set the mark.
    }
}
