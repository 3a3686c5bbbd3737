package com.calbedor.jike.fragment.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.jike.R;

/**
 * Last page of the guide shown again from the settings (GuidePageActivity): a tap closes the guide
 * and returns to the screen that opened it.
 */
public class Fragment6 extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates welcome_fragment5 and listens on its view fragment5, so renaming either id
        // breaks the tap.
        View view = inflater.inflate(R.layout.welcome_fragment5, container, false);
        view.findViewById(R.id.fragment5).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Finishing the host activity ends the whole guide, not only this page.
                getActivity().finish();
            }
        });
        return view;

    }
}
