/*
 * Shows the guide pages: three welcome fragments in a fixed order inside a ViewPager, through
 * ViewPagerAdapter. The list is filled before the adapter is built and set, so the adapter
 * receives all three pages.
 */
package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.jike.R;
import com.calbedor.jike.fragment.welcome.Fragment3;
import com.calbedor.jike.fragment.welcome.Fragment4;
import com.calbedor.jike.fragment.welcome.Fragment6;
import com.calbedor.jike.fragment.welcome.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends FragmentActivity {
    View view;
    /**
     * The order of adds sets the page order, so Fragment3 is the first page shown.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    /**
     * pagerAdapter
     */
    private PagerAdapter mPgAdapter;

    /**
     * ViewPager
     */
    private ViewPager mVPActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_splash);
        initView();
    }

    private void initView() {
        mVPActivity = (ViewPager) findViewById(R.id.welcome_viewpage);
        mListFragment.add(new Fragment3());
        mListFragment.add(new Fragment4());
        mListFragment.add(new Fragment6());
        // The support fragment manager is passed so the adapter can attach and detach the page
        // fragments.
        mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        mVPActivity.setAdapter(mPgAdapter);
        // Setting VISIBLE here makes the pager show whatever visibility the layout gives it.
        mVPActivity.setVisibility(View.VISIBLE);

    }
}
