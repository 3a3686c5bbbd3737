package com.calbedor.jike.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused Toast, so quick messages replace each other instead of queueing.
 */
public class ToastFactory {

    private static Toast toast;

    /**
     * The shared short Toast with the given text; the caller shows it.
     */
    public static Toast getToast(Context context, String text) {
        if (toast == null) {
            // Uses the application context, so the static Toast keeps no activity alive after it
            // is closed.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        return toast;
    }
}
