// Part of the stand-in for the app's servers (stubs/server): likes, collections, shares and reports.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The detail screens' calls: likes (per user and item; the like counts are ContentHandlers'
 * thumbs), collections and shares per login name, and reports. Likes carry no login name, so the
 * liker is the user logged in on the session, else the device. Items are ContentHandlers'.
 */
public class DetailHandlers {

    private final NewsServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** Liker (login name, or "device:" + device code) -> the item ids they like. */
    public final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** Login name -> item id -> collection record (the item as lists show it, with id and coltime). */
    public final Map<String, LinkedHashMap<String, JSONObject>> collections = new ConcurrentHashMap<>();
    /** Shares as recorded, oldest first (the item with id, loginname, third, sharetype, rpid, sharetime). */
    public final List<JSONObject> shares = new CopyOnWriteArrayList<>();
    /** Reports as received, oldest first. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public DetailHandlers(NewsServer server) {
        this.server = server;
    }

    private ContentHandlers content() {
        return server.handler(ContentHandlers.class);
    }

    private JSONObject item(String newid) {
        JSONObject it = content().item(newid);
        if (it == null) {
            throw new ApiError("0034");
        }
        return it;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The login name the session logged in with, else the device. */
    private String liker(Call c) {
        String login = c.body.optString("loginname");
        if (login.isEmpty()) {
            AccountHandlers accounts = server.handler(AccountHandlers.class);
            login = accounts == null ? null : accounts.loggedIn(c.session);
        }
        return login == null || login.isEmpty() ? "device:" + c.session.device : login;
    }

    private Set<String> liked(String liker) {
        synchronized (likes) {
            Set<String> set = likes.get(liker);
            if (set == null) {
                set = Collections.synchronizedSet(new LinkedHashSet<String>());
                likes.put(liker, set);
            }
            return set;
        }
    }

    private AtomicInteger thumbs(String newid) {
        Map<String, AtomicInteger> thumbs = content().thumbs;
        synchronized (thumbs) {
            AtomicInteger n = thumbs.get(newid);
            if (n == null) {
                n = new AtomicInteger();
                thumbs.put(newid, n);
            }
            return n;
        }
    }

    /** A known user's login name; 0017 for an unknown one. */
    private String user(String name) {
        AccountHandlers.User u = server.handler(AccountHandlers.class).user(name);
        if (u == null) {
            throw new ApiError("0017");
        }
        return u.loginname;
    }

    /** The item as lists show it, or for an id the store doesn't hold, what the request names. */
    private JSONObject record(Call c) throws JSONException {
        String newid = c.body.optString("newid");
        JSONObject it = content().item(newid);
        JSONObject r = it == null
                ? new JSONObject().put("newid", newid).put("chnlid", c.body.optString("chnlid")).put("img", "")
                : content().listItem(it);
        String title = c.body.optString("newtitle");
        if (!title.isEmpty()) {
            r.put("newtitle", title);
        }
        if (!r.has("title")) {
            r.put("title", title);
        }
        return r.put("id", String.valueOf(ids.incrementAndGet()));
    }

    // ---- likes ----

    /** Like state {chnlid, newid}: up 1 when the caller likes the item, else 0; agree = its likes. */
    public Object AL1001(Call c) throws Exception {
        String newid = c.body.optString("newid");
        item(newid);
        return new JSONObject().put("up", liked(liker(c)).contains(newid) ? 1 : 0)
                .put("agree", String.valueOf(thumbs(newid).get()));
    }

    /** Toggles the caller's like {chnlid, newid, isok, esc}: thumbs 1 liked, -1 taken back. */
    public Object AL1003(Call c) throws Exception {
        String newid = c.body.optString("newid");
        item(newid);
        Set<String> mine = liked(liker(c));
        synchronized (mine) {
            if (mine.remove(newid)) {
                thumbs(newid).decrementAndGet();
                return new JSONObject().put("thumbs", "-1");
            }
            mine.add(newid);
            thumbs(newid).incrementAndGet();
            return new JSONObject().put("thumbs", "1");
        }
    }

    // ---- collections ----

    private LinkedHashMap<String, JSONObject> collected(String login) {
        synchronized (collections) {
            LinkedHashMap<String, JSONObject> mine = collections.get(login);
            if (mine == null) {
                mine = new LinkedHashMap<>();
                collections.put(login, mine);
            }
            return mine;
        }
    }

    /** Collect state {loginname, newid}: collect "1" or "0"; nobody logged in has none. */
    public Object AJ1005(Call c) throws Exception {
        String login = c.body.optString("loginname");
        String newid = c.body.optString("newid");
        boolean has = false;
        if (!login.isEmpty()) {
            LinkedHashMap<String, JSONObject> mine = collected(user(login));
            synchronized (mine) {
                has = mine.containsKey(newid);
            }
        }
        return new JSONObject().put("collect", has ? "1" : "0");
    }

    /** Toggles a collection {loginname, newid, chnlid, newtitle}: collect "1" collected, "0" removed. */
    public Object AJ1003(Call c) throws Exception {
        String newid = c.body.optString("newid");
        if (newid.isEmpty()) {
            throw new ApiError("0018");
        }
        LinkedHashMap<String, JSONObject> mine = collected(user(c.body.optString("loginname")));
        synchronized (mine) {
            if (mine.remove(newid) != null) {
                return new JSONObject().put("collect", "0");
            }
            mine.put(newid, record(c).put("coltime", now()));
        }
        return new JSONObject().put("collect", "1");
    }

    /** A user's collections, the latest first. */
    public List<JSONObject> collections(String login) {
        List<JSONObject> list = new ArrayList<>();
        LinkedHashMap<String, JSONObject> mine = collections.get(login);
        if (mine != null) {
            synchronized (mine) {
                list.addAll(mine.values());
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Removes the collection record with that id, whoever holds it; false if there is none. */
    public boolean removeCollection(String id) {
        for (LinkedHashMap<String, JSONObject> mine : collections.values()) {
            synchronized (mine) {
                for (Map.Entry<String, JSONObject> e : mine.entrySet()) {
                    if (e.getValue().optString("id").equals(id)) {
                        mine.remove(e.getKey());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ---- shares and reports ----

    /** Records a share {loginname, chnlid, newid, newtitle, type, rpid, third}; num = the item's shares. */
    public Object AK1004(Call c) throws Exception {
        String newid = c.body.optString("newid");
        if (newid.isEmpty()) {
            throw new ApiError("0018");
        }
        shares.add(record(c).put("loginname", c.body.optString("loginname"))
                .put("third", c.body.optInt("third")).put("sharetype", c.body.optInt("type"))
                .put("rpid", c.body.optString("rpid")).put("sharetime", now()));
        int num = 0;
        for (JSONObject s : shares) {
            if (newid.equals(s.optString("newid"))) {
                num++;
            }
        }
        return new JSONObject().put("num", num);
    }

    /** A user's shares, the latest first. */
    public List<JSONObject> shares(String login) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : shares) {
            if (s.optString("loginname").equals(login)) {
                list.add(s);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * A report {loginname, rid, resourcetype (1 news), text, type 1-7 (the reason), Isblock (1
     * anonymous, 2 named)}; a news report must name an item.
     */
    public Object AI1005(Call c) throws Exception {
        String login = user(c.body.optString("loginname"));
        String rid = c.body.optString("rid");
        int reason = c.body.optInt("type");
        String text = c.body.optString("text").trim();
        if (rid.isEmpty() || text.isEmpty() || reason < 1 || reason > 7) {
            throw new ApiError("0018");
        }
        if ("1".equals(c.body.optString("resourcetype"))) {
            item(rid);
        }
        String id = String.valueOf(ids.incrementAndGet());
        reports.add(new JSONObject().put("id", id).put("loginname", login).put("rid", rid)
                .put("resourcetype", c.body.optString("resourcetype")).put("type", reason).put("text", text)
                .put("anonymous", "1".equals(c.body.optString("Isblock"))).put("time", now()));
        return new JSONObject().put("id", id);
    }
}
