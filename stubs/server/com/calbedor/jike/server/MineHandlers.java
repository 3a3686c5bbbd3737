// Part of the stand-in for the app's servers (stubs/server): tips and feedback.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The 我的 tab's calls: news tips ("爆料") kept per user, with their pictures served from the image
 * host, and the feedback box. Users are those of {@link AccountHandlers}; a new tip waits for review
 * (status "0").
 */
public class MineHandlers {

    static final String IMG_HOST = "http://img.newsportal.example";

    private final NewsServer server;
    /** Login name -> that user's tips, oldest first. */
    private final Map<String, List<JSONObject>> tips = new ConcurrentHashMap<>();
    /** Feedback as received: loginname, content, contact, time. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(500);

    public MineHandlers(NewsServer server) {
        this.server = server;
    }

    private AccountHandlers.User user(String name) {
        AccountHandlers.User u = server.handler(AccountHandlers.class).user(name);
        if (u == null) {
            throw new ApiError("0017");
        }
        return u;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The tips of a login name (or phone), oldest first; empty for an unknown name. */
    public List<JSONObject> tips(String name) {
        AccountHandlers.User u = server.handler(AccountHandlers.class).user(name);
        return u == null ? new ArrayList<JSONObject>() : tips.computeIfAbsent(u.loginname, k -> new CopyOnWriteArrayList<>());
    }

    /** The tip with the id and the list holding it; ApiError 0024 when there is none. */
    private Object[] find(String tipid) {
        for (List<JSONObject> list : tips.values()) {
            for (JSONObject tip : list) {
                if (tip.optString("brokeid").equals(tipid)) {
                    return new Object[]{tip, list};
                }
            }
        }
        throw new ApiError("0024");
    }

    /** New tip {loginname, title, content, imgs: Base64 pictures}: its pictures get URLs on the image host. */
    public Object AH1001(Call c) throws Exception {
        AccountHandlers.User u = user(c.body.optString("loginname"));
        String title = c.body.optString("title").trim();
        String content = c.body.optString("content").trim();
        if (title.isEmpty() || content.isEmpty()) {
            throw new ApiError("0018");
        }
        JSONArray imgs = c.body.optJSONArray("imgs");
        List<byte[]> pictures = new ArrayList<>();
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(imgs.getString(i));
            } catch (IllegalArgumentException e) {
                throw new ApiError("1002");
            }
            if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                throw new ApiError("1002");
            }
            pictures.add(bytes);
        }
        return new JSONObject().put("tipid", tip(u.loginname, title, content, pictures).getString("brokeid"));
    }

    /** Keeps a new tip of the user (ApiError 0017 if unknown), waiting for review, its pictures served on the image host. */
    public JSONObject tip(String loginname, String title, String content, List<byte[]> pictures) throws Exception {
        List<JSONObject> mine = tips(user(loginname).loginname);
        String id = String.valueOf(ids.incrementAndGet());
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            final byte[] bytes = pictures.get(i);
            String path = "/tips/" + id + "_" + i + ".png";
            server.path(path, request -> {
                request.contentType = "image/png";
                return bytes;
            });
            urls.add(IMG_HOST + path);
        }
        JSONObject tip = new JSONObject().put("brokeid", id).put("title", title).put("content", content)
                .put("time", now()).put("status", "0").put("imgs", String.join(",", urls));
        mine.add(tip);
        return tip;
    }

    /** My tips {loginname, page, rows}, newest first. */
    public Object AH1002(Call c) throws Exception {
        List<JSONObject> mine = new ArrayList<>(tips(c.body.optString("loginname")));
        int rows = Math.max(1, c.body.optInt("rows", 10));
        int from = (Math.max(1, c.body.optInt("page", 1)) - 1) * rows;
        JSONArray list = new JSONArray();
        for (int i = mine.size() - 1 - from; i >= 0 && list.length() < rows; i--) {
            list.put(mine.get(i));
        }
        return new JSONObject().put("list", list);
    }

    /** A tip {tipid}. */
    public Object AH1003(Call c) throws Exception {
        return find(c.body.optString("tipid"))[0];
    }

    /** Delete a tip {tipid}. */
    @SuppressWarnings("unchecked")
    public Object AH1004(Call c) throws Exception {
        Object[] found = find(c.body.optString("tipid"));
        ((List<JSONObject>) found[1]).remove(found[0]);
        return "true";
    }

    /** Feedback {loginname, content, contact}. */
    public Object AF1001(Call c) throws Exception {
        AccountHandlers.User u = user(c.body.optString("loginname"));
        String content = c.body.optString("content").trim();
        if (content.isEmpty()) {
            throw new ApiError("0018");
        }
        feedback.add(new JSONObject().put("loginname", u.loginname).put("content", content)
                .put("contact", c.body.optString("contact")).put("time", now()));
        return "true";
    }
}
