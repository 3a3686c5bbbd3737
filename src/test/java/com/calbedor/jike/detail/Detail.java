package com.calbedor.jike.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.DetailHandlers;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the detail tests do: log in, open an item as a list does, tap, read toasts and icons. */
final class Detail {

    static ContentHandlers content() {
        return Host.server().handler(ContentHandlers.class);
    }

    static DetailHandlers details() {
        return Host.server().handler(DetailHandlers.class);
    }

    /** The item as a list row hands it on (the list answer parsed into Chnl.New). */
    static Chnl.New row(String id) throws Exception {
        // Goes through the server's list form and Gson, so the extras match what a list row would
        // pass.
        return new Gson().fromJson(content().listItem(content().item(id)).toString(), Chnl.New.class);
    }

    /** Opens the item's screen with the extras the lists put. */
    static <T extends Activity> T open(Class<T> screen, String id) throws Exception {
        Chnl.New n = row(id);
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("chnlid", n.chnlid).putExtra("new", n));
    }

    /** Registers a user and logs in through LoginActivity. */
    static void login(String phone) {
        login(phone, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Registers a user and logs in through the login screen that the intent opens. */
    static void login(String phone, Intent screen) {
        // Every login helper user gets the same password, used two lines below.
        Host.server().handler(AccountHandlers.class).register(phone, "secret32");
        LoginActivity a = Host.start(screen);
        ((EditText) a.findViewById(R.id.tel)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText("secret32");
        tap(a, R.id.btn_login_login);
        // Drains the started-screen queue, so a later Host.nextStarted sees only what the test
        // itself triggers.
        while (Host.nextStarted() != null) {
            // drop what the login screen started
        }
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Host.settle, unlike Screens.settle, also lets the clock run out, so timers started by
        // the tap finish too.
        Host.settle(a);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int icon(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // 0 when no drawable is set; otherwise the resource id it was created from, comparable
        // with R.mipmap ids.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** Taps the share button, then the platform at that place of the share popup. */
    static void share(Activity a, int position) {
        tap(a, R.id.rl_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_share);
        clickRow(a, grid, position);
    }

    static void clickRow(Activity a, AdapterView<?> list, int position) {
        // A real row view is built, so the item click listener receives a view as on a real tap;
        // the id passed equals the position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Host.settle(a);
    }
}
