/*
 * Shows the message as a new Toast right away, short or long; each call makes its own Toast rather
 * than reusing one.
 */
package com.calbedor.jike.utils.jk;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts (message first).
 */
public class ToastUtils {

    public static void toastS(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastL(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
