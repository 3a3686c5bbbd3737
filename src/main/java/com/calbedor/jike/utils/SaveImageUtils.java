package com.calbedor.jike.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures to the gallery.
 */
public class SaveImageUtils {

    public static final int SAVED = 0;
    public static final int ERROR = 1;
    public static final int FILE_NOT_FOUND = 2;

    /** Folder of saved pictures on the external storage. */
    private static final String FOLDER = "zxs/pic";

    /**
     * Writes the bitmap as JPEG into the pictures folder, adds it to the media store
     * and tells the media scanner. Returns {@link #SAVED}, {@link #ERROR} (no bitmap
     * or a write error) or {@link #FILE_NOT_FOUND} (file could not be created).
     */
    public static int saveImageToGallerys(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return ERROR;
        }
        // This folder lies on shared external storage, outside the app's own folders.
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
        // A folder that can't be made gives FILE_NOT_FOUND, the same as a file that can't be
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            return FILE_NOT_FOUND;
        }
        // The name is the current time in milliseconds plus ".jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 gives the largest, least lossy JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // The stream is closed even when compress or flush throws; an IOException then
                // returns ERROR.
                out.close();
            }
            // Adds the written file to the media store with the file name as its title; a missing
            // file here also returns FILE_NOT_FOUND.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return FILE_NOT_FOUND;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR;
        }
        // The scan request is sent only after both the write and the insert succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return SAVED;
    }
}
