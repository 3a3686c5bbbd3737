// The host's part (stubs/run): what the device does for the app under Robolectric.
package com.calbedor.jike.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.jike.server.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part: what a device does for the app under Robolectric. It starts activities as the
 * system would, runs the main looper while the server stand-in answers, grants the permissions a
 * screen asks for as a user tapping "allow" would, and follows the activities that get started.
 */
public final class Host {

    private static ShadowActivity.PermissionsRequest answered;

    private Host() {
    }

    /** Starts the server stand-in and points the app's HTTP at it. */
    public static NewsServer server() {
        return NewsServer.start();
    }

    /** Creates, starts and resumes an activity for the intent, then lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper, its clock moving, until the network has been quiet for 1.5 s of the
     * looper's time (what is due in that time runs; a ticking countdown doesn't hold it up).
     */
    public static void settle(Activity activity) {
        NewsServer server = server();
        long end = System.currentTimeMillis() + 15000;
        long quiet = 0;
        while (quiet < 1500 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (activity != null) {
                grant(activity);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean idle = server.inFlight.get() == 0 && System.currentTimeMillis() - server.lastActivity > 200;
            quiet = idle ? quiet + 50 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        settle(null);
    }

    private static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The visible texts under a view, in drawing order. */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
