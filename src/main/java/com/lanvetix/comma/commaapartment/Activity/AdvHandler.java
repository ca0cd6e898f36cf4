package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Shows AdvActivity's countdown: each message carries the seconds left in arg1; at 0 the home
 * screen opens, unless the activity has left the front meanwhile.
 */
public class AdvHandler extends Handler {

    private AdvActivity activity;

    public AdvHandler(AdvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 > 0) {
            activity.clockTextView.setText(msg.arg1 + "");
        } else if (activity.isRunning) {
            activity.isRunning = false;
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }
}
