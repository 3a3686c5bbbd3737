/*
 * Shows a side panel with two entries and a close control; tapping an entry opens
 * SlidingMenuWebActivity with that entry's address and title in the "url" and "title" extras, and
 * tapping close calls toggle on the host activity's sm field.
 */
package com.calbedor.jike.fragment.jike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.activity.jike.SlidingMenuWebActivity;

public class LeftFragment extends Fragment implements View.OnClickListener {

    public LinearLayout sliding_01;
    public LinearLayout sliding_02;
    public TextView closeSliding;
    String title1 = "吉网全系云图";
    String title2 = "吉网产品矩阵";
    /**
     * Addresses pair with the titles by position: the first entry sends url1 with title1, the
     * second sends url2 with title2.
     */
    private String url1 = "http://news.newsportal.example/app/qx/qx.html";
    private String url2 = "http://news.newsportal.example/app/jz/jz.html";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, null);
        // Listeners can only be attached after inflation because the views do not exist before it;
        // findViews expects all three ids to be present in fragment_left.
        findViews(view);
        return view;
    }

    public void findViews(View view) {
        sliding_01 = (LinearLayout) view.findViewById(R.id.ll_sliding_01);
        sliding_02 = (LinearLayout) view.findViewById(R.id.ll_sliding_02);
        closeSliding = (TextView) view.findViewById(R.id.iv_close_sliding);
        // This fragment is the single listener for all three views, and onClick tells them apart
        // by view id.
        closeSliding.setOnClickListener(this);
        sliding_01.setOnClickListener(this);
        sliding_02.setOnClickListener(this);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close_sliding:
                ((BaseActivity) getActivity()).sm.toggle();
                break;
            case R.id.ll_sliding_01:
                Intent intent1 = new Intent(getActivity(), SlidingMenuWebActivity.class);
                intent1.putExtra("url", url1);
                intent1.putExtra("title", title1);
                startActivity(intent1);
                break;
            case R.id.ll_sliding_02:
                Intent intent2 = new Intent(getActivity(), SlidingMenuWebActivity.class);
                intent2.putExtra("url", url2);
                intent2.putExtra("title", title2);
                startActivity(intent2);
                break;
        }
    }
}
