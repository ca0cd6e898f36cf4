/*
 * Stand-in for ShareSDK's Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo), which is not served; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public SinaWeibo(Context context) {
        super(context);
    }
}
