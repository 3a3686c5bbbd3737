package com.calbedor.jike.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.CySDKUtil;

/**
 * The chat tab of the live room: the comments on the room's topic, first page, as CySDKUtil loads
 * them into CySDKUtil.listData (keys nickname, time, content). SurfaceViewTestActivity makes a new
 * one after each posted comment, so every instance loads afresh.
 */
public class ZhiBoLTSFragment extends Fragment {

    /**
     * The adapter holds CySDKUtil.listData itself rather than a copy, so the rows follow whatever
     * that shared list holds when the list is drawn.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhibo_fragment_lts, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_zhibo_lts);
        // The empty text shows in place of the list while listData has no rows.
        listView.setEmptyView(view.findViewById(R.id.tv_zhibo_lts_empty));

        // Asks for page 1 only, so this tab never shows later pages.
        CySDKUtil.CommentList(getActivity(), 1);
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), CySDKUtil.listData, R.layout.item_zhibo_lts,
                new String[]{"nickname", "time", "content"},
                new int[]{R.id.tv_zhibo_lts_name, R.id.tv_zhibo_lts_time, R.id.tv_zhibo_lts_content});
        listView.setAdapter(adapter);
        return view;
    }
}
