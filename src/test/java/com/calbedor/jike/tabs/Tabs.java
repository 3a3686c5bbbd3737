package com.calbedor.jike.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Shared steps of the tab tests: MainActivity as SplashActivity starts it, its tab buttons, taps. */
final class Tabs {

    /**
     * Only static steps; never instantiated.
     */
    private Tabs() {
    }

    /** MainActivity with tag "" (as SplashActivity starts it), settled, with the given tab button clicked. */
    static MainActivity open(int tabButton) {
        // Called before the activity is built so the startup requests go to the same handlers the
        // tests read.
        Host.server();
        MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tag", ""));
        // Discards starts from startup so tests see only the starts their own taps cause.
        drain();
        main.findViewById(tabButton).performClick();
        Host.settle(main);
        return main;
    }

    /** Taps item i of a list or grid, as a finger would. */
    static void tap(Activity activity, AdapterView<?> list, int i) {
        // The item view comes from the adapter, not from the on-screen children, so an item off
        // screen can be tapped too.
        View item = list.getAdapter().getView(i, null, list);
        list.performItemClick(item, i, list.getAdapter().getItemId(i));
        // Settled so the click's start is queued before started() reads it.
        Host.settle(activity);
    }

    /** The next started activity, which must be of the given type. */
    static Intent started(Class<?> type) {
        Intent i = Host.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    static void drain() {
        // Each call removes one start; the loop ends when the queue is empty.
        while (Host.nextStarted() != null) {
            // forget what the start opened
        }
    }

    static Chnl.New item(Intent i) {
        // Null when the intent has no "new" extra.
        return (Chnl.New) i.getSerializableExtra("new");
    }

    static String texts(View v) {
        return Host.texts(v, new ArrayList<String>()).toString();
    }
}
