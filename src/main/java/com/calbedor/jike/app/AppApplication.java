package com.calbedor.jike.app;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.calbedor.jike.activity.jike.MessageActivity;
import com.calbedor.jike.db.SQLHelper;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.jk.SPUtils;
import com.lidroid.xutils.HttpUtils;

import java.lang.ref.WeakReference;

/**
 * The application: shared HTTP client, database helper, image loader and news title size.
 */
public class AppApplication extends Application {

    /**
     * Set in onCreate and null before it. getApp() relies on this field.
     */
    public static AppApplication mAppApplication;

    /** Set while the user touches the headline pager, so it stops rolling. */
    public static boolean rollViewPagerTouching = false;

    /** Title sizes (sp) for the "font" setting: 1 large, 2 middle (default), 3 small. */
    private static final float TITLE_SIZE_LARGE = 19f;
    private static final float TITLE_SIZE_MIDDLE = 17f;
    private static final float TITLE_SIZE_SMALL = 15f;

    private static HttpUtils httpUtils;

    /** The open message screen, which shows the push log; weak so it is not kept alive. */
    private static WeakReference<MessageActivity> mainActivity;

    private SQLHelper sqlHelper;

    @Override
    public void onCreate() {
        // The image loader is set up here so it is ready before any screen loads images.
        super.onCreate();
        mAppApplication = this;
        UniversalImageLoadTool.init(this);
    }

    public static AppApplication getApp() {
        return mAppApplication;
    }

    /** The one HTTP client of the app. */
    public static synchronized HttpUtils getHttpUtils() {
        // Synchronized, so concurrent first calls still create a single client.
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    /** Helper of the app's database, made on first use. */
    public synchronized SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            // Made lazily, and only once per application, under the instance lock.
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }

    public static String getPackageVersion(Context context) {
        return PhoneUtil.getVersionName(context);
    }

    public static void setMainActivity(MessageActivity activity) {
        // Held weakly so a closed message screen can be collected.
        mainActivity = new WeakReference<MessageActivity>(activity);
    }

    /**
     * Gives a news title the size chosen in the settings.
     */
    public void setNewsTitleSize(TextView textView) {
        // "font" defaults to "2", so unset or unknown values get the middle size, 17sp.
        String font = SPUtils.get(this, "font", "2").toString();
        float size;
        if (StringUtils.isEquals(font, "1")) {
            size = TITLE_SIZE_LARGE;
        } else if (StringUtils.isEquals(font, "3")) {
            size = TITLE_SIZE_SMALL;
        } else {
            size = TITLE_SIZE_MIDDLE;
        }
        // SP units make the title follow the system font scale as well.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
