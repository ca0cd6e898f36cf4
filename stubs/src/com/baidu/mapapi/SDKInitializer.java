/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;

/** The stand-in needs no set-up: its map is a placeholder and its searches run on its own data. */
public class SDKInitializer {

    public static void initialize(Context applicationContext) {
    }
}
