package com.calbedor.jike.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.view.View;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReadPageTest {
    @Test
    public void explore() {
        Host.server();
        MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", ""));
        XinWenFragment f = (XinWenFragment) main.mfragments.get(0);
        View root = f.getView();
        root.findViewById(R.id.button_more_columns).performClick();
        Host.settle(main);
        root.findViewById(R.id.channel_change_finish).performClick();
        Host.settle(main);
        AdapterView<?> other = (AdapterView<?>) root.findViewById(R.id.otherGridView);
        System.out.println("OTHER count " + other.getAdapter().getCount() + " children " + other.getChildCount());
        for (int i = 0; i < other.getAdapter().getCount(); i++) System.out.println("OTHER " + i + " " + other.getAdapter().getItem(i));
        View row = other.getChildAt(1);
        other.performItemClick(row, 1, 1);
        Host.settle(main);
        root.findViewById(R.id.channel_change_finish).performClick();
        Host.settle(main);
        System.out.println("TEXTS " + Host.texts(root.findViewById(R.id.mRadioGroup_content), new ArrayList<String>()));
        int n = ((android.view.ViewGroup) root.findViewById(R.id.mRadioGroup_content)).getChildCount();
        f.mViewPager.setCurrentItem(n - 1);
        Host.settle(main);
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            System.out.println("CHILD " + c);
            if (c.getView() != null && c.getView().findViewById(R.id.web_view) != null) {
                System.out.println("URL " + shadowOf((WebView) c.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        }
    }
}
