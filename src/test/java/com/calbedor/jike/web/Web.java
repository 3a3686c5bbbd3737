package com.calbedor.jike.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.server.ContentHandlers;
import com.google.gson.Gson;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** What the web and "mine" tests do: log in, open items, tap links, read pages. */
final class Web {

    private Web() {
    }

    static ContentHandlers content() {
        // This is the test server's content handler, the source of the expected titles, items and
        // history.
        return Host.server().handler(ContentHandlers.class);
    }

    static void tap(Activity a, View v) {
        // Settling runs the work the click posts, so assertions see its result.
        v.performClick();
        Host.settle(a);
    }

    static void tap(Activity a, int id) {
        tap(a, a.findViewById(id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void clickRow(Activity a, AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The position doubles as the id, as in the other tap helpers.
        list.performItemClick(row, position, position);
        Host.settle(a);
    }

    /** A tapped link: what the page's WebViewClient decides; true when the app handles it. */
    static boolean follow(Activity a, WebView web, String url) {
        // The client is called as the WebView would call it for a tapped link. true means the app
        // took the link and the WebView loads nothing.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        Host.settle(a);
        return handled;
    }

    /** The links of a page as the server serves it. */
    static List<String> links(String url) throws Exception {
        List<String> out = new ArrayList<>();
        // The page is fetched from the server with a 5000 ms timeout. hrefs are kept as written,
        // not made absolute, in page order.
        for (Element e : Jsoup.parse(new URL(url), 5000).select("a[href]")) {
            out.add(e.attr("href"));
        }
        return out;
    }

    /** The started screen, after dropping others started before it. */
    static Intent next(Class<?> type) {
        // Screens started before the match are dropped for good. The result is null if none
        // matches.
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Registers a user and logs in through LoginActivity. */
    static void login(String phone) {
        // The user is registered on the server directly, then logged in through the screen, so the
        // app holds the session.
        Host.server().handler(AccountHandlers.class).register(phone, "secret35");
        LoginActivity a = Host.start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.tel)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText("secret35");
        tap(a, R.id.btn_login_login);
        // The queue is emptied so later checks only see screens started by the test itself.
        while (Host.nextStarted() != null) {
            // drop what the login screen started
        }
    }

    /** Opens an item's article as a list row does (chnlid and the row as "new"); records the read. */
    static NewsDetailActivity read(String id) throws Exception {
        // The item is turned into the list-row form the server sends, and Gson parses it into
        // Chnl.New, which a list row passes as "new".
        Chnl.New n = new Gson().fromJson(content().listItem(content().item(id)).toString(), Chnl.New.class);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("chnlid", n.chnlid).putExtra("new", n));
    }
}
