// Part of the stand-in for the app's servers (stubs/server): ads and their click log.
package com.calbedor.jike.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad server's part for the news lists: the ad of each list place (advMentId), and the log of
 * ad clicks (saveAppAdvLog.do, on every ad host the app names).
 */
public class NewsHandlers {

    /** List places with their own ad (news_ads.json); any other place gets the ad of ad.json. */
    private final JSONObject ads = NewsServer.json("news_ads.json");

    /** Ad id -> the logged clicks, each with systemType, phoneCode and phoneUserId. */
    public final Map<String, List<Map<String, String>>> adClicks = new ConcurrentHashMap<>();

    public NewsHandlers(NewsServer server) {
        server.path("/adv/advertising/findAppAdvertisment.do", request -> {
            JSONObject ad = ads.optJSONObject(String.valueOf(request.params.get("advMentId")));
            return (ad == null ? NewsServer.data("ad.json") : ad.toString()).getBytes(StandardCharsets.UTF_8);
        });
        server.path("/adv/wsController/saveAppAdvLog.do", request -> {
            String advId = request.params.get("advId");
            JSONObject answer = new JSONObject();
            if (advId == null || advId.isEmpty()) {
                answer.put("success", false).put("message", "advId missing");
            } else {
                List<Map<String, String>> clicks = adClicks.computeIfAbsent(advId, k -> new ArrayList<>());
                synchronized (clicks) {
                    clicks.add(new ConcurrentHashMap<>(request.params));
                    answer.put("success", true).put("advId", advId).put("clicks", clicks.size());
                }
            }
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Clicks logged for an ad. */
    public int clicks(String advId) {
        List<Map<String, String>> clicks = adClicks.get(advId);
        return clicks == null ? 0 : clicks.size();
    }
}
