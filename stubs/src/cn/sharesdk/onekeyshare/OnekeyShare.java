/*
 * Stand-in for ShareSDK's share panel (cn.sharesdk.onekeyshare.OnekeyShare), which is not served.
 * Only the members the app calls. Sharing is not rebuilt: show() takes the share and posts it
 * nowhere; it is only logged.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "share not posted: " + title + " | " + text + " | " + imagePath + " | " + url);
    }
}
