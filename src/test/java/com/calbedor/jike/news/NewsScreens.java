package com.calbedor.jike.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.NewsServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps of the news tab tests: MainActivity as SplashActivity starts it, its channel pages and lists. */
final class NewsScreens {

    private NewsScreens() {
    }

    /** Builds MainActivity; settled unless asked not to (a test then runs the looper itself). */
    static ActivityController<MainActivity> main(boolean settle) {
        // Called before setup() so the server is in place when the activity is created and makes
        // its first requests.
        Host.server();
        // An empty "tag" is a normal start; a push start carries "tag" as the value instead, as
        // the push test in StartTest shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", "");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        if (settle) {
            Host.settle(c.get());
        }
        return c;
    }

    static MainActivity main() {
        return main(true).get();
    }

    static XinWenFragment tab(MainActivity main) {
        return (XinWenFragment) main.mfragments.get(0);
    }

    /** Turns the news tab to a page without waiting; returns the page fragment of that channel. */
    static Fragment turn(MainActivity main, int index) {
        XinWenFragment tab = tab(main);
        tab.mViewPager.setCurrentItem(index);
        // Runs the queued page change, so the new page's fragment is attached and its visible hint
        // is set before the loop reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no child fragment is marked visible yet.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    /** Turns the news tab to a page and waits for its data. */
    static Fragment page(MainActivity main, int index) {
        Fragment f = turn(main, index);
        Host.settle(main);
        return f;
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static ListView list(Fragment page, int id) {
        // The id is that of the pull-to-refresh wrapper; the rows live in the ListView inside it.
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    /** The list's items, headers not counted. */
    static List<Chnl.New> items(ListView list) {
        // The cast holds only while the list has header or footer views, since only then does
        // ListView wrap its adapter.
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<Chnl.New> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((Chnl.New) adapter.getItem(i));
        }
        return items;
    }

    static int indexOf(ListView list, String id) {
        List<Chnl.New> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).newid)) {
                return i;
            }
        }
        // -1 when no item has that id.
        return -1;
    }

    /** A row as the list draws it. */
    static View row(ListView list, int position) {
        // position counts items only, so the headers are added back: with one header, item 0 is
        // adapter position 1.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a row; taps are guarded against double clicks within half a second. */
    static void tapRow(ListView list, int position) {
        // 550 ms of real time clears the half-second guard left by the previous tap.
        sleep(550);
        list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
        Host.settle();
    }

    /** Pulls the list down at its top (refresh) or up at its end (next page), and waits. */
    static void drag(ListView list, boolean down) {
        // An up-pull starts only at the list's end. getCount() includes headers and footers, so
        // count - 2 scrolls near the last rows.
        list.setSelection(down ? 0 : list.getCount() - 2);
        Host.settle();
        // Two levels up is the pull-to-refresh view that reads the gesture, not the inner
        // ListView.
        View lv = (View) list.getParent().getParent();
        float x = lv.getWidth() / 2f;
        float y = lv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 40 px, 10 ms apart, so the finger ends 400 px from the start, where the
            // up at t + 120 lands too.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 40 : -40) * i, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + (down ? 400 : -400), 0));
        Host.settle();
    }

    /** The next started activity of that class, skipping others. */
    static Intent next(Class<?> type) {
        // Every intent read here is used up, matched or not; a later call only sees intents
        // started after the match.
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth first, the root before its children; the first match in child order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Cuts the app off the network or puts it back. */
    static void online(boolean on) {
        NewsServer.start().offline = !on;
    }

    /** Runs the main looper for a while of real time, leaving the proxy alone (offline). */
    static void run(long millis) {
        // Wall-clock loop: each pass moves the looper 50 ms and sleeps 50 ms, so both clocks
        // advance together; run(500) is about ten passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turned unchecked so the steps need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
