/*
 * Welcome page that inflates its layout and, when the tvInNew view is tapped, starts MainActivity
 * and then hands the host activity to AnimationUtil.finishActivityAnimation.
 */
package com.calbedor.jike.fragment.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.utils.AnimationUtil;

public class Fragment4 extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.welcome_fragment4, container, false);
        view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // MainActivity is launched before the host activity is passed to the animation
                // helper, so the new screen is already starting when that call runs.
                startActivity(new Intent(getActivity(), MainActivity.class));
                AnimationUtil.finishActivityAnimation(getActivity());
            }
        });

        return view;

    }
}
