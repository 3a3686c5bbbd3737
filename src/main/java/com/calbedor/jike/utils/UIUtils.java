package com.calbedor.jike.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screen captures.
 */
public class UIUtils {

    /**
     * The activity's window content drawn into a bitmap; null while it has no size yet.
     */
    public static Bitmap captureContent(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout the decor view is 0×0, and Bitmap.createBitmap throws for a zero
        // width or height.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
