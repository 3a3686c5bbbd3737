/*
 * Holds two independent Robolectric checks. The first starts MessageActivity against the test
 * server, sends it a back key, and expects MainActivity to start while the message screen
 * finishes. The second puts a JiKeHeadlinesView into a bare Activity, feeds it two LunBoViewBean
 * items, and checks the ticker pager. It then clicks whichever title appears on the ticker's first
 * page and expects an intent for XinWenListFragment carrying that item's url and id.
 * Host.nextStarted is how each check reads the intent its action started.
 */
package com.calbedor.jike.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.MessageActivity;
import com.calbedor.jike.adapter.IndexTextShowPagerAdapter;
import com.calbedor.jike.bean.LunBoViewBean;
import com.calbedor.jike.fragment.XinWenListFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.view.jk.JiKeHeadlinesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The message screen and the text ticker a first-commit line hands on. */
@RunWith(RobolectricTestRunner.class)
public class MessageTickerTest {

    @Test
    public void messageScreenBackOpensMainActivity() {
        Host.server();
        MessageActivity a = Host.start(MessageActivity.class);
        // The key event is sent straight to onKeyDown; the test judges the result by the started
        // intent and by isFinishing, not by the return value.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** JiKeHeadlinesView.initTextLunBoData (the news header's ticker) makes the adapter. */
    @Test
    public void headlineTickerShowsTitlesAndOpensTheList() {
        // A plain Activity host lets the header view be tested without the news list around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JiKeHeadlinesView head = new JiKeHeadlinesView(host);
        host.setContentView(head);
        List<LunBoViewBean> items = new ArrayList<>();
        String[] titles = {"全省春耕备耕全面展开", "长春地铁二号线试运行"};
        for (int i = 0; i < titles.length; i++) {
            LunBoViewBean b = new LunBoViewBean();
            b.setTitle(titles[i]);
            // Each item gets a url and docid that differ by its index, so the opened intent can be
            // matched back to the title that was clicked.
            b.setUrl("http://content.example/app/list" + i + ".json");
            b.setDocid("T" + i);
            items.add(b);
        }
        head.initTextLunBoData(items);

        assertEquals(View.VISIBLE, head.findViewById(R.id.linear_index_text_show_hide).getVisibility());
        ViewPager ticker = (ViewPager) head.findViewById(R.id.preview_text_index_show);
        assertTrue(ticker.getAdapter() instanceof IndexTextShowPagerAdapter);
        assertEquals(2, ticker.getAdapter().getCount());
        head.setVisibility(View.VISIBLE); // as initData, which the header's images need, does
        // Idling the main looper for 100 ms lets the pager lay out its first page before its child
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView first = (TextView) ticker.getChildAt(0).findViewById(R.id.text_index_show_viewpager);
        String title = first.getText().toString();
        // Which title lands on the first page is not fixed, so the index is taken from the text
        // shown. That index then fixes the url and id expected in the intent.
        int i = title.equals(titles[0]) ? 0 : 1;
        assertEquals(titles[i], title);
        first.performClick();
        Intent list = Host.nextStarted();
        assertEquals(XinWenListFragment.class.getName(), list.getComponent().getClassName());
        assertEquals("http://content.example/app/list" + i + ".json", list.getStringExtra("url"));
        assertEquals("T" + i, list.getStringExtra("id"));
    }
}
