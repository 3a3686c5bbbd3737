// Part of the stand-in for the app's servers (stubs/server): my collections, history and shares.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * "Mine" lists: a user's collections (AJ1002, AJ1004), reading history (AM1003, AM1006) and
 * shares (AK1002). The records themselves are kept by DetailHandlers (collect, share) and
 * ContentHandlers (visits, recorded by AM1001); this class reads and trims them.
 */
public class WebHandlers {

    private final NewsServer server;

    public WebHandlers(NewsServer server) {
        this.server = server;
    }

    private DetailHandlers details() {
        return server.handler(DetailHandlers.class);
    }

    private ContentHandlers content() {
        return server.handler(ContentHandlers.class);
    }

    /** The page {page, rows} of a list, as copies. */
    private static JSONArray page(List<JSONObject> all, JSONObject body) throws JSONException {
        int page = Math.max(1, body.optInt("page", 1));
        int rows = body.optInt("rows", 10);
        if (rows <= 0) {
            rows = 10;
        }
        JSONArray a = new JSONArray();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
            a.put(new JSONObject(all.get(i).toString()));
        }
        return a;
    }

    private static String login(Call c) {
        String login = c.body.optString("loginname");
        if (login.isEmpty()) {
            throw new ApiError("0018");
        }
        return login;
    }

    // ---- collections ----

    /** A user's collections {loginname, page, rows}, the latest first: collects, total. */
    public Object AJ1002(Call c) throws Exception {
        AccountHandlers.User u = server.handler(AccountHandlers.class).user(login(c));
        if (u == null) {
            throw new ApiError("0017");
        }
        List<JSONObject> all = details().collections(u.loginname);
        return new JSONObject().put("collects", page(all, c.body)).put("total", all.size());
    }

    /** Deletes collection records {ids: one id or several joined by commas}; 0034 if none is found. */
    public Object AJ1004(Call c) throws Exception {
        int removed = 0;
        for (String id : c.body.optString("ids").split(",")) {
            if (!id.trim().isEmpty() && details().removeCollection(id.trim())) {
                removed++;
            }
        }
        if (removed == 0) {
            throw new ApiError("0034");
        }
        return new JSONObject().put("count", removed);
    }

    // ---- reading history ----

    /**
     * A user's reading history {loginname, page, rows}, the latest first: visiteds (each item as
     * lists show it, with newsid and createTime yyyyMMddHHmmss), total, and newsid: every id of
     * the history joined by commas (what "clear all" sends back).
     */
    public Object AM1003(Call c) throws Exception {
        List<JSONObject> all = content().history(login(c));
        JSONArray visiteds = page(all, c.body);
        for (int i = 0; i < visiteds.length(); i++) {
            JSONObject v = visiteds.getJSONObject(i);
            v.put("newsid", v.optString("newid")).put("createTime", v.optString("visittime").replaceAll("\\D", ""));
            if (!v.has("img")) {
                v.put("img", "");
            }
            if (!v.has("title")) {
                v.put("title", "");
            }
        }
        StringBuilder ids = new StringBuilder();
        for (JSONObject v : all) {
            ids.append(ids.length() == 0 ? "" : ",").append(v.optString("newid"));
        }
        return new JSONObject().put("visiteds", visiteds).put("total", all.size()).put("newsid", ids.toString());
    }

    /**
     * Removes items from the history of the user logged in on the session {newsids joined by
     * commas, clean: 1 clears the whole history}; 1001 when nobody is logged in.
     */
    public Object AM1006(Call c) throws Exception {
        String login = server.handler(AccountHandlers.class).loggedIn(c.session);
        if (login == null) {
            throw new ApiError("1001");
        }
        boolean clean = c.body.optInt("clean") == 1;
        String newsids = c.body.optString("newsids");
        if (!clean && newsids.isEmpty()) {
            throw new ApiError("0018");
        }
        Set<String> ids = new HashSet<>(Arrays.asList(newsids.split(",")));
        LinkedHashMap<String, JSONObject> mine = content().visits.get(login);
        int removed = 0;
        if (mine != null) {
            synchronized (mine) {
                for (String id : new ArrayList<>(mine.keySet())) {
                    if (clean || ids.contains(id)) {
                        mine.remove(id);
                        removed++;
                    }
                }
            }
        }
        return new JSONObject().put("count", removed);
    }

    // ---- shares ----

    /** A user's shares {loginname, page, rows}, the latest first: total, shares (type = the share's type). */
    public Object AK1002(Call c) throws Exception {
        List<JSONObject> all = details().shares(login(c));
        JSONArray shares = page(all, c.body);
        for (int i = 0; i < shares.length(); i++) {
            JSONObject s = shares.getJSONObject(i);
            s.put("type", s.optInt("sharetype"));
            // A live broadcast's share opens it by the broadcast's own channel.
            JSONObject it = content().item(s.optString("newid"));
            if (s.optInt("sharetype") == 3 && it != null && it.has("livechnl")) {
                s.put("chnlid", it.getString("livechnl"));
            }
        }
        return new JSONObject().put("total", all.size()).put("shares", shares);
    }
}
