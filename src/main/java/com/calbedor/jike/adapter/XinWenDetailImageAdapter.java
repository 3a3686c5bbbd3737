/*
 * Builds one zoomable page per image URL for an ImageShowViewPager. instantiateItem inflates a
 * fresh TouchImageView, starts loading its URL with the logo as placeholder and adds it to the
 * pager. destroyItem only removes the page, so nothing is reused. setPrimaryItem hands the page on
 * screen to the pager through its mCurrentView field.
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.imageshow.ImageShowViewPager;
import com.calbedor.jike.view.imageshow.TouchImageView;

import java.util.ArrayList;

/**
 * Pages of the zoomable image viewer, one TouchImageView per URL; the page on screen becomes the
 * ImageShowViewPager's mCurrentView, which decides whether a swipe pages or pans.
 */
public class XinWenDetailImageAdapter extends PagerAdapter {

    private Activity context;
    private ArrayList<String> imgsUrl;
    private LayoutInflater inflater;

    public XinWenDetailImageAdapter(Activity context, ArrayList<String> imgsUrl) {
        this.context = context;
        this.imgsUrl = imgsUrl;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages instead of failing.
        return imgsUrl == null ? 0 : imgsUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be a TouchImageView, because the inflated view is cast to one and
        // is also the page's key object for isViewFromObject.
        TouchImageView imageView = (TouchImageView) inflater.inflate(R.layout.imageshow_touch_page, container, false);
        UniversalImageLoadTool.disPlay(imgsUrl.get(position), imageView, context, R.drawable.logo_img);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast that follows needs the container to be an ImageShowViewPager and fails with any
        // other ViewPager; because it runs on every primary-item call, mCurrentView tracks each
        // page change.
        super.setPrimaryItem(container, position, object);
        ((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
