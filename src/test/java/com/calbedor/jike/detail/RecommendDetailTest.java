/*
 * Opens the recommend detail for a logged-in user through Detail.open and checks the title, click
 * count and like count against the server content. It then likes and collects the item, shares it
 * through option 5 and files a non-anonymous report from the report screen that the detail starts.
 */
package com.calbedor.jike.detail;

import static com.calbedor.jike.detail.Detail.content;
import static com.calbedor.jike.detail.Detail.details;
import static com.calbedor.jike.detail.Detail.icon;
import static com.calbedor.jike.detail.Detail.tap;
import static com.calbedor.jike.detail.Detail.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Checkable;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.RecommendDetailActivity;
import com.calbedor.jike.activity.jike.ReportActivity;
import com.calbedor.jike.run.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** RecommendDetailActivity, started with the chnlid and new it reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendDetailTest {

    private static String text(RecommendDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readLikeCollectShareAndReport() throws Exception {
        Detail.login("13900370001");
        int likes = content().thumbs.get("N1042").get();
        RecommendDetailActivity a = Detail.open(RecommendDetailActivity.class, "N1042");
        JSONObject it = content().item("N1042");
        assertEquals(it.getString("title"), text(a, R.id.tv_new_title));
        // The click count is read after opening, so it already includes this visit.
        assertEquals(String.valueOf(content().clicks("N1042")), text(a, R.id.tv_new_num));
        assertEquals(String.valueOf(likes), text(a, R.id.tv_agree_num));

        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        // Liking updates the shown count in place, to one above the count read before opening.
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_agree_num));
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals(R.mipmap.icon_content_collection_pre_news, icon(a, R.id.iv_collect));
        assertEquals("N1042", details().collections("13900370001").get(0).getString("newid"));

        Detail.share(a, 5);
        assertEquals("分享成功", toast());
        // Here the chosen option index 5 is recorded as third 5.
        assertEquals(5, details().shares("13900370001").get(0).getInt("third"));

        tap(a, R.id.tv_jubao);
        // The report tap only records a started intent, so it is started here explicitly in order
        // to fill in the form.
        ReportActivity r = Host.start(Host.nextStarted());
        r.findViewById(R.id.ad).performClick();
        ((TextView) r.findViewById(R.id.report_text)).setText("广告");
        ((Checkable) r.findViewById(R.id.noName)).setChecked(false);
        tap(r, R.id.submit);
        assertEquals("举报成功", toast());
        // The newest report is the last one in the server's list.
        JSONObject rep = details().reports.get(details().reports.size() - 1);
        assertEquals("N1042", rep.getString("rid"));
        assertFalse(rep.getBoolean("anonymous"));
    }
}
