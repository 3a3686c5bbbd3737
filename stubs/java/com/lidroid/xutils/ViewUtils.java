// Replaces xUtils 2 (com.lidroid.xutils, not served): fills @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /** Fills the activity's @ViewInject fields from its content view. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Fills the @ViewInject fields of handler (a view holder, an adapter ...) from view. */
    public static void inject(Object handler, View view) {
        // Only @ViewInject is filled here; xUtils 2 also handles @ResInject and event annotations
        // such as @OnClick.
        Class<?> type = handler.getClass();
        // the app's own classes only; the framework's fields carry no @ViewInject
        while (type != null && type != Object.class && !type.getName().startsWith("android.")) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View found = view.findViewById(inject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            type = type.getSuperclass();
        }
    }
}
