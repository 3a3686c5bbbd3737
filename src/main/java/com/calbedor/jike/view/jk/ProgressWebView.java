package com.calbedor.jike.view.jk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin bar along its top edge that shows how far the page has loaded and goes
 * away once it has.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 0 to 100, the same range onProgressChanged reports.
        progressBar.setMax(100);
        // 3 dp, which is 9 px on a 3x screen.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        // WebView lays out its children as an AbsoluteLayout does, so x and y place the bar.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides until the next load reports less.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** The bar stays at the top of what is in sight while the page scrolls. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView may scroll while it is still being built, before the bar exists.
        if (progressBar != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            // x and y are in content coordinates, so following the scroll offset keeps the bar at
            // the visible top left.
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
