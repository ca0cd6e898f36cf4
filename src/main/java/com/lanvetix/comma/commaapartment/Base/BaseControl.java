package com.lanvetix.comma.commaapartment.Base;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the request models: reads the fields of a reply, closes its stream.
 */
public class BaseControl {

    /**
     * The value of key as text, or "" when the key is absent or null.
     */
    public String getString(JSONObject jo, String key) {
        if (jo == null || !jo.has(key) || jo.isNull(key)) {
            return "";
        }
        return jo.optString(key, "");
    }

    /**
     * Closes the reply's stream, as when reading it fails; null is skipped.
     */
    public static void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
