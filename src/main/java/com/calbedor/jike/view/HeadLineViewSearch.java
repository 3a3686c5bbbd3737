/*
 * Custom frame that inflates a search layout into itself and starts hidden.
 */
package com.calbedor.jike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.jike.R;

public class HeadLineViewSearch extends FrameLayout {

    private Context mContext;
    private LayoutInflater inflater;
    private TextView mTextView;

    /**
     * Skips init, so a view built this way has no inflated children, stays visible and leaves
     * mTextView null.
     */
    public HeadLineViewSearch(Context context) {
        super(context);
    }

    public HeadLineViewSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeadLineViewSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // A non-null root makes inflate attach the layout as this frame's child.
        inflater.inflate(R.layout.xinwen_item_list_sz, this);
        findViews();
        // Hidden with GONE so it takes no space until code shows it.
        setVisibility(View.GONE);
    }

    private void findViews(){
        mTextView= (TextView) findViewById(R.id.cet_search);
    }


}
