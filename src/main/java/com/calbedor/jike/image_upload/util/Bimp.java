package com.calbedor.jike.image_upload.util;

import java.util.ArrayList;

/**
 * Pictures picked for the report being written.
 */
public class Bimp {

    /**
     * Shared by every screen; entries stay until some code removes them.
     */
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
