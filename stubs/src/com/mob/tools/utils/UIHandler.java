/*
 * Stand-in for the Mob tools' UIHandler (com.mob.tools.utils), which is not served: hands a
 * message to a callback on the main thread. Only the member the app calls.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendEmptyMessage(int what, final Handler.Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                callback.handleMessage(msg);
            }
        };
        return handler.sendEmptyMessage(what);
    }
}
