package com.calbedor.jike.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: keeps the host activity in activity from onAttach on, so replies
 * that arrive after a detach still have a context.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared here, so it stays non-null after a detach. It is null only
     * before the first attach.
     */
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored after super.onAttach, so any code reading activity sees the same host the
        // fragment was just attached to.
        this.activity = activity;
    }
}
