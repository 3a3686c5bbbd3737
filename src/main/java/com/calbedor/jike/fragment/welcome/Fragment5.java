/*
 * Welcome page where a tap on the view with id fragment5 opens MainActivity with an empty "tag"
 * extra and finishes the host activity.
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

public class Fragment5 extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.welcome_fragment5, container, false);
        view.findViewById(R.id.fragment5).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // MainActivity receives the "tag" key with an empty value.
                intent.putExtra("tag", "");
                startActivity(intent);
                // Finishing after startActivity takes the welcome activity off the back stack, so
                // Back from MainActivity does not return here.
                getActivity().finish();

            }
        });
        return view;

    }
}
