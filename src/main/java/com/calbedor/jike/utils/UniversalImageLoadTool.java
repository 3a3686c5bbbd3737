/*
 * Displays images through the one shared Universal Image Loader instance. Every display and load
 * method calls loader() first, so the loader is set up on first use if init was never called. Each
 * call picks a DisplayImageOptions object that caches in memory and on disk, applies EXIF
 * orientation and decodes as RGB_565. These option objects are built once and then reused: one
 * plain set, plus one per placeholder resource for square and for circle display.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.calbedor.jike.app.AppApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Image loading over Universal Image Loader: memory and disk cached,
 * with an optional placeholder resource for loading, empty URL and failure.
 */
public class UniversalImageLoadTool {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the disk cache cap.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private static DisplayImageOptions plainOptions;
    /**
     * Keyed by placeholder resource id. The same id used for circle display gets a separate entry
     * in circleOptions.
     */
    private static final SparseArray<DisplayImageOptions> placeholderOptions = new SparseArray<DisplayImageOptions>();
    private static final SparseArray<DisplayImageOptions> circleOptions = new SparseArray<DisplayImageOptions>();

    /**
     * Sets up the shared ImageLoader once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            return;
        }
        // LIFO order loads the most recently requested image first, for example rows just scrolled
        // into view before the ones scrolled past.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        loader.init(config);
    }

    public static void disPlay(String url, ImageView imageView, Context context) {
        loader(context).displayImage(url, imageView, plainOptions());
    }

    public static void disPlay(String url, ImageView imageView, Context context, int placeholderRes) {
        loader(context).displayImage(url, imageView, placeholderOptions(placeholderRes));
    }

    /** Shows the image cut to a circle (head images). */
    public static void disCirclePlay(String url, ImageView imageView, int placeholderRes, Context context) {
        loader(context).displayImage(url, imageView, circleOptions(placeholderRes));
    }

    /**
     * Loads the image synchronously (from cache or network); null on failure.
     * Must not run on the main thread.
     */
    public static Bitmap disBitmap(String url) {
        return loader(AppApplication.getApp()).loadImageSync(url, plainOptions());
    }

    private static ImageLoader loader(Context context) {
        // init is synchronized and returns at once after the first setup, so calling it on every
        // request costs little.
        init(context);
        return ImageLoader.getInstance();
    }

    private static DisplayImageOptions.Builder cachedBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Synchronized because disBitmap runs off the main thread, and the null check and the
     * assignment must happen together so that only one object is built.
     */
    private static synchronized DisplayImageOptions plainOptions() {
        if (plainOptions == null) {
            plainOptions = cachedBuilder().build();
        }
        return plainOptions;
    }

    private static synchronized DisplayImageOptions placeholderOptions(int res) {
        DisplayImageOptions options = placeholderOptions.get(res);
        if (options == null) {
            // One resource covers loading, an empty URL and failure, so a default image stays in
            // place when the URL is null or the download fails.
            options = cachedBuilder()
                    .showImageOnLoading(res)
                    .showImageForEmptyUri(res)
                    .showImageOnFail(res)
                    .build();
            placeholderOptions.put(res, options);
        }
        return options;
    }

    private static synchronized DisplayImageOptions circleOptions(int res) {
        DisplayImageOptions options = circleOptions.get(res);
        if (options == null) {
            // Same as placeholderOptions, plus CircleBitmapDisplayer, which crops the loaded
            // bitmap to a circle when it is shown.
            options = cachedBuilder()
                    .showImageOnLoading(res)
                    .showImageForEmptyUri(res)
                    .showImageOnFail(res)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            circleOptions.put(res, options);
        }
        return options;
    }
}
