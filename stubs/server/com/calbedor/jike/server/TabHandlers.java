// Part of the stand-in for the app's servers (stubs/server): media, city, services and weather.
package com.calbedor.jike.server;

import com.calbedor.jike.server.NewsServer.ApiError;
import com.calbedor.jike.server.NewsServer.Call;
import com.calbedor.jike.server.NewsServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The 融媒, 城市 and 服务 tabs: TV and radio programmes (AD1008), the city's three local entries
 * (AD1003) and its "enter the city" page (AD1005), the service sections (AD1004), the weather
 * service per city key and the e-paper page. Programmes, services, the hot channel's items and the
 * city ads are published into {@link ContentHandlers}, which answers their lists and details.
 * Seed data: tabs.json.
 */
public class TabHandlers {

    private final ContentHandlers content;
    private final JSONObject data;

    public TabHandlers(NewsServer server) throws JSONException {
        content = server.handler(ContentHandlers.class);
        data = NewsServer.json("tabs.json");
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            content.add(items.getJSONObject(i));
        }
        server.path("/weather_mini", new NewsServer.PathHandler() {
            @Override
            public byte[] handle(Request request) throws Exception {
                return weather(request.params.get("citykey")).toString().getBytes(StandardCharsets.UTF_8);
            }
        });
        final JSONObject paper = data.getJSONObject("paper");
        server.path(paper.getString("path"), new NewsServer.PathHandler() {
            @Override
            public byte[] handle(Request request) throws Exception {
                return paperPage(request, paper);
            }
        });
    }

    /** A city by zone or city key; null when there is none. */
    public JSONObject city(String key, String value) throws JSONException {
        JSONArray cities = data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString(key).equals(value)) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    /** A city's three local entries (enter the city, leaders, hot topics): chnls[0..2]. */
    public Object AD1003(Call c) throws Exception {
        JSONObject city = found(city("zone", c.body.optString("zone")));
        return new JSONObject().put("chnls", fill(data.getJSONArray("local"), city));
    }

    /** The services by pid: sections with their picture, name and items (news[]). */
    public Object AD1004(Call c) throws Exception {
        JSONArray sections = found(data.getJSONObject("services").optJSONArray(c.body.optString("pid")));
        JSONArray chnls = new JSONArray();
        for (int i = 0; i < sections.length(); i++) {
            JSONObject s = sections.getJSONObject(i);
            chnls.put(new JSONObject().put("rid", s.getString("rid")).put("name", s.getString("name"))
                    .put("chnlpic", ContentHandlers.IMG + s.getString("chnlpic")).put("news", items(s.getJSONArray("items"))));
        }
        return new JSONObject().put("chnls", chnls);
    }

    /** An "enter the city" page (pid ENTER + zone): its banner and sub-channels by type. */
    public Object AD1005(Call c) throws Exception {
        String pid = c.body.optString("pid");
        JSONObject city = found(pid.startsWith("ENTER") ? city("zone", pid.substring(5)) : null);
        JSONObject enter = data.getJSONObject("enter");
        JSONArray chnls = fill(enter.getJSONArray("chnls"), city);
        for (int i = 0; i < chnls.length(); i++) {
            JSONObject ch = chnls.getJSONObject(i);
            if (!ch.getString("chnlpic").isEmpty()) {
                ch.put("chnlpic", ContentHandlers.IMG + ch.getString("chnlpic"));
            }
        }
        return new JSONObject().put("chnlimg", ContentHandlers.IMG + fill(enter.getString("chnlimg"), city))
                .put("chnls", chnls);
    }

    /** The media tab by its id: TV (chnls[0], two groups) and radio (chnls[1]), each group infos[].news[]. */
    public Object AD1008(Call c) throws Exception {
        JSONArray media = found(data.getJSONObject("media").optJSONArray(c.body.optString("pid")));
        JSONArray chnls = new JSONArray();
        for (int i = 0; i < media.length(); i++) {
            JSONObject m = media.getJSONObject(i);
            JSONArray infos = new JSONArray();
            for (int j = 0; j < m.getJSONArray("infos").length(); j++) {
                JSONObject info = m.getJSONArray("infos").getJSONObject(j);
                infos.put(new JSONObject().put("infochnlid", info.getString("infochnlid"))
                        .put("news", items(info.getJSONArray("items"))));
            }
            chnls.put(new JSONObject().put("chnlid", m.getString("chnlid")).put("name", m.getString("name"))
                    .put("infos", infos));
        }
        return new JSONObject().put("chnls", chnls);
    }

    /** The weather service: today and the next days for a city key, dated from today. */
    JSONObject weather(String citykey) throws JSONException {
        JSONObject city = citykey == null ? null : city("citykey", citykey);
        if (city == null) {
            return new JSONObject().put("desc", "invilad-citykey").put("status", 1002);
        }
        JSONArray days = city.getJSONArray("weather");
        JSONArray forecast = new JSONArray();
        Calendar day = Calendar.getInstance(Locale.CHINA);
        SimpleDateFormat date = new SimpleDateFormat("d日EEEE", Locale.CHINA);
        for (int i = 0; i < days.length(); i++) {
            JSONArray d = days.getJSONArray(i);
            forecast.put(new JSONObject().put("date", date.format(day.getTime())).put("type", d.getString(0))
                    .put("high", "高温 " + d.getInt(1) + "℃").put("low", "低温 " + d.getInt(2) + "℃"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return new JSONObject().put("desc", "OK").put("status", 1000)
                .put("data", new JSONObject().put("city", city.getString("name")).put("forecast", forecast));
    }

    /** Published items as the lists show them. */
    private JSONArray items(JSONArray ids) throws JSONException {
        JSONArray news = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            news.put(content.listItem(content.item(ids.getString(i))));
        }
        return news;
    }

    /** Copies of the given channels with the city's zone and name filled in. */
    private static JSONArray fill(JSONArray chnls, JSONObject city) throws JSONException {
        return new JSONArray(fill(chnls.toString(), city));
    }

    private static String fill(String s, JSONObject city) throws JSONException {
        return s.replace("{zone}", city.getString("zone")).replace("{city}", city.getString("name"));
    }

    private static <T> T found(T o) {
        if (o == null) {
            throw new ApiError("0034");
        }
        return o;
    }

    private static byte[] paperPage(Request request, JSONObject paper) throws JSONException {
        request.contentType = "text/html;charset=utf-8";
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(paper.getString("title")).append("</title></head><body><h1>").append(paper.getString("title"))
                .append("</h1><ul>");
        JSONArray pages = paper.getJSONArray("pages");
        for (int i = 0; i < pages.length(); i++) {
            sb.append("<li>").append(pages.getString(i)).append("</li>");
        }
        return sb.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
