/*
 * Stores per-channel video lists and a single page-time string in a SnappyDB store supplied by the
 * caller, keyed by channel name and by the fixed key in TIME_KEY. Every read and write catches and
 * prints exceptions, so reads fall back to an empty list or empty string and failed writes are
 * dropped.
 */
package com.calbedor.jike.dao;

import com.snappydb.DB;
import com.calbedor.jike.bean.jike.VideoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoDao {

    public DB snappydb;
    public String TIME_KEY = "pagtime";

    public VideoDao(DB snappydb) {
        this.snappydb = snappydb;
    }

    /**
     * 读取缓存的视频列表，没有或出错时返回空列表
     */
    public List<VideoBean> getBeans(String channel) {
        List<VideoBean> beans = null;
        try {
            if (snappydb.exists(channel)) {
                beans = new ArrayList<VideoBean>();
                // Reads back the array written by saveDb as VideoBean[] and copies it into a fresh
                // list the caller may modify.
                beans.addAll(Arrays.asList(snappydb.getArray(channel,
                        VideoBean.class)));
            } else {
                beans = new ArrayList<VideoBean>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            beans = new ArrayList<VideoBean>();
        }
        return beans;
    }

    public void saveDb(String channel, List<VideoBean> newsBeans) {
        try {
            // Overwrites any list already stored for this channel; a null list throws here and is
            // caught below.
            snappydb.put(channel, newsBeans.toArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageTime(String pagetime) {
        try {
            snappydb.put(TIME_KEY, pagetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPageTime() {
        String time = "";
        try {
            // A missing key returns an empty string rather than going through the exception path.
            if (snappydb.exists(TIME_KEY)) {
                time = snappydb.get(TIME_KEY);
            } else {
                time = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }
        return time;
    }

}
