package com.calbedor.jike.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.DetailHandlers;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** What the media, topic and big-V tests do: log in, open items, tap, follow links, read the screen. */
final class Media {

    /**
     * Base address of the media files; the video and audio tests expect a player's url to be this
     * plus the file path.
     */
    static final String MEDIA = "http://media.newsportal.example/";

    private Media() {
    }

    static ContentHandlers content() {
        return Host.server().handler(ContentHandlers.class);
    }

    static DetailHandlers details() {
        return Host.server().handler(DetailHandlers.class);
    }

    /** The device plays whatever a player opens: a minute of media, ready at once. */
    static void device() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 60000 ms is one minute, and a preparation delay of 0 ms means prepare
                // completes at once, so a player reports isPlaying right after start.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** The item as a list row hands it on. */
    static Chnl.New row(String id) throws Exception {
        // Round-trips the server item through its list-row JSON and Gson, so the screen gets the
        // same Chnl.New a list would pass in its intent.
        return new Gson().fromJson(content().listItem(content().item(id)).toString(), Chnl.New.class);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Registers the user if new, and logs in through LoginActivity. */
    static void login(String phone) {
        // Registers only when the phone is unknown, so calling login twice with one phone does not
        // register it again.
        if (!Host.server().handler(AccountHandlers.class).exists(phone)) {
            Host.server().handler(AccountHandlers.class).register(phone, "secret36");
        }
        LoginActivity a = Host.start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.tel)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText("secret36");
        tap(a, a.findViewById(R.id.btn_login_login));
        // Empties the started-screen queue, so later next() or nextStarted() calls see only
        // screens started after login.
        while (Host.nextStarted() != null) {
            // drop what the login screen started
        }
    }

    static void tap(Activity a, View v) {
        v.performClick();
        // Settles after every click, so the work the click started has finished before the test
        // reads the screen.
        Host.settle(a);
    }

    static void tap(Activity a, int id) {
        tap(a, a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_view);
    }

    /** Taps the share button, then the platform at that place of the share popup. */
    static void share(Activity a, int share, int position) {
        tap(a, share);
        // The latest popup is the one the share tap just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(a, (GridView) popup.getContentView().findViewById(R.id.gv_share), position);
    }

    static void clickRow(Activity a, AdapterView<?> list, int position) {
        // Gets the row from the adapter rather than from the grid, so the click does not depend on
        // the grid having laid out its children; the position also serves as the item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Host.settle(a);
    }

    /** A tapped link: what the page's WebViewClient decides; true when the app handles it. */
    static boolean follow(Activity a, String url) {
        // Calls the page's WebViewClient directly, because in the shadow WebView a link tap does
        // not reach the client.
        boolean handled = shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
        Host.settle(a);
        return handled;
    }

    /** The started screen, after dropping others started before it. */
    static Intent next(Class<?> type) {
        // Skips other started screens until one matches; an empty queue fails with an
        // AssertionError.
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }
}
