package com.lanvetix.comma.commaapartment.Activity;

import android.os.Message;

/**
 * AdvActivity's countdown: sends the seconds left to its handler once a second, down to 0, and
 * stops as soon as the activity is no longer running.
 */
public class CountdownRunnable implements Runnable {

    private static final int SECONDS = 3;
    private AdvActivity activity;

    public CountdownRunnable(AdvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (int i = SECONDS; i >= 0 && activity.isRunning; i--) {
            Message msg = activity.handler.obtainMessage();
            msg.arg1 = i;
            activity.handler.sendMessage(msg);
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
