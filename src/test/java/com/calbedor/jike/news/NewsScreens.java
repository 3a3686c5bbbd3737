package com.calbedor.jike.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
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

/** Steps shared by the news tab tests: the main screen as SplashActivity opens it, its pages and lists. */
final class NewsScreens {

    private NewsScreens() {
    }

    static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", "");
    }

    static ActivityController<MainActivity> main() {
        Host.server();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        Host.settle(c.get());
        return c;
    }

    static XinWenFragment tab(MainActivity main) {
        return (XinWenFragment) main.mfragments.get(0);
    }

    /** Turns the news tab to a channel page and waits for its data; returns that page's fragment. */
    static Fragment page(MainActivity main, int index) {
        XinWenFragment tab = tab(main);
        tab.mViewPager.setCurrentItem(index);
        Host.settle(main);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    static List<String> strip(MainActivity main) {
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.mRadioGroup_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static PullToRefreshListView pull(Fragment page, int id) {
        return (PullToRefreshListView) page.getView().findViewById(id);
    }

    static ListView list(Fragment page, int id) {
        return pull(page, id).getRefreshableView();
    }

    /** A list row as the list draws it (data position, headers not counted). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        pause();
        list.performItemClick(null, position + list.getHeaderViewsCount(), 0);
        Host.settle();
    }

    /** Pulls the list down (refresh) or, at its end, up (next page) with the finger, and waits. */
    static void drag(PullToRefreshListView lv, boolean down) {
        ListView list = lv.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 2);
        Host.settle();
        float x = lv.getWidth() / 2f;
        float y = lv.getHeight() / 2f;
        int dir = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dir * i * 40, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dir * 400, 0));
        Host.settle();
    }

    /** The next started activity of that class, skipping others. */
    static Intent next(Class<?> type) {
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps guarded against double clicks need half a second between them. */
    static void pause() {
        sleep(550);
    }

    /** Cuts the app off the network (proxy to a closed port) or puts it back. */
    static void online(boolean on) {
        System.setProperty("http.proxyPort", on ? String.valueOf(NewsServer.start().port()) : "1");
    }

    /** Runs the main looper for a while of real time without touching the proxy (offline waits). */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
