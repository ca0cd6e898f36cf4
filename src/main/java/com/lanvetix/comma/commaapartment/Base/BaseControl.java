package com.lanvetix.comma.commaapartment.Base;

import org.json.JSONObject;

/**
 * Base of the request models: reads the fields of a reply.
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
}
