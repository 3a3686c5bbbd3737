package com.calbedor.jike.image_upload.util;

/**
 * A picture picked for upload.
 */
public class ImageItem {

    /** Path of the picture file. */
    public String imagePath;
}
