// Part of the stand-in for the app's servers (stubs/server): comments.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Comments on items, kept per item, oldest first: writing (AI1003), the paged list (AI1007),
 * deleting one's own (AI1006) and liking a comment (AL1004). Items are ContentHandlers', users
 * AccountHandlers'. Errors: 0034 no such item, 0033 no such comment, 0017 unknown user, 1001
 * nobody logged in, 0024 someone else's comment, 0018 a missing field.
 */
public class CommentHandlers {

    /** A stored comment; likers are login names. */
    public static class Comment {
        public final String id;
        public final String newid;
        public final String loginname;
        public final String text;
        /** yyyyMMddHHmmss */
        public final String time;
        public final Set<String> likers = Collections.synchronizedSet(new LinkedHashSet<String>());

        Comment(String id, String newid, String loginname, String text, String time) {
            this.id = id;
            this.newid = newid;
            this.loginname = loginname;
            this.text = text;
            this.time = time;
        }
    }

    private final NewsServer server;
    private final AtomicInteger ids = new AtomicInteger(5000);

    /** Item id -> its comments, oldest first. */
    public final Map<String, List<Comment>> comments = new ConcurrentHashMap<>();

    public CommentHandlers(NewsServer server) {
        this.server = server;
    }

    private AccountHandlers accounts() {
        return server.handler(AccountHandlers.class);
    }

    private String item(String newid) {
        if (server.handler(ContentHandlers.class).item(newid) == null) {
            throw new ApiError("0034");
        }
        return newid;
    }

    /** An item's comments, oldest first. */
    public List<Comment> comments(String newid) {
        synchronized (comments) {
            List<Comment> list = comments.get(newid);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                comments.put(newid, list);
            }
            return list;
        }
    }

    private Comment comment(String id) {
        for (List<Comment> list : comments.values()) {
            for (Comment cm : list) {
                if (cm.id.equals(id)) {
                    return cm;
                }
            }
        }
        throw new ApiError("0033");
    }

    /** The user a request names; 1001 for nobody. */
    private String caller(Call c) {
        String login = c.body.optString("loginname");
        if (login.isEmpty()) {
            throw new ApiError("1001");
        }
        AccountHandlers.User u = accounts().user(login);
        if (u == null) {
            throw new ApiError("0017");
        }
        return u.loginname;
    }

    /** A comment as the list gives it (Comment), with isthumb for the viewer. */
    private JSONObject reply(Comment cm, String viewer) throws Exception {
        AccountHandlers.User u = accounts().user(cm.loginname);
        String name = u == null || u.nickname.isEmpty() ? cm.loginname : u.nickname;
        // Only a picture address can be shown; a Base64 avatar is not one.
        String img = u != null && u.headimg.startsWith("http") ? u.headimg : "";
        return new JSONObject().put("id", cm.id).put("uid", u == null ? "" : u.userid).put("uname", name)
                .put("img", img).put("text", cm.text).put("time", cm.time).put("type", "1")
                .put("thumbnum", String.valueOf(cm.likers.size()))
                .put("isthumb", viewer != null && cm.likers.contains(viewer) ? "1" : "0")
                .put("ispass", 1).put("num", "0").put("count", 0).put("res", new JSONArray());
    }

    /**
     * An item's comments {newid, page, rows, pagetime}, oldest first. Page 1 gives the pagetime
     * of the listing; later pages with it leave out what came after, so pages don't shift.
     */
    public Object AI1007(Call c) throws Exception {
        List<Comment> all = new ArrayList<>(comments(item(c.body.optString("newid"))));
        String pagetime = c.body.optString("pagetime");
        int page = Math.max(1, c.body.optInt("page", 1));
        if (page > 1 && !pagetime.isEmpty()) {
            List<Comment> seen = new ArrayList<>();
            for (Comment cm : all) {
                if (cm.time.compareTo(pagetime) <= 0) {
                    seen.add(cm);
                }
            }
            all = seen;
        } else {
            pagetime = now();
        }
        int rows = c.body.optInt("rows", 10);
        if (rows <= 0) {
            rows = 10;
        }
        String viewer = accounts().loggedIn(c.session);
        JSONArray replys = new JSONArray();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
            replys.put(reply(all.get(i), viewer));
        }
        return new JSONObject().put("replys", replys).put("pagetime", pagetime).put("total", all.size());
    }

    /** Writes a comment {newid, newtitle, text, loginname, chnlId}; id = the new comment's. */
    public Object AI1003(Call c) throws Exception {
        String login = caller(c);
        String newid = item(c.body.optString("newid"));
        String text = c.body.optString("text").trim();
        if (text.isEmpty()) {
            throw new ApiError("0018");
        }
        Comment cm = new Comment(String.valueOf(ids.incrementAndGet()), newid, login, text, now());
        comments(newid).add(cm);
        return new JSONObject().put("id", cm.id);
    }

    /** Deletes comments {rids: ids, comma-separated} of the user logged in on the session. */
    public Object AI1006(Call c) throws Exception {
        String login = accounts().loggedIn(c.session);
        if (login == null) {
            throw new ApiError("1001");
        }
        String rids = c.body.optString("rids").trim();
        if (rids.isEmpty()) {
            throw new ApiError("0018");
        }
        List<Comment> gone = new ArrayList<>();
        for (String id : rids.split(",")) {
            Comment cm = comment(id.trim());
            if (!cm.loginname.equals(login)) {
                throw new ApiError("0024");
            }
            gone.add(cm);
        }
        for (Comment cm : gone) {
            comments(cm.newid).remove(cm);
        }
        return new JSONObject().put("count", gone.size());
    }

    /** Toggles the caller's like of a comment {id, loginname, isesc}: thumbs 1 liked, -1 taken back. */
    public Object AL1004(Call c) throws Exception {
        Comment cm = comment(c.body.optString("id"));
        String login = caller(c);
        synchronized (cm.likers) {
            String thumbs = cm.likers.remove(login) ? "-1" : "1";
            if ("1".equals(thumbs)) {
                cm.likers.add(login);
            }
            return new JSONObject().put("thumbs", thumbs).put("thumbnum", String.valueOf(cm.likers.size()));
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
