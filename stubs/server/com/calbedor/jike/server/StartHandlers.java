// Part of the stand-in for the app's servers (stubs/server): launch count, version check, tab configuration.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.Call;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/** The start's calls: launch count, version check and the tab configuration (ads: NewsHandlers). */
public class StartHandlers {

    public final AtomicInteger launches = new AtomicInteger();
    public final JSONObject config = NewsServer.json("config.json");

    public StartHandlers(NewsServer server) {
    }

    /** Launch count. */
    public Object AA1004(Call c) throws Exception {
        return new JSONObject().put("count", launches.incrementAndGet());
    }

    /** Version check: whether the app's version is older than the newest one. */
    public Object AA1002(Call c) throws Exception {
        String newest = config.getString("appver");
        return new JSONObject().put("appver", newest)
                .put("update", newest.compareTo(c.body.optString("appver")) > 0 ? 1 : 0);
    }

    /** The tab configuration: chnls[1] is the media tab. */
    public Object AD1006(Call c) throws Exception {
        return new JSONObject().put("chnls", config.getJSONArray("chnls"));
    }
}
