/*
 * Fills the summary tab when its view is created, from the broadcast text in ZBNewsActivity's
 * static summary field, and shows a fixed placeholder when there is no summary.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.ZBNewsActivity;

/**
 * The summary tab of a live broadcast: the broadcast's content (ZBNewsActivity.summary), which may
 * be HTML.
 */
public class ZBSummaryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jk_zb_summary_fragment, container, false);
        TextView content = (TextView) view.findViewById(R.id.tv_zb_summary_content);
        // The field is read only once, here, so a later change to it shows only when the view is
        // created again.
        String summary = ZBNewsActivity.summary;
        // The literal text "null" counts as no summary, just as null or an empty string does.
        if (TextUtils.isEmpty(summary) || "null".equals(summary)) {
            content.setText("暂无简介");
        } else {
            content.setText(Html.fromHtml(summary));
        }
        return view;
    }
}
