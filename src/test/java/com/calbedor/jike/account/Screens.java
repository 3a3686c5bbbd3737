package com.calbedor.jike.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.NewsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the account tests do on a screen: type, tap, read the hint popup, follow started screens. */
final class Screens {

    private Screens() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Settles so the click's requests and their answers are done before the test reads the
        // screen.
        settle();
    }

    /** Creates and resumes the screen, then settles. */
    static <T extends Activity> T start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, as a real launch would.
            T a = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Runs what is due on the main looper until the server has been quiet a while. Unlike
     * Host.settle it does not wait for the clock to run out, so the 60 s resend countdowns
     * of these screens do not hold it up.
     */
    static void settle() {
        NewsServer server = Host.server();
        // Gives up after 15 s even if the server never goes quiet.
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Quiet means nothing in flight and no activity for 150 ms; five quiet rounds in a row
            // end the loop.
            boolean idle = server.inFlight.get() == 0 && System.currentTimeMillis() - server.lastActivity > 150;
            quiet = idle ? quiet + 1 : 0;
        }
        // One last idle runs what the final answers posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest hint popup (DialogUtilsToast.show_dialog_hint), or null. */
    static String hint() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null ? null : ((TextView) w.getContentView().findViewById(R.id.tv_hint)).getText().toString();
    }

    /** The next started screen of that class, skipping others, or null. */
    static Intent next(Class<?> type) {
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            // Intents without a component are skipped, never matched.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    static String name(android.content.Context a) {
        // The "name" entry of the "test" preferences file, "" when missing.
        return a.getSharedPreferences("test", Activity.MODE_PRIVATE).getString("name", "");
    }
}
