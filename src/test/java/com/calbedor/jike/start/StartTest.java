/*
 * Robolectric tests that follow the app from its launcher intent to the main screen. They cover
 * the first launch with its welcome pages and handshake, later launches that renew the token and
 * then go to either the cached ad or the main screen, recovery after the server loses the session
 * and the device, the main screen's tabs and back-press rule, the reload after a network failure,
 * the sliding menu, and a push that opens a detail screen. Host starts activities, runs their
 * pending work with settle, and hands out the intents they start with nextStarted. The NewsServer
 * from Host.server() is what the app talks to; tests read its counters and change its state.
 */
package com.calbedor.jike.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.ADActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.SlidingMenuWebActivity;
import com.calbedor.jike.activity.jike.SplashActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.receiver.Tanchu;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.NewsServer;
import com.calbedor.jike.server.StartHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The NewsServer handed out by Host.server(). Tests read its StartHandlers launch counter,
     * clear its sessions and devices, and switch offline on and off.
     */
    private NewsServer server;
    private Context app;

    @Before
    public void setUp() {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the launcher intent for the app's own package, as the home screen would, and starts
     * whatever activity it resolves to.
     */
    private Activity launch() {
        return Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A later start waits a second before it renews the token. */
    private static Activity later(Activity splash) {
        try {
            // 1200 ms is 200 ms more than the one-second wait, so the delayed renewal is already
            // due when Host.settle runs the pending work.
            Thread.sleep(1200);
        } catch (InterruptedException e) {
            // Rethrows unchecked so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
        Host.settle(splash);
        return splash;
    }

    /**
     * Takes started intents off Host's queue until one targets the given class. Any intents before
     * it are consumed and lost. Implicit intents with no component are skipped. Returns null once
     * the queue is empty.
     */
    private static Intent next(Class<?> type) {
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String texts(Activity a) {
        // Collects every text under the decor view and returns the list's toString, such as "[a,
        // b]", so assertions use contains on one string.
        return Host.texts(a.getWindow().getDecorView(), new ArrayList<String>()).toString();
    }

    @Test
    public void firstLaunchShowsWelcomePagesHandshakesAndCachesTheAd() {
        // Reads the counter before launching and asserts launches + 1, so the check holds whatever
        // earlier launches left behind.
        int launches = server.handler(StartHandlers.class).launches.get();
        Activity splash = launch();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.welcome_viewpage);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(splash).contains("全新资讯"));
        // The private key is already stored straight after launch, before any settle. The ad is
        // asserted only after Host.settle below.
        assertFalse("".equals(SharePreferences.getJikePrivate(splash, "")));
        assertEquals(launches + 1, server.handler(StartHandlers.class).launches.get());
        Host.settle(splash);
        assertFalse("".equals(SharePreferences.getJikeAd(splash, "")));

        // Moves to page 1 and settles before clicking tvInNew; the click must then start
        // MainActivity.
        pager.setCurrentItem(1);
        Host.settle(splash);
        splash.findViewById(R.id.tvInNew).performClick();
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void laterLaunchRenewsTheTokenThenShowsTheCachedAdOrTheMainScreen() {
        launch();
        // Discards one intent started by the first launch so the next lookups only see what the
        // later launch starts.
        Host.nextStarted();
        // a second start of the app: the device is known, the ad is cached
        Activity splash = later(launch());
        assertNotNull(next(ADActivity.class));
        // Clearing the cached ad makes the following later launch go to MainActivity instead of
        // ADActivity.
        SharePreferences.setJikeAd(splash, "");
        later(launch());
        assertNotNull(next(MainActivity.class));
    }

    @Test
    public void unknownTokenIsRenewedAndUnknownDeviceHandshakesAgain() {
        Activity splash = launch();
        // Keeps the key from the handshake so the test can check that a new one replaced it.
        String key = (String) SharePreferences.getJikePrivate(splash, "");
        // the server forgets the session and the device: 0020, AA1003 refused, AA0000
        server.sessions.clear();
        server.devices.clear();
        // The tag extra is "" here, while a push passes "tag". Once the stored key has changed,
        // the main screen must still load with no reload button showing.
        Activity main = Host.start(new Intent(app, MainActivity.class).putExtra("tag", ""));
        assertFalse(key.equals(SharePreferences.getJikePrivate(main, "")));
        assertEquals(View.GONE, main.findViewById(R.id.iv_reload).getVisibility());
        assertNotNull(main.findViewById(R.id.radiogroup_main_foot));
    }

    @Test
    public void mainScreenLoadsItsTabsAndAsksTwiceBeforeLeaving() {
        MainActivity main = Host.start(new Intent(app, MainActivity.class).putExtra("tag", ""));
        // Five fragments and five foot buttons, one for each tab.
        assertEquals(5, main.mfragments.size());
        assertEquals(5, ((android.view.ViewGroup) main.findViewById(R.id.radiogroup_main_foot)).getChildCount());
        // The first back press only shows the again_tuichu toast. The second press finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.again_tuichu), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenOffersReloadWhenTheNetworkFails() {
        // offline is reset in finally, so a failed assertion cannot leave the server refusing
        // requests. The reload click runs only after the reset.
        server.offline = true;
        MainActivity main;
        View reload;
        try {
            main = Host.start(new Intent(app, MainActivity.class).putExtra("tag", ""));
            reload = main.findViewById(R.id.iv_reload);
            assertEquals(View.VISIBLE, reload.getVisibility());
        } finally {
            server.offline = false;
        }
        // With the server back online, the reload must hide the button and load all five
        // fragments.
        reload.performClick();
        Host.settle(main);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(5, main.mfragments.size());
    }

    @Test
    public void leftMenuOpensItsPagesAndClosesFromAnyScreen() {
        MainActivity main = Host.start(new Intent(app, MainActivity.class).putExtra("tag", ""));
        // Opens the sliding menu first, then clicks its entries. Each entry must start
        // SlidingMenuWebActivity with its own url extra.
        main.sm.showMenu();
        main.findViewById(R.id.ll_sliding_01).performClick();
        Intent page = next(SlidingMenuWebActivity.class);
        assertEquals("http://news.newsportal.example/app/qx/qx.html", page.getStringExtra("url"));
        main.findViewById(R.id.ll_sliding_02).performClick();
        assertEquals("http://news.newsportal.example/app/jz/jz.html",
                next(SlidingMenuWebActivity.class).getStringExtra("url"));

        // Starts the captured page to check that the menu also closes from a screen other than
        // MainActivity, through iv_close_sliding on the shared BaseActivity menu.
        Activity other = Host.start(page);
        com.calbedor.jike.base.BaseActivity base = (com.calbedor.jike.base.BaseActivity) other;
        base.sm.showMenu();
        assertTrue(base.sm.isMenuShowing());
        other.findViewById(R.id.iv_close_sliding).performClick();
        assertFalse(base.sm.isMenuShowing());
    }

    @Test
    public void pushOpensTheDetailScreenOfItsType() {
        // The push payload is a Bundle under "ext" with newid, type and chnlid.
        Bundle ext = new Bundle();
        ext.putString("newid", "N1");
        ext.putString("type", "1");
        ext.putString("chnlid", "C1");
        // The receiver is called directly. It must start MainActivity with tag "tag", and that
        // start then opens NewsDetailActivity with the push's chnlid and a serialized Chnl.New
        // that carries its newid.
        new Tanchu().onReceive(app, new Intent().putExtra("ext", ext));
        Intent main = next(MainActivity.class);
        assertEquals("tag", main.getStringExtra("tag"));
        Host.start(main);
        Intent detail = next(NewsDetailActivity.class);
        assertEquals("C1", detail.getStringExtra("chnlid"));
        assertEquals("N1", ((Chnl.New) detail.getSerializableExtra("new")).newid);
    }
}
