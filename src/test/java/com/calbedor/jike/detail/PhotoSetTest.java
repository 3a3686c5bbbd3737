/*
 * Drives the photo-set pager activity under Robolectric against the test server's content and
 * detail handlers. The private open builds the launch intent a list would send, with or without
 * the row, and Host.start brings the activity up. The page and save helpers move the pager and
 * press save, and each settles the looper so the views catch up before the assertions run. The
 * first test checks click counting, the caption on each page, the trailing recommendation page and
 * a launch with only URLs. The second logs in, then likes, toggles the collection, shares and goes
 * back, checking the server's records and the result intent.
 */
package com.calbedor.jike.detail;

import static com.calbedor.jike.detail.Detail.content;
import static com.calbedor.jike.detail.Detail.details;
import static com.calbedor.jike.detail.Detail.icon;
import static com.calbedor.jike.detail.Detail.tap;
import static com.calbedor.jike.detail.Detail.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** XinWenImagePagerActivity, the photo-set detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSetTest {

    /** Opens a photo set with the extras a list puts (NewsDetailActivity.jumpAsType); no row: image URLs only. */
    private static XinWenImagePagerActivity open(Chnl.New n, String[] urls) {
        // image_msg carries the number of URLs, and the title and time extras are left empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XinWenImagePagerActivity.class)
                .putExtra("image_urls", urls).putExtra("image_title", "").putExtra("image_time", "")
                .putExtra("image_msg", urls.length);
        // Without a row, chnlid and new are left out. This is the URL-only case, where the caption
        // is missing and the footer is hidden.
        if (n != null) {
            i.putExtra("chnlid", n.chnlid).putExtra("new", n);
        }
        return Host.start(i);
    }

    private static String indicator(XinWenImagePagerActivity a) {
        return ((TextView) a.findViewById(R.id.indicator)).getText().toString();
    }

    private static void page(XinWenImagePagerActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        Host.settle(a);
    }

    private static void save(XinWenImagePagerActivity a) {
        // Clearing earlier toasts keeps a leftover toast from ending the wait loop too early.
        ShadowToast.reset();
        tap(a, R.id.saveImage);
        // The save result can arrive only after several settling rounds. Up to 100 rounds are
        // allowed, and then the assertion checks whatever toast is latest, or null.
        for (int n = 0; n < 100 && toast() == null; n++) {
            Host.settle(a);
        }
        assertEquals("保存成功", toast());
    }

    @Test
    public void swipeCaptionsRecommendationsAndSave() throws Exception {
        Chnl.New n = Detail.row("N1007");
        int clicks = content().clicks("N1007");
        XinWenImagePagerActivity a = open(n, n.img.split(","));
        // Opening the activity with a row counts one click on the server, so the count read
        // beforehand is one lower.
        assertEquals(clicks + 1, content().clicks("N1007"));
        JSONArray photos = content().item("N1007").getJSONArray("photos");
        assertEquals("1/4  " + photos.getJSONObject(0).getString("appdesc"), indicator(a));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // Four photos give five pages, because the extra last page holds the channel's
        // recommendations.
        assertEquals(5, pager.getAdapter().getCount());
        page(a, 2);
        // Position 2 is the third photo, so the indicator reads 3/4, then two spaces, then that
        // photo's caption.
        assertEquals("3/4  " + photos.getJSONObject(2).getString("appdesc"), indicator(a));
        save(a);

        // the last page: recommendations of the channel (AE1013)
        page(a, 4);
        assertEquals(View.GONE, a.findViewById(R.id.indicator).getVisibility());
        String title = ((TextView) pager.findViewById(R.id.tv_recommend_ttlt1)).getText().toString();
        boolean related = false;
        // The first recommended title must match some other item of channel 2001. N1007 itself
        // does not count.
        for (JSONObject it : content().items.values()) {
            related |= it.getString("title").equals(title) && it.getString("chnlid").equals("2001") && it != content().item("N1007");
        }
        assertTrue(title, related);

        // a caller that hands on only the image URLs
        String[] urls = {photos.getJSONObject(1).getString("appfile"), photos.getJSONObject(3).getString("appfile")};
        XinWenImagePagerActivity plain = open(null, urls);
        assertEquals("1/2", indicator(plain));
        assertEquals(View.GONE, plain.findViewById(R.id.detail_foot_layout).getVisibility());
        page(plain, 1);
        assertEquals("2/2", indicator(plain));
        save(plain);
    }

    @Test
    public void likeCollectShareAndBackReturnsTheLikes() throws Exception {
        Detail.login("13900230001");
        // The count is read before opening so that both the shown count and the returned count can
        // be compared with it.
        int likes = content().thumbs.get("N1034").get();
        XinWenImagePagerActivity a = open(Detail.row("N1034"), Detail.row("N1034").img.split(","));
        assertEquals(String.valueOf(likes), ((TextView) a.findViewById(R.id.tv_agree_num)).getText().toString());
        assertEquals(R.mipmap.icon_content_collection_nor_img, icon(a, R.id.iv_collect));

        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertEquals(R.mipmap.icon_content_like_pre_img, icon(a, R.id.iv_agree));
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals("N1034", details().collections("13900230001").get(0).getString("newid"));
        // A second tap on collect removes the entry again, which leaves the user's collection list
        // empty.
        tap(a, R.id.rl_collect);
        assertEquals("已取消收藏", toast());
        assertTrue(details().collections("13900230001").isEmpty());

        Detail.share(a, 0);
        assertEquals("分享成功", toast());
        JSONObject s = details().shares("13900230001").get(0);
        assertEquals("N1034", s.getString("newid"));
        // Share option 0 is recorded on the server with third equal to 2.
        assertEquals(2, s.getInt("third"));

        tap(a, R.id.onback);
        assertTrue(a.isFinishing());
        // Going back finishes the activity and hands the caller the new like count under num, here
        // one more than before.
        assertEquals(likes + 1, shadowOf(a).getResultIntent().getIntExtra("num", -1));
    }
}
