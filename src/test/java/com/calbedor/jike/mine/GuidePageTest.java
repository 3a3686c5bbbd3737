/*
 * Follows the 我的 tab's tutorial entry to GuidePageActivity and checks the guide screen. It opens
 * MainActivity, switches to the 我的 tab, clicks the tutorial row, and starts the guide from the
 * intent that click produced. The guide's pager must hold three fragments. Opening the guide must
 * change the stored private key and add one launch to StartHandlers' count. On the last page, the
 * button must finish the guide without starting another screen.
 */
package com.calbedor.jike.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.GuidePageActivity;
import com.calbedor.jike.fragment.welcome.Fragment3;
import com.calbedor.jike.fragment.welcome.Fragment4;
import com.calbedor.jike.fragment.welcome.Fragment6;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.StartHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** 我的 → 教程 shows the guide again, ending on Fragment6, which goes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidePageTest {

    @Test
    public void tutorialShowsTheGuideAndItsLastPageGoesBack() {
        StartHandlers start = Host.server().handler(StartHandlers.class);
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Host.start(new Intent(app, MainActivity.class).putExtra("tag", ""));
        main.findViewById(R.id.radio_main_foot_mine).performClick();
        Host.settle(main);
        // Drains whatever the tab switch started, so the next call returns only what the tutorial
        // click starts.
        Host.nextStarted();
        // Entry 4 of mfragments is the 我的 tab's fragment; MineTabTest uses the same index.
        main.mfragments.get(4).getView().findViewById(R.id.guidepage).performClick();
        Intent tutorial = Host.nextStarted();
        assertEquals(GuidePageActivity.class.getName(), tutorial.getComponent().getClassName());

        // The key and the launch count are read before the guide starts, so the changes checked
        // below belong to this opening alone.
        String key = SharePreferences.getJikePrivate(app, "");
        int launches = start.launches.get();
        GuidePageActivity guide = Host.start(tutorial);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.welcome_viewpage);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof Fragment3);
        assertTrue(pages.getItem(1) instanceof Fragment4);
        assertTrue(pages.getItem(2) instanceof Fragment6);
        // the first page handshakes again (AA0000) and counts the launch (AA1004)
        assertTrue(Host.texts(guide.getWindow().getDecorView(), new ArrayList<String>()).contains("全新资讯，一手掌握"));
        assertFalse(key.equals(SharePreferences.getJikePrivate(app, "")));
        assertEquals(launches + 1, start.launches.get());

        // The pager is moved and settled first, so the last fragment has a view before its button
        // is looked up.
        pager.setCurrentItem(2);
        Host.settle(guide);
        pages.getItem(2).getView().findViewById(R.id.fragment5).performClick();
        assertTrue(guide.isFinishing());
        // Finishing hands control back to the caller; no new screen is started.
        assertNull(Host.nextStarted());
    }
}
