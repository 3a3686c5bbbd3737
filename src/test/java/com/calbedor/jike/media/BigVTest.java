/*
 * Robolectric tests of BigVDetailActivity opened as a subscription article, with isZT, channel
 * 2017 and the item's page address with "?cc=jw" appended. Each test logs in through Media.login
 * when it needs a user, opens the screen, acts through Media.tap and Media.share, and checks both
 * the screen and the server's ContentHandlers, DetailHandlers and CommentHandlers state. The first
 * test covers the article text, likes, sharing, reporting, recommendations and the image bridge of
 * the web view; the second writes, lists, likes and deletes a comment across three logins.
 */
package com.calbedor.jike.media;

import static com.calbedor.jike.media.Media.content;
import static com.calbedor.jike.media.Media.details;
import static com.calbedor.jike.media.Media.next;
import static com.calbedor.jike.media.Media.tap;
import static com.calbedor.jike.media.Media.text;
import static com.calbedor.jike.media.Media.toast;
import static com.calbedor.jike.media.Media.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.BigVDetailActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.ReportActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.WebImagePagerActivity;
import com.calbedor.jike.bean.jike.Comment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.CommentHandlers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The subscription article, opened as the subscription page opens a cc=jw link. */
@RunWith(RobolectricTestRunner.class)
public class BigVTest {

    /**
     * newlink is the item's docpuburl from the server with "?cc=jw" appended, the form a
     * subscription page link takes.
     */
    private static BigVDetailActivity open(String id) throws Exception {
        return Host.start(Media.intent(BigVDetailActivity.class).putExtra("isZT", true).putExtra("chnlid", "2017")
                .putExtra("newid", id).putExtra("newlink", content().item(id).getString("docpuburl") + "?cc=jw"));
    }

    /**
     * The comments the server holds for an item, used to check what the screen sent.
     */
    private static List<CommentHandlers.Comment> stored(String id) {
        return Host.server().handler(CommentHandlers.class).comments(id);
    }

    private static ListView comments(BigVDetailActivity a) {
        return (ListView) a.findViewById(R.id.lv_comment);
    }

    /** The comment popup: writes the text and taps 发送. */
    private static void write(BigVDetailActivity a, String text) {
        // The comment button opens a popup; it is found as the application's latest popup window,
        // filled in and sent with its ok button.
        tap(a, R.id.rl_comment);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.commentEdit)).setText(text);
        tap(a, pop.findViewById(R.id.ok));
    }

    @Test
    public void readingShowsTheArticleLikesSharesReportsAndOpensRecommendationsAndImages() throws Exception {
        // Logged in before opening, so the like and share below are recorded for this phone
        // number.
        Media.login("13900360031");
        JSONObject it = content().item("N1121");
        // The server's like counter is read before opening; the screen must show it and then one
        // more after the like.
        int likes = content().thumbs.get("N1121").get();
        BigVDetailActivity a = open("N1121");
        assertEquals(it.getString("title"), text(a, R.id.tv_new_title));
        assertEquals(it.getString("pubtime"), text(a, R.id.tv_new_date));
        // The editor line is built from the item's title between fixed text.
        assertEquals("据吃在吉林  ,  原文标题：《" + it.getString("title") + "》。\n编辑：美食号", text(a, R.id.tv_edittor));
        // The article body goes to the web view through loadDataWithBaseURL, and its data must
        // contain the item's first text paragraph.
        assertTrue(shadowOf(web(a)).getLastLoadDataWithBaseURL().data.contains(it.getJSONArray("text").getString(0)));
        assertEquals(String.valueOf(likes), text(a, R.id.tv_agree_num));

        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_agree_num));
        // The server keeps likes per phone number; N1121 must be among this user's.
        assertTrue(details().likes.get("13900360031").contains("N1121"));

        // Position 4 of the share grid is sent to the server as third = 4, together with the
        // item's id and title.
        Media.share(a, R.id.rl_share, 4);
        assertEquals("分享成功", toast());
        JSONObject s = details().shares("13900360031").get(0);
        assertEquals("N1121", s.getString("newid"));
        assertEquals(it.getString("title"), s.getString("newtitle"));
        assertEquals(4, s.getInt("third"));

        tap(a, R.id.tv_jubao);
        // The report screen receives the article's id.
        Intent report = next(ReportActivity.class);
        assertEquals("N1121", report.getStringExtra("newid"));

        // the recommendations: the channel's other items, opened by their type
        ListView rec = (ListView) a.findViewById(R.id.lv_recommend);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recommend).getVisibility());
        // Three recommendations are listed, the channel's other items.
        assertEquals(3, rec.getAdapter().getCount());
        int clicks = content().clicks("N1124");
        // Clicking recommendation 2 raises N1124's click count on the server by one and opens it
        // by its type, a video detail.
        Media.clickRow(a, rec, 2);
        assertEquals(clicks + 1, content().clicks("N1124"));
        assertEquals("N1124", next(VideoDetailActivity.class).getStringExtra("newid"));

        // The web view's bridge is registered under "imagelistner"; its openImage takes a
        // comma-ended list of pictures and the tapped one.
        BigVDetailActivity.JavascriptInterface js = (BigVDetailActivity.JavascriptInterface)
                shadowOf(web(a)).getJavascriptInterface("imagelistner");
        String pic = it.getJSONArray("pics").getString(0);
        js.openImage(pic + ",", pic);
        Intent gallery = next(WebImagePagerActivity.class);
        // The tapped picture is the first and only one in the list, so the gallery opens at index
        // 0.
        assertEquals(0, gallery.getIntExtra("image_index", -1));
    }

    @Test
    public void writingListingLikingAndDeletingComments() throws Exception {
        // No one is logged in here, so the comment button starts the login screen instead of the
        // popup.
        Host.server();
        BigVDetailActivity a = open("N1122");
        assertEquals(0, comments(a).getAdapter().getCount());
        tap(a, R.id.rl_comment);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        Media.login("13900360032");
        a = open("N1122");
        // An empty comment is refused with a toast; the later count of one stored comment shows it
        // was not sent.
        write(a, "");
        assertEquals("请填写评论内容", toast());
        write(a, "冷面要配辣白菜");
        assertEquals("评论成功", toast());
        // Comments are dated with today's date as yyyy-MM-dd, both the one just written and the
        // one read back from the server.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // getView with a null convertView builds a fresh row for the first comment.
        View local = comments(a).getAdapter().getView(0, null, comments(a));
        assertEquals("冷面要配辣白菜", ((TextView) local.findViewById(R.id.commentText)).getText().toString());
        assertEquals(today, ((TextView) local.findViewById(R.id.commentTime)).getText().toString());
        // The server stores the comment under the writer's phone number.
        assertEquals(1, stored("N1122").size());
        assertEquals("13900360032", stored("N1122").get(0).loginname);

        // another reader lists it, likes it, and cannot delete it
        Media.login("13900360033");
        BigVDetailActivity other = open("N1122");
        ListView list = comments(other);
        assertEquals(1, list.getAdapter().getCount());
        Comment c = (Comment) list.getAdapter().getItem(0);
        assertEquals("13900360032", c.uname);
        assertEquals("冷面要配辣白菜", c.text);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(today, ((TextView) row.findViewById(R.id.commentTime)).getText().toString());
        // A like by another reader raises the comment's count to "1" and adds that reader to its
        // likers on the server.
        tap(other, row.findViewById(R.id.comment_zan));
        assertEquals("点赞成功", toast());
        assertEquals("1", c.thumbnum);
        assertTrue(stored("N1122").get(0).likers.contains("13900360033"));
        // A delete tap by someone other than the writer changes nothing, neither on screen nor on
        // the server.
        tap(other, row.findViewById(R.id.tv_delete));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, stored("N1122").size());

        // its writer sees the like and deletes it
        Media.login("13900360032");
        BigVDetailActivity mine = open("N1122");
        list = comments(mine);
        // The writer's fresh list shows the like given by the other reader.
        assertEquals("1", ((Comment) list.getAdapter().getItem(0)).thumbnum);
        // The writer's delete removes the row and the server's copy, leaving both empty.
        tap(mine, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(stored("N1122").isEmpty());
    }
}
