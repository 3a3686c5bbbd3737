package com.calbedor.jike.remaining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.CustomProgressDialog;
import com.calbedor.jike.adapter.*;
import com.calbedor.jike.adapter.jike.NewsTouTiaoAdapter;
import com.calbedor.jike.bean.*;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.view.HeadLineViewSearch;
import com.calbedor.jike.view.ImgHeadlinesView;
import com.calbedor.jike.view.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchLiveroomRunTest {

    @Test
    public void player() throws Exception {
        Host.server();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String sd = "http://media.newsportal.example/video/l1101-sd.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sd), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SeekBar seek = new SeekBar(a);
        TextView total = new TextView(a);
        TextView remain = new TextView(a);
        Player p = new Player("http://media.newsportal.example/live/l1101.m3u8", seek, total, remain, a);
        p.play();
        Host.settle(a);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("PLAYER playing=" + p.mediaPlayer.isPlaying() + " src=" + shadowOf(p.mediaPlayer).getDataSource()
                + " total=" + total.getText() + " remain=" + remain.getText());
        assertTrue(p.mediaPlayer.isPlaying());
        assertTrue(p.pause());
        assertTrue(!p.mediaPlayer.isPlaying());
    }

    @Test
    public void dialogAndViews() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog d = new CustomProgressDialog(a, "加载中");
        d.show();
        System.out.println("DIALOG " + ((TextView) d.findViewById(R.id.tv_progress_dialog_title)).getText());
        HeadLineViewSearch s = new HeadLineViewSearch(a, null);
        System.out.println("SEARCH " + s.getVisibility() + " " + s.findViewById(R.id.cet_search));
        ImgHeadlinesView h = new ImgHeadlinesView(a, "北京");
        a.setContentView(h);
        List<XinWenTopsLunBoBean> tops = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            XinWenTopsLunBoBean b = new XinWenTopsLunBoBean();
            b.setTitle("焦点" + i);
            b.setImgUrl("http://img.liveroom.example/t" + i + ".jpg");
            b.setDocid("D" + i);
            tops.add(b);
        }
        h.initData(tops);
        List<LunBoViewBean> texts = new ArrayList<>();
        LunBoViewBean t = new LunBoViewBean();
        t.setTitle("滚动文字");
        t.setUrl("http://x.example/l.json");
        texts.add(t);
        h.initTextLunBoData(texts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("IMGHEAD " + Host.texts(h, new ArrayList<String>()));
        h.findViewById(R.id.location_change).performClick();
        System.out.println("IMGHEAD started " + Host.nextStarted());
    }

    @Test
    public void adapters() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<XinWenListViewBean> news = new ArrayList<>();
        ArrayList<DataExtend> ext = new ArrayList<>();
        ArrayList<DataRlvc> rl = new ArrayList<>();
        List<XinWenImgListBean> imgs = new ArrayList<>();
        List<Chnl.New> tt = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            XinWenListViewBean n = new XinWenListViewBean();
            n.setTitle("新闻" + i); n.setPubtime("2016-04-12 10:0" + i); n.setSource("来源"); n.setPicCount("3");
            n.setPicture("http://img.liveroom.example/n" + i + ".jpg"); n.setAppPic1("http://img.liveroom.example/a.jpg");
            n.setAppPic2("http://img.liveroom.example/b.jpg"); n.setAppPic3("http://img.liveroom.example/c.jpg");
            n.setShowType(String.valueOf(i)); n.setClassify("xw"); n.setId("I" + i); n.setIsLink("N"); n.setReadCount("5");
            news.add(n);
            DataExtend e = new DataExtend();
            e.setTitle("扩展" + i); e.setPubtime("2016-04-12 10:00"); e.setPicture("http://img.liveroom.example/e.jpg"); e.setShowType("1"); e.setId("E" + i); e.setClassify("xw");
            ext.add(e);
            DataRlvc r = new DataRlvc();
            r.setTitle("相关" + i); r.setPubtime("2016-04-12 10:00"); r.setPicture("http://img.liveroom.example/r.jpg"); r.setShowType("1"); r.setId("R" + i); r.setClassify("xw");
            rl.add(r);
            XinWenImgListBean im = new XinWenImgListBean();
            im.setTitle("图集" + i); im.setPicCount("12"); im.setPubtime("2016-04-12 10:00"); im.setPicture("http://img.liveroom.example/i.jpg");
            imgs.add(im);
            Chnl.New c = new Chnl.New();
            c.title = "头条" + i; c.img = "http://img.liveroom.example/h.jpg,http://img.liveroom.example/h2.jpg"; c.id = "C" + i;
            tt.add(c);
        }
        BaseAdapter[] all = {
                new XinWenExtendListAdapter(a, ext), new XinWenListDetailsAdapter(a, news),
                new XinWenListDetailsAdapterImg(a, news), new XinWenListDetailsAdapterYW(a, news),
                new XinWenDetailsAdapter(a, news), new XinWenRlvcListAdapter(a, rl), new XinWenImgAdapter(imgs, a),
                new NewsTouTiaoAdapter(a, tt)};
        for (BaseAdapter ad : all) {
            ListView lv = new ListView(a);
            a.setContentView(lv);
            try {
                lv.setAdapter(ad);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                List<String> out = new ArrayList<>();
                for (int i = 0; i < ad.getCount(); i++) {
                    Host.texts(ad.getView(i, null, lv), out);
                }
                System.out.println("ADAPTER " + ad.getClass().getSimpleName() + " " + ad.getCount() + " " + out);
            } catch (Throwable t) {
                System.out.println("ADAPTER " + ad.getClass().getSimpleName() + " FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
