package com.calbedor.jike.news;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    @Test
    public void explore() {
        Host.server();
        MainActivity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", ""));
        Host.settle(main);
        XinWenFragment f = (XinWenFragment) main.mfragments.get(0);
        System.out.println("TEXTS " + Host.texts(main.getWindow().getDecorView(), new ArrayList<String>()));
        for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("CHILD " + c);
        for (Fragment c : main.getSupportFragmentManager().getFragments()) System.out.println("TOP " + c);
    }
}
