// Part of the stand-in for the app's servers (stubs/server): channels, lists, details, links, clicks and reading history.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;
import com.calbedor.jike.server.NewsServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The content calls: the news tab's channels and each user's order of them, the carousels and
 * paged lists of every kind of channel (news, photos, video and audio, leaders, cities, live
 * broadcasts), item details, links resolved to items, recommendations, clicks and read counts.
 * Items come from the seed files (news.json, city_news.json, live.json, leaders.json,
 * channels.json); clicks, visits and channel orders are kept while the server runs. It also serves
 * the web pages that items, topics, H5 channels and the search link to.
 */
public class ContentHandlers {

    static final String IMG = "http://img.newsportal.example/";
    static final String MEDIA = "http://media.newsportal.example/";
    static final String WWW = "http://www.newsportal.example/";

    /** Item types the app opens as an article, photo set, topic, video or audio. */
    private static final List<Integer> READABLE = Arrays.asList(1, 2, 3, 7, 8);

    /** Recommendations given when the request names no number of rows. */
    private static final int RELATED = 4;

    /** Newest first by publishing time. */
    private static final Comparator<JSONObject> NEWEST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            return b.optString("pubtime").compareTo(a.optString("pubtime"));
        }
    };

    private interface Filter {
        boolean accept(JSONObject item) throws JSONException;
    }

    private final NewsServer server;
    private final JSONObject defaults;
    private final List<JSONObject> order = new CopyOnWriteArrayList<>();

    /** Every item by id (news of all types, city news, leaders' news and CVs, live broadcasts). */
    public final Map<String, JSONObject> items = new ConcurrentHashMap<>();
    /** The news tab's channels in their default order. */
    public final List<JSONObject> channels = new ArrayList<>();
    public final List<JSONObject> leaders = new ArrayList<>();
    /** Live broadcasts by their own channel id, the one their entries are asked by. */
    public final Map<String, JSONObject> lives = new ConcurrentHashMap<>();
    /** Read count per item id; AM1001 adds one. */
    public final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();
    /** Like count per item id, shown in the lists; the likes' handler may change it. */
    public final Map<String, AtomicInteger> thumbs = new ConcurrentHashMap<>();
    /** Login name -> the items the user opened by id, the latest last (records carry "visittime"). */
    public final Map<String, LinkedHashMap<String, JSONObject>> visits = new ConcurrentHashMap<>();
    /** Login name -> channel id -> {order, uad} as the user saved them. */
    public final Map<String, Map<String, JSONObject>> channelOrders = new ConcurrentHashMap<>();

    public ContentHandlers(NewsServer server) throws JSONException {
        this.server = server;
        JSONObject news = NewsServer.json("news.json");
        defaults = news.getJSONObject("defaults");
        for (JSONObject o : objects(news.getJSONArray("items"))) {
            add(o);
        }
        JSONObject city = NewsServer.json("city_news.json");
        for (JSONObject o : objects(city.getJSONArray("items"))) {
            add(o.put("chnlid", city.getString("chnlid")));
        }
        for (JSONObject o : objects(NewsServer.json("live.json").getJSONArray("lives"))) {
            JSONObject live = add(o.put("type", 7).put("live", true));
            lives.put(live.getString("livechnl"), live);
        }
        leaders.addAll(objects(NewsServer.json("leaders.json").getJSONArray("leaders")));
        JSONObject chnls = NewsServer.json("channels.json");
        channels.addAll(objects(chnls.getJSONArray("chnls")));
        JSONObject pages = chnls.getJSONObject("pages");
        for (final JSONObject ch : channels) {
            final JSONObject page = pages.optJSONObject(ch.getString("rid"));
            if (page == null || ch.optString("chnlurl").isEmpty()) {
                continue;
            }
            // Subscription pages (type 12) link items with cc=jw for the app to open natively.
            final boolean jw = ch.getInt("type") == 12;
            server.path(URI.create(ch.getString("chnlurl")).getPath(), new NewsServer.PathHandler() {
                @Override
                public byte[] handle(Request request) throws Exception {
                    return channelPage(request, page, jw, true);
                }
            });
            JSONArray links = page.optJSONArray("links");
            for (int i = 0; links != null && i < links.length(); i++) {
                final JSONObject link = links.getJSONObject(i);
                server.path(URI.create(link.getString("url")).getPath(), new NewsServer.PathHandler() {
                    @Override
                    public byte[] handle(Request request) throws Exception {
                        return channelPage(request, new JSONObject().put("title", link.getString("title"))
                                .put("items", page.getJSONArray("items")), true, false);
                    }
                });
            }
        }
        server.path("/was5/web/search", new NewsServer.PathHandler() {
            @Override
            public byte[] handle(Request request) throws Exception {
                return searchPage(request);
            }
        });
    }

    // ---- channels ----

    /** The news tab's channels; a known user gets the uad and order they saved (AD1002). */
    public Object AD1001(Call c) throws Exception {
        Map<String, JSONObject> saved = channelOrders.get(c.body.optString("loginname"));
        List<JSONObject> fixed = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject ch : channels) {
            JSONObject o = new JSONObject().put("rid", ch.getString("rid")).put("name", ch.getString("name"))
                    .put("type", ch.getInt("type")).put("uad", ch.getInt("uad"))
                    .put("ischange", ch.getInt("ischange")).put("chnlurl", ch.optString("chnlurl"));
            JSONObject s = saved == null ? null : saved.get(ch.getString("rid"));
            if (ch.getInt("ischange") == 2) {
                fixed.add(o);
            } else {
                if (s != null) {
                    o.put("uad", s.getInt("uad"));
                }
                rest.add(o);
            }
        }
        if (saved != null) {
            final Map<String, JSONObject> orders = saved;
            // Saved channels by their order, highest first; channels never saved keep theirs after.
            Collections.sort(rest, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    JSONObject sa = orders.get(a.optString("rid"));
                    JSONObject sb = orders.get(b.optString("rid"));
                    if (sa == null || sb == null) {
                        return sa == null ? (sb == null ? 0 : 1) : -1;
                    }
                    return sb.optInt("order") - sa.optInt("order");
                }
            });
        }
        fixed.addAll(rest);
        return new JSONObject().put("chnls", NewsServer.array(fixed));
    }

    /** Saves a user's channels: list [{id, order, uad}] as an array or its JSON text. */
    public Object AD1002(Call c) throws Exception {
        String login = c.body.optString("loginname");
        if (login.isEmpty()) {
            throw new ApiError("0018");
        }
        Object l = c.body.opt("list");
        JSONArray list;
        if (l instanceof JSONArray) {
            list = (JSONArray) l;
        } else {
            String text = l == null ? "" : l.toString().trim();
            list = text.isEmpty() ? new JSONArray() : new JSONArray(text);
        }
        Map<String, JSONObject> saved = channelOrders.get(login);
        if (saved == null) {
            saved = new ConcurrentHashMap<>();
            channelOrders.put(login, saved);
        }
        int count = 0;
        for (JSONObject e : objects(list)) {
            String rid = e.optString("id");
            if (channel(rid) != null) {
                saved.put(rid, new JSONObject().put("order", e.optInt("order")).put("uad", e.optInt("uad")));
                count++;
            }
        }
        return new JSONObject().put("count", count);
    }

    // ---- lists ----

    /** A channel's paged list; updatetotal counts items newer than pagetime on page 1. */
    public Object AE1001(Call c) throws Exception {
        final String chnlid = c.body.optString("chnlid");
        List<JSONObject> all = select(new Filter() {
            @Override
            public boolean accept(JSONObject it) {
                return chnlid.equals(it.optString("chnlid")) && !it.optBoolean("top") && !it.optBoolean("live");
            }
        });
        String pagetime = c.body.optString("pagetime");
        int page = Math.max(1, c.body.optInt("page", 1));
        int update = 0;
        String newest = pagetime;
        if (page == 1) {
            for (JSONObject it : all) {
                if (pagetime.isEmpty() || it.getString("pubtime").compareTo(pagetime) > 0) {
                    update++;
                }
            }
            if (!all.isEmpty()) {
                newest = all.get(0).getString("pubtime");
            }
        } else if (!pagetime.isEmpty()) {
            // Later pages stay within what page 1 showed, so new items don't shift them.
            List<JSONObject> seen = new ArrayList<>();
            for (JSONObject it : all) {
                if (it.getString("pubtime").compareTo(pagetime) <= 0) {
                    seen.add(it);
                }
            }
            all = seen;
        }
        JSONArray news = new JSONArray();
        for (JSONObject it : page(all, c.body, 10)) {
            news.put(counted(listItem(it), c.body));
        }
        return new JSONObject().put("news", news).put("updatetotal", update).put("pagetime", newest)
                .put("total", all.size());
    }

    /** A channel's carousel. */
    public Object AE1007(Call c) throws Exception {
        final String chnlid = c.body.optString("chnlid");
        JSONArray news = new JSONArray();
        for (JSONObject it : order) {
            if (chnlid.equals(it.optString("chnlid")) && it.optBoolean("top")) {
                news.put(cover(listItem(it)));
            }
        }
        return new JSONObject().put("news", news);
    }

    /** A video or audio channel's paged list. */
    public Object AE1004(Call c) throws Exception {
        final String chnlid = c.body.optString("chnlid");
        List<JSONObject> all = select(new Filter() {
            @Override
            public boolean accept(JSONObject it) {
                return chnlid.equals(it.optString("chnlid")) && !it.optBoolean("top") && !it.optBoolean("live");
            }
        });
        JSONArray news = new JSONArray();
        for (JSONObject it : page(all, c.body, 10)) {
            news.put(counted(videoItem(it), c.body));
        }
        JSONObject ch = channel(chnlid);
        return new JSONObject().put("news", news).put("total", String.valueOf(all.size()))
                .put("chnlimg", ch == null ? "" : url(IMG, ch.optString("chnlpic")));
    }

    /** A leaders' channel: each leader with the three latest of their news. */
    public Object AE1005(Call c) throws Exception {
        String chnlid = c.body.optString("chnlid");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject l : leaders) {
            if (chnlid.equals(l.optString("chnl"))) {
                all.add(l);
            }
        }
        JSONArray chnls = new JSONArray();
        for (JSONObject l : page(all, c.body, 10)) {
            JSONArray news = new JSONArray();
            for (JSONObject it : page(byChannel(l.getString("newcid")), new JSONObject(), 3)) {
                news.put(listItem(it));
            }
            chnls.put(new JSONObject().put("chnlid", l.getString("chnlid")).put("chnlname", l.getString("chnlname"))
                    .put("img", url(IMG, l.optString("img"))).put("summary", l.optString("summary"))
                    .put("resumecid", l.getString("resumecid")).put("resumectype", l.getInt("resumectype"))
                    .put("newcid", l.getString("newcid")).put("news", news));
        }
        return new JSONObject().put("chnls", chnls).put("total", String.valueOf(all.size()));
    }

    /** A leader's news, paged. */
    public Object AE1006(Call c) throws Exception {
        List<JSONObject> all = byChannel(c.body.optString("newcid"));
        JSONArray news = new JSONArray();
        for (JSONObject it : page(all, c.body, 10)) {
            news.put(listItem(it));
        }
        return new JSONObject().put("news", news).put("total", all.size());
    }

    /** A city's paged news by zone. */
    public Object AE1008(Call c) throws Exception {
        List<JSONObject> all = byZone(c.body.optString("zone"), false);
        JSONArray news = new JSONArray();
        for (JSONObject it : page(all, c.body, 10)) {
            news.put(counted(listItem(it), c.body));
        }
        return new JSONObject().put("news", news).put("total", all.size());
    }

    /** A city's carousel by zone. */
    public Object AE1009(Call c) throws Exception {
        JSONArray news = new JSONArray();
        for (JSONObject it : byZone(c.body.optString("zone"), true)) {
            news.put(cover(listItem(it)));
        }
        return new JSONObject().put("news", news);
    }

    /** A live channel's broadcasts: chnls[] with each broadcast's own channel id as id. */
    public Object AE1014(Call c) throws Exception {
        final String chnlid = c.body.optString("chnlid");
        List<JSONObject> all = select(new Filter() {
            @Override
            public boolean accept(JSONObject it) {
                return chnlid.equals(it.optString("chnlid")) && it.optBoolean("live");
            }
        });
        JSONArray chnls = new JSONArray();
        for (JSONObject it : page(all, c.body, 10)) {
            String id = it.getString("id");
            chnls.put(new JSONObject().put("id", it.getString("livechnl")).put("docid", id).put("type", "7")
                    .put("title", it.getString("title")).put("img", first(it.getJSONArray("pics")))
                    .put("status", it.getString("status")).put("clicknum", String.valueOf(clicks(id))));
        }
        return new JSONObject().put("chnls", chnls).put("total", String.valueOf(all.size()));
    }

    /** A live broadcast's entries by its channel id; sort 1 oldest first, otherwise newest first. */
    public Object AE1015(Call c) throws Exception {
        JSONObject live = lives.get(c.body.optString("chnlid"));
        List<JSONObject> all = new ArrayList<>();
        if (live != null) {
            all.addAll(objects(live.getJSONArray("entries")));
        }
        Collections.sort(all, NEWEST);
        if (c.body.optInt("sort", 2) == 1) {
            Collections.reverse(all);
        }
        JSONArray news = new JSONArray();
        for (JSONObject e : page(all, c.body, 10)) {
            news.put(new JSONObject().put("docid", e.getString("id")).put("type", "7")
                    .put("title", e.getString("title")).put("summary", e.getString("title"))
                    .put("pubtime", e.getString("pubtime")).put("pubtimefull", e.getString("pubtime"))
                    .put("videopath", e.getString("videopath")).put("videoimg", e.getString("videoimg")));
        }
        return new JSONObject().put("news", news).put("total", String.valueOf(all.size()));
    }

    // ---- details ----

    /** An item's detail; 0034 when there is no such item. */
    public Object AE1002(Call c) throws Exception {
        return detail(found(item(c.body.optString("newid"))));
    }

    /** A topic: its page URL with title, summary and pictures. */
    public Object AE1003(Call c) throws Exception {
        JSONObject it = found(item(c.body.optString("newid")));
        JSONArray pics = it.getJSONArray("pics");
        return new JSONObject().put("docpuburl", it.getString("docpuburl")).put("title", it.getString("title"))
                .put("summary", it.getString("summary")).put("imgs", join(pics, pics.length()))
                .put("outlinepic", first(pics)).put("praise", it.optString("praise", "1"));
    }

    /** An item's detail by its link. */
    public Object AE1010(Call c) throws Exception {
        return detail(found(byLink(c.body.optString("newlink"))));
    }

    /** Resolves a link to the item it names: its type and ids. */
    public Object AE1011(Call c) throws Exception {
        JSONObject it = found(byLink(c.body.optString("newlink")));
        int type = it.getInt("type");
        return new JSONObject().put("type", type).put("newtype", type).put("chnlid", it.getString("chnlid"))
                .put("newid", it.getString("id")).put("title", it.getString("title"))
                .put("newtitle", it.getString("title")).put("img", first(it.getJSONArray("pics")))
                .put("docpuburl", it.getString("docpuburl"));
    }

    /** Recommendations for an item: readable items of its channel (and zone), newest first. */
    public Object AE1013(Call c) throws Exception {
        JSONObject it = item(c.body.optString("newid"));
        List<JSONObject> all = it == null ? new ArrayList<JSONObject>() : related(it);
        JSONArray news = new JSONArray();
        for (JSONObject o : page(all, c.body, RELATED)) {
            news.put(cover(listItem(o)));
        }
        return new JSONObject().put("news", news).put("total", all.size());
    }

    // ---- clicks ----

    /** Records a click: one more read, and the item in the user's visits when logged in. */
    public Object AM1001(Call c) throws Exception {
        String newid = c.body.optString("newid");
        if (newid.isEmpty()) {
            throw new ApiError("0018");
        }
        int num = counter(clicks, newid).incrementAndGet();
        String login = c.body.optString("loginname");
        if (!login.isEmpty()) {
            JSONObject it = item(newid);
            JSONObject record = it == null
                    ? new JSONObject().put("newid", newid).put("chnlid", c.body.optString("chnlid"))
                    : listItem(it);
            record.put("visittime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            LinkedHashMap<String, JSONObject> mine;
            synchronized (visits) {
                mine = visits.get(login);
                if (mine == null) {
                    mine = new LinkedHashMap<>();
                    visits.put(login, mine);
                }
            }
            synchronized (mine) {
                mine.remove(newid);
                mine.put(newid, record);
            }
        }
        return new JSONObject().put("num", String.valueOf(num));
    }

    /** An item's read count. */
    public Object AM1002(Call c) throws Exception {
        String newid = c.body.optString("newid");
        if (item(newid) == null && !clicks.containsKey(newid)) {
            throw new ApiError("0034");
        }
        return new JSONObject().put("num", String.valueOf(clicks(newid)));
    }

    // ---- the store, for this and other handlers ----

    /** Adds (or replaces) an item given in the seed form; returns the stored item. */
    public synchronized JSONObject add(JSONObject seed) throws JSONException {
        final JSONObject it = new JSONObject(seed.toString());
        final String id = it.getString("id");
        int type = it.getInt("type");
        JSONArray pics = new JSONArray();
        JSONArray photos = it.optJSONArray("photos");
        if (photos != null) {
            JSONArray content = new JSONArray();
            for (int i = 0; i < photos.length(); i++) {
                JSONArray p = photos.getJSONArray(i);
                String file = url(IMG, p.getString(0));
                pics.put(file);
                content.put(new JSONObject().put("appfile", file).put("appdesc", p.optString(1)));
            }
            it.put("photos", content);
        } else {
            JSONArray given = it.optJSONArray("pics");
            for (int i = 0; given != null && i < given.length(); i++) {
                pics.put(url(IMG, given.getString(i)));
            }
        }
        it.put("pics", pics);
        for (String k : new String[]{"video", "audio", "stream"}) {
            if (it.has(k)) {
                it.put(k, url(MEDIA, it.getString(k)));
            }
        }
        if (!it.has("text")) {
            it.put("text", new JSONArray());
        }
        JSONArray text = it.getJSONArray("text");
        if (!it.has("summary")) {
            it.put("summary", text.length() > 0 ? text.getString(0) : it.getString("title"));
        }
        if (!it.has("source")) {
            it.put("source", defaults.getString("source"));
        }
        if (!it.has("editor")) {
            it.put("editor", defaults.getString("editor"));
        }
        JSONArray entries = it.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            e.put("videopath", url(MEDIA, e.optString("video"))).put("videoimg", url(IMG, e.optString("pic")));
        }
        it.put("docpuburl", type == 5 ? "" : WWW + (type == 3 ? "zt/" : "content/") + id + ".html");
        JSONObject old = items.put(id, it);
        if (old != null) {
            order.remove(old);
        }
        order.add(it);
        if (!clicks.containsKey(id)) {
            clicks.put(id, new AtomicInteger(it.optInt("clicknum")));
        }
        if (!thumbs.containsKey(id)) {
            thumbs.put(id, new AtomicInteger(it.optInt("thumbnum")));
        }
        if (type != 5) {
            server.path(URI.create(it.getString("docpuburl")).getPath(), new NewsServer.PathHandler() {
                @Override
                public byte[] handle(Request request) throws Exception {
                    return itemPage(request, items.get(id));
                }
            });
        }
        if (it.has("url")) {
            server.path(URI.create(it.getString("url")).getPath(), new NewsServer.PathHandler() {
                @Override
                public byte[] handle(Request request) throws Exception {
                    JSONObject h5 = items.get(id);
                    return html(request, h5.getString("title"), paragraphs(h5.getJSONArray("text")));
                }
            });
        }
        return it;
    }

    public JSONObject item(String id) {
        return id == null ? null : items.get(id);
    }

    /** The item a link names (its page or H5 address, any host, query ignored, with or without slashes). */
    public JSONObject byLink(String link) {
        if (link == null || link.isEmpty()) {
            return null;
        }
        String key = link.replaceAll("[?#].*$", "").replace("/", "");
        for (JSONObject it : order) {
            if (key.endsWith(pathKey(it.optString("docpuburl"))) || it.has("url") && key.endsWith(pathKey(it.optString("url")))) {
                return it;
            }
        }
        return null;
    }

    public int clicks(String id) {
        AtomicInteger n = clicks.get(id);
        return n == null ? 0 : n.get();
    }

    /** A user's visits, the latest first. */
    public List<JSONObject> history(String login) {
        List<JSONObject> list = new ArrayList<>();
        LinkedHashMap<String, JSONObject> mine = visits.get(login);
        if (mine != null) {
            synchronized (mine) {
                list.addAll(mine.values());
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** An item as the lists show it (Chnl.New): ids, type, titles, pictures by form, counts. */
    public JSONObject listItem(JSONObject it) throws JSONException {
        String id = it.getString("id");
        int type = it.getInt("type");
        JSONArray pics = it.getJSONArray("pics");
        JSONObject n = new JSONObject().put("newid", id).put("chnlid", it.getString("chnlid"))
                .put("type", type).put("newtype", type)
                .put("title", it.getString("title")).put("newtitle", it.getString("title"))
                .put("summary", it.getString("summary")).put("source", it.getString("source"))
                .put("pubtime", it.getString("pubtime")).put("docpuburl", it.getString("docpuburl"))
                .put("clicknum", clicks(id)).put("thumbnum", String.valueOf(thumbs.get(id).get()));
        // Forms: type 2 is the big picture with all photos; others show none, one or three.
        int imgnum;
        if (type == 2) {
            imgnum = pics.length();
        } else if (type == 5) {
            imgnum = 0;
            n.put("advurl", it.getString("advurl"));
        } else {
            imgnum = pics.length() >= 3 ? 3 : Math.min(1, pics.length());
        }
        n.put("img", join(pics, imgnum)).put("imgnum", imgnum);
        if (type == 7 || type == 8) {
            n.put("videopath", media(it)).put("videoimg", first(pics));
        }
        return n;
    }

    /** An item as the video and audio lists show it (VideoBean). */
    public JSONObject videoItem(JSONObject it) throws JSONException {
        String id = it.getString("id");
        int type = it.getInt("type");
        String pubtime = it.getString("pubtime");
        int hour = pubtime.length() >= 13 ? Integer.parseInt(pubtime.substring(11, 13)) : 0;
        JSONObject v = new JSONObject().put("docid", id).put("videoid", id).put("type", String.valueOf(type))
                .put("title", it.getString("title")).put("shorttitle", it.optString("short", it.getString("title")))
                .put("summary", it.getString("summary")).put("source", it.getString("source"))
                .put("pubtime", pubtime).put("pubtimefull", pubtime)
                .put("pubtimeday", pubtime.length() >= 10 ? pubtime.substring(0, 10) : pubtime)
                .put("ispm", hour >= 12 ? 1 : 0)
                .put("clicknum", String.valueOf(clicks(id))).put("thumbnum", String.valueOf(thumbs.get(id).get()))
                .put("videopath", media(it)).put("videoimg", first(it.getJSONArray("pics")));
        if (type == 5) {
            v.put("advurl", it.getString("advurl"));
        }
        return v;
    }

    /**
     * An item's detail: the list fields plus content (HTML; the URL for H5 items; [{appfile,
     * appdesc}] for photo sets), editor, original title, praise "1" (likes allowed), pictures,
     * related count, and for live broadcasts the status as rlink with the stream as videopath.
     */
    public JSONObject detail(JSONObject it) throws JSONException {
        JSONObject d = listItem(it);
        int type = it.getInt("type");
        JSONArray pics = it.getJSONArray("pics");
        d.put("editor", it.getString("editor")).put("originaltitle", it.optString("originaltitle", it.getString("title")))
                .put("praise", it.optString("praise", "1")).put("imgs", join(pics, pics.length()))
                .put("outlinepic", first(pics)).put("oradd", it.optString("url", it.getString("docpuburl")))
                .put("relnum", Math.min(related(it).size(), RELATED));
        if (type == 2) {
            d.put("content", it.getJSONArray("photos"));
        } else if (type == 4 || type == 6) {
            d.put("content", it.getString("url"));
        } else {
            d.put("content", content(it));
        }
        if (it.optBoolean("live")) {
            d.put("rlink", it.getString("status")).put("videopath", it.optString("stream"))
                    .put("videoimg", first(pics));
        }
        return d;
    }

    // ---- helpers ----

    private JSONObject channel(String rid) {
        for (JSONObject ch : channels) {
            if (ch.optString("rid").equals(rid)) {
                return ch;
            }
        }
        return null;
    }

    private List<JSONObject> select(Filter filter) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject it : order) {
            if (filter.accept(it)) {
                list.add(it);
            }
        }
        Collections.sort(list, NEWEST);
        return list;
    }

    private List<JSONObject> byChannel(final String chnlid) throws JSONException {
        return select(new Filter() {
            @Override
            public boolean accept(JSONObject it) {
                return chnlid.equals(it.optString("chnlid"));
            }
        });
    }

    private List<JSONObject> byZone(final String zone, final boolean top) throws JSONException {
        return select(new Filter() {
            @Override
            public boolean accept(JSONObject it) {
                return zone.equals(it.optString("zone")) && it.optBoolean("top") == top;
            }
        });
    }

    /** Readable items of the same channel and zone, not the item itself, newest first. */
    private List<JSONObject> related(final JSONObject item) throws JSONException {
        return select(new Filter() {
            @Override
            public boolean accept(JSONObject it) throws JSONException {
                return it != item && it.getString("chnlid").equals(item.getString("chnlid"))
                        && it.optString("zone").equals(item.optString("zone"))
                        && READABLE.contains(it.getInt("type")) && !it.optBoolean("live");
            }
        });
    }

    private static List<JSONObject> page(List<JSONObject> all, JSONObject body, int rows) {
        int page = Math.max(1, body.optInt("page", 1));
        int size = body.optInt("rows", rows);
        if (size <= 0) {
            size = rows;
        }
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Leaves out clicknum / thumbnum when the request asks not to get them. */
    private static JSONObject counted(JSONObject n, JSONObject body) {
        if (body.has("getclick") && !"1".equals(body.optString("getclick"))) {
            n.remove("clicknum");
        }
        if (body.has("getthumb") && !"1".equals(body.optString("getthumb"))) {
            n.remove("thumbnum");
        }
        return n;
    }

    /** Carousels and recommendations show one picture. */
    private static JSONObject cover(JSONObject n) throws JSONException {
        String img = n.optString("img");
        int comma = img.indexOf(',');
        return n.put("img", comma < 0 ? img : img.substring(0, comma));
    }

    private static JSONObject found(JSONObject it) {
        if (it == null) {
            throw new ApiError("0034");
        }
        return it;
    }

    private static AtomicInteger counter(Map<String, AtomicInteger> map, String id) {
        synchronized (map) {
            AtomicInteger n = map.get(id);
            if (n == null) {
                n = new AtomicInteger();
                map.put(id, n);
            }
            return n;
        }
    }

    private static String media(JSONObject it) {
        return it.has("video") ? it.optString("video") : it.optString("audio");
    }

    private static String url(String base, String s) {
        return s == null || s.isEmpty() || s.startsWith("http") ? (s == null ? "" : s) : base + s;
    }

    private static String pathKey(String url) {
        return url.isEmpty() ? "\u0000" : URI.create(url).getPath().replace("/", "");
    }

    private static String first(JSONArray pics) throws JSONException {
        return pics.length() == 0 ? "" : pics.getString(0);
    }

    private static String join(JSONArray pics, int n) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n && i < pics.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(pics.getString(i));
        }
        return sb.toString();
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** The article body: paragraphs with the pictures between them; a topic lists its items. */
    private String content(JSONObject it) throws JSONException {
        JSONArray text = it.getJSONArray("text");
        JSONArray pics = it.getInt("type") == 1 ? it.getJSONArray("pics") : new JSONArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.max(text.length(), pics.length()); i++) {
            if (i < text.length()) {
                sb.append("<p>").append(escape(text.getString(i))).append("</p>");
            }
            if (i < pics.length()) {
                sb.append("<p><img src=\"").append(pics.getString(i)).append("\"/></p>");
            }
        }
        JSONArray members = it.optJSONArray("members");
        if (members != null) {
            sb.append(links(members, true));
        }
        return sb.toString();
    }

    private static String paragraphs(JSONArray text) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append("<p>").append(escape(text.getString(i))).append("</p>");
        }
        return sb.toString();
    }

    /** A list of links to the given items' pages; with jw, links the app opens natively. */
    private String links(JSONArray ids, boolean jw) throws JSONException {
        StringBuilder sb = new StringBuilder("<ul>");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject it = items.get(ids.getString(i));
            if (it != null) {
                sb.append("<li><a href=\"").append(it.getString("docpuburl")).append(jw ? "?cc=jw" : "")
                        .append("\">").append(escape(it.getString("title"))).append("</a></li>");
            }
        }
        return sb.append("</ul>").toString();
    }

    private byte[] itemPage(Request request, JSONObject it) throws JSONException {
        StringBuilder sb = new StringBuilder("<p>").append(escape(it.getString("source"))).append(" ")
                .append(escape(it.getString("pubtime"))).append("</p>");
        JSONArray photos = it.optJSONArray("photos");
        if (photos != null) {
            for (int i = 0; i < photos.length(); i++) {
                JSONObject p = photos.getJSONObject(i);
                sb.append("<p><img src=\"").append(p.getString("appfile")).append("\"/></p><p>")
                        .append(escape(p.getString("appdesc"))).append("</p>");
            }
        } else {
            sb.append(content(it));
        }
        JSONArray rel = new JSONArray();
        if (!it.has("members")) {
            for (JSONObject o : page(related(it), new JSONObject(), RELATED)) {
                rel.put(o.getString("id"));
            }
        }
        if (rel.length() > 0) {
            sb.append("<h3>相关阅读</h3>").append(links(rel, true));
        }
        return html(request, it.getString("title"), sb.toString());
    }

    private byte[] channelPage(Request request, JSONObject page, boolean jw, boolean more) throws JSONException {
        StringBuilder sb = new StringBuilder(links(page.getJSONArray("items"), jw));
        JSONArray extra = page.optJSONArray("links");
        for (int i = 0; more && extra != null && i < extra.length(); i++) {
            JSONObject l = extra.getJSONObject(i);
            sb.append("<p><a href=\"").append(l.getString("url")).append("\">").append(escape(l.getString("title")))
                    .append("</a></p>");
        }
        return html(request, page.getString("title"), sb.toString());
    }

    /** The site search: items whose title holds the search word, linked for the app to open. */
    private byte[] searchPage(Request request) throws JSONException {
        final String word = request.params.containsKey("searchword") ? request.params.get("searchword").trim() : "";
        List<JSONObject> found = word.isEmpty() ? new ArrayList<JSONObject>() : select(new Filter() {
            @Override
            public boolean accept(JSONObject it) throws JSONException {
                return it.getInt("type") != 5 && !it.optBoolean("live") && it.getString("title").contains(word);
            }
        });
        JSONArray ids = new JSONArray();
        for (JSONObject it : found) {
            ids.put(it.getString("id"));
        }
        String body = "<p>找到 " + found.size() + " 条结果</p>" + links(ids, true);
        return html(request, "搜索：" + word, body);
    }

    private static byte[] html(Request request, String title, String body) {
        request.contentType = "text/html;charset=utf-8";
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
