// Part of the stand-in for the app's servers (stubs/server): the live rooms.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;
import com.calbedor.jike.server.NewsServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live rooms (liveroom.json): a room's page with its clips (newsLive), its posts page by page
 * (newsLiveRoom), collecting a room (setCollect.json, kept per user while the server runs), and
 * AN1004, which resolves a stream address to a playable file of the asked definition.
 */
public class LiveRoomHandlers {

    static final String IMG = "http://img.liveroom.example/";
    static final String VIDEO = "http://video.liveroom.example/";
    static final String SHARE = "http://live.example/portal/liveShare?id=";

    /** Pinned posts first, then newest first. */
    private static final Comparator<JSONObject> ORDER = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            int top = Boolean.compare(b.optBoolean("top"), a.optBoolean("top"));
            return top != 0 ? top : b.optString("time").compareTo(a.optString("time"));
        }
    };

    public final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** User id -> ids of the rooms the user collected. */
    public final Map<String, Set<String>> collects = new ConcurrentHashMap<>();
    private final JSONObject authors;
    /** Stream path -> definition -> file path. */
    private final Map<String, JSONObject> streams = new LinkedHashMap<>();

    public LiveRoomHandlers(NewsServer server) throws JSONException {
        JSONObject data = NewsServer.json("liveroom.json");
        authors = data.getJSONObject("authors");
        JSONArray list = data.getJSONArray("rooms");
        for (int i = 0; i < list.length(); i++) {
            JSONObject room = list.getJSONObject(i);
            rooms.put(room.getString("id"), room);
        }
        JSONArray s = data.getJSONArray("streams");
        for (int i = 0; i < s.length(); i++) {
            streams.put(s.getJSONObject(i).getString("path"), s.getJSONObject(i).getJSONObject("renditions"));
        }
        server.path("/portal/newsLive", this::newsLive);
        server.path("/portal/setCollect.json", this::setCollect);
        server.path("/api/newsLiveRoom", this::newsLiveRoom);
    }

    private static byte[] bytes(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("msgcode", "-1").put("message", message);
    }

    public boolean collected(String user, String room) {
        Set<String> set = collects.get(user);
        return set != null && set.contains(room);
    }

    /** A room {id}: title, summary, pictures and clips; isCollect for the user named, if any. */
    byte[] newsLive(Request request) throws JSONException {
        String id = request.params.getOrDefault("id", "");
        JSONObject room = rooms.get(id);
        if (room == null) {
            return bytes(failure("直播不存在"));
        }
        JSONArray clips = new JSONArray();
        JSONArray list = room.getJSONArray("clips");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            clips.put(new JSONObject().put("title", c.getString("title"))
                    .put("pic", IMG + c.getString("pic")).put("adds", VIDEO + c.getString("video")));
        }
        String user = request.params.getOrDefault("user", "");
        String shrPic = room.optString("shrPic");
        JSONObject out = new JSONObject().put("id", id).put("title", room.getString("title"))
                .put("summary", room.opt("summary"))
                .put("picture", IMG + room.getString("picture"))
                .put("shrPic", shrPic.isEmpty() ? "" : IMG + shrPic)
                .put("isCollect", collected(user, id) ? "Y" : "N")
                .put("dataLivs", clips);
        return bytes(new JSONObject().put("msgcode", "0").put("data", out));
    }

    /** {user, id, isCollect Y|N, classify}: collects or uncollects the room for the user. */
    byte[] setCollect(Request request) throws JSONException {
        String user = request.params.getOrDefault("user", "");
        String id = request.params.getOrDefault("id", "");
        String state = request.params.getOrDefault("isCollect", "");
        if (user.isEmpty()) {
            return bytes(failure("请先登录"));
        }
        if (!rooms.containsKey(id)) {
            return bytes(failure("直播不存在"));
        }
        Set<String> set = collects.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        if ("Y".equals(state)) {
            set.add(id);
        } else if ("N".equals(state)) {
            set.remove(id);
        } else {
            return bytes(failure("参数错误"));
        }
        return bytes(new JSONObject().put("msgcode", "0").put("isCollect", state));
    }

    /**
     * A page {id, pageSize, pageIndex} of a room's posts; msgcode -1 when the page is empty. The
     * pictures travel as a JSON array inside a string, as the screens read them.
     */
    byte[] newsLiveRoom(Request request) throws JSONException {
        String id = request.params.getOrDefault("id", "");
        int size = Math.max(1, parse(request.params.get("pageSize"), 20));
        int index = Math.max(1, parse(request.params.get("pageIndex"), 1));
        JSONObject room = rooms.get(id);
        List<JSONObject> posts = new ArrayList<>();
        if (room != null) {
            JSONArray list = room.getJSONArray("posts");
            for (int i = 0; i < list.length(); i++) {
                posts.add(list.getJSONObject(i));
            }
            Collections.sort(posts, ORDER);
        }
        JSONArray page = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(posts.size(), index * size); i++) {
            JSONObject p = posts.get(i);
            JSONObject author = authors.getJSONObject(p.getString("author"));
            JSONArray pics = new JSONArray();
            JSONArray raw = p.getJSONArray("pics");
            for (int j = 0; j < raw.length(); j++) {
                pics.put(IMG + raw.getString(j));
            }
            page.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title"))
                    .put("summary", p.opt("text")).put("name", author.getString("name"))
                    .put("img", IMG + author.getString("avatar")).put("pubtime", p.getString("time"))
                    .put("isTop", p.optBoolean("top") ? "1" : "0")
                    .put("picCount", String.valueOf(pics.length())).put("dataPics", pics.toString())
                    .put("link", p.has("video") ? VIDEO + p.getString("video") : JSONObject.NULL)
                    .put("bigPic", p.has("cover") ? IMG + p.getString("cover") : JSONObject.NULL));
        }
        return bytes(new JSONObject().put("msgcode", page.length() == 0 ? "-1" : "0")
                .put("shareUrl", room == null ? "" : SHARE + id).put("data", page));
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Resolves a stream {videopath, definition} to a file: the asked definition, else the
     * best one below it, else the lowest; on the stream's own host when it names one.
     */
    public Object AN1004(Call c) throws Exception {
        String path = c.body.optString("videopath").trim();
        if (path.isEmpty()) {
            throw new ApiError("0018");
        }
        URI uri = URI.create(path.replace(" ", "%20"));
        String key = uri.getPath() == null ? path : uri.getPath();
        JSONObject renditions = streams.get(key.startsWith("/") ? key : "/" + key);
        if (renditions == null) {
            throw new ApiError("0034");
        }
        int wanted = parse(c.body.optString("definition"), 1);
        String file = null;
        int best = Integer.MIN_VALUE;
        int lowest = Integer.MAX_VALUE;
        String lowestFile = null;
        for (String d : iterable(renditions.keys())) {
            int level = parse(d, 0);
            if (level <= wanted && level > best) {
                best = level;
                file = renditions.getString(d);
            }
            if (level < lowest) {
                lowest = level;
                lowestFile = renditions.getString(d);
            }
        }
        if (file == null) {
            file = lowestFile;
        }
        String video = uri.getHost() == null ? VIDEO + file : uri.resolve("/" + file).toString();
        return new JSONObject().put("video", video);
    }

    private static <T> Iterable<T> iterable(final java.util.Iterator<T> it) {
        return () -> it;
    }
}
