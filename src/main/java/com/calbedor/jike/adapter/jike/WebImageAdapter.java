/*
 * Shows an array of image URLs as ViewPager pages, inflating a fresh page for each position and
 * removing it on destroy with no reuse. Each page's ImageView gets a PhotoViewAttacher for pinch
 * zoom before the shared Universal Image Loader starts the download. The load listener then tells
 * the attacher when the bitmap arrives, or shows a toast on failure.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbedor.jike.R;
import com.calbedor.jike.utils.ToastFactory;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of the web page's pictures, each one zoomable.
 */
public class WebImageAdapter extends PagerAdapter {

    private Activity context;
    private String[] imgsUrl;
    private LayoutInflater inflater;

    public WebImageAdapter(Activity context, String[] imgsUrl) {
        this.context = context;
        this.imgsUrl = imgsUrl;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null URL array gives an empty pager.
        return imgsUrl == null ? 0 : imgsUrl.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.details_imageshow_item, container, false);
        ImageView fullImage = (ImageView) view.findViewById(R.id.full_image);
        // The attacher is made before loading starts so it is in place when the image arrives, and
        // it is final because the listener below calls it.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(fullImage);
        ImageLoader.getInstance().displayImage(imgsUrl[position], fullImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastFactory.getToast(context, "图片加载失败").show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // update() makes the attacher take the newly set drawable into account, so zooming
                // works on the loaded image and not on the empty view it saw at creation.
                attacher.update();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
