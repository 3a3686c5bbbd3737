package com.calbedor.jike.image_upload.util;

import android.graphics.Bitmap;

/**
 * A picture picked for upload.
 */
public class ImageItem {

    /** Where the picture was picked from (its content URI or file path). */
    public String imagePath;

    /** The picture, scaled for upload. */
    public Bitmap bitmap;
}
