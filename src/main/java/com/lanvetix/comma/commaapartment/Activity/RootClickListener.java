package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;

/**
 * A tap beside AdvActivity's picture (the countdown) skips the rest of it: the home screen opens.
 */
public class RootClickListener implements View.OnClickListener {

    private AdvActivity activity;

    public RootClickListener(AdvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isRunning = false;
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
