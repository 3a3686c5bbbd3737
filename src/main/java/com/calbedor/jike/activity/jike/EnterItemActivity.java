/*
 * Shows one column screen. It reads the column's type, name, id, dbFlag and url from the launching
 * Intent and puts the name in the header. It then places one fragment, chosen by type, into
 * frameLayout_enter_item. Every branch receives the same argument Bundle, so the chosen fragment
 * always sees the same keys: text, id, url and type.
 */
package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.fragment.jike.CityFragment;
import com.calbedor.jike.fragment.jike.LeaderFragment;
import com.calbedor.jike.fragment.jike.ReadFragment;
import com.calbedor.jike.fragment.jike.XinWenImgFragment;
import com.calbedor.jike.fragment.jike.XinWenTTFragment;

/**
 * 通用的栏目页面，根据type加载不同的fragment
 */
public class EnterItemActivity extends BaseActivity {
    /**
     * Holds the fragment picked in initView. It is assigned exactly once per call, before the
     * replace transaction uses it.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_item);
        initView();
    }


    public void initView() {
        // A missing "type" extra yields 0. No branch matches 0, so it falls through to the default
        // XinWenTTFragment.
        int type = getIntent().getIntExtra("type", 0); //type用于展示不同类型的栏目
        String name = getIntent().getStringExtra("text");//栏目名称
        String id = getIntent().getStringExtra("id");//栏目id
        String dbFlag = getIntent().getStringExtra("dbFlag");
        TextView title = (TextView) findViewById(R.id.tv_usual_activity_head);
        title.setText(name);
        Bundle data = new Bundle();
        // "text" carries the name joined with dbFlag, not the plain name. If the dbFlag extra is
        // absent, Java concatenation appends the literal text "null": a name of "Sports" becomes
        // "Sportsnull".
        data.putString("text", name + dbFlag);
        data.putString("id", id);
        data.putString("url", getIntent().getStringExtra("url"));
        data.putInt("type", type);
        // Types 3, 7, 8 and 9 get their own fragment classes. Types 1, 4, 5 and 6, and any
        // unmatched value, all get XinWenTTFragment, and only the "type" int in the arguments
        // tells them apart.
        if (type == 1) {//新闻栏目点击
            XinWenTTFragment newsMainFragment = new XinWenTTFragment();
            newsMainFragment.setArguments(data);
            currentFragment = newsMainFragment;
        } else if (type == 9) {//地方栏目点击
            CityFragment loacalCityFragment = new CityFragment();
            loacalCityFragment.setArguments(data);
            currentFragment = loacalCityFragment;
        } else if (type == 3) {//图片栏目点击
            XinWenImgFragment imageFragment = new XinWenImgFragment();
            imageFragment.setArguments(data);
            currentFragment = imageFragment;
        } else if (type == 4) {//视频栏目点击
            XinWenTTFragment vedioFragment = new XinWenTTFragment();
            vedioFragment.setArguments(data);
            currentFragment = vedioFragment;
        } else if (type == 5) {//专题栏目点击
            XinWenTTFragment specialFragment = new XinWenTTFragment();
            specialFragment.setArguments(data);
            currentFragment = specialFragment;
        } else if (type == 6) {//小区家园栏目点击
            XinWenTTFragment houseFragment = new XinWenTTFragment();
            houseFragment.setArguments(data);
            currentFragment = houseFragment;
        } else if (type == 7) {//政情栏目点击
            LeaderFragment politicalSituationFragment = new LeaderFragment();
            politicalSituationFragment.setArguments(data);
            currentFragment = politicalSituationFragment;
        } else if (type == 8) {//订阅栏目点击
            ReadFragment subscribeFragment = new ReadFragment();
            subscribeFragment.setArguments(data);
            currentFragment = subscribeFragment;
        } else {//其他栏目点击
            XinWenTTFragment otherFragment = new XinWenTTFragment();
            otherFragment.setArguments(data);
            currentFragment = otherFragment;
        }
        // replace removes whatever fragment already sits in the container. Because onCreate always
        // calls initView, a recreated activity swaps any restored fragment for a freshly built
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_enter_item, currentFragment).commit();
    }

    /**
     * Public, with a single View parameter, the signature that Android's XML onClick attribute
     * needs. It simply closes the screen.
     */
    public void backClick(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
