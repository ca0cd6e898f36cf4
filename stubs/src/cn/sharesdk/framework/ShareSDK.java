/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which is not served.
 * Only the member the app calls. Sharing and account sign-in are not rebuilt (see Platform and
 * OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
