package com.lanvetix.comma.commaapartment.Util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log and toast helpers; a null text or context is skipped.
 */
public class ContentUtil {

    public static void makeLog(String tag, String msg) {
        if (tag != null && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void makeToast(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A toast for hints while testing the app; shown like any other.
     */
    public static void makeTestToast(Context context, String msg) {
        makeToast(context, msg);
    }
}
