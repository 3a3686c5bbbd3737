package com.calbedor.jike.image_upload.util;

import android.graphics.Bitmap;

/**
 * A picture picked for upload.
 */
public class ImageItem {

    /** The picture, scaled for upload. */
    public Bitmap bitmap;
}
