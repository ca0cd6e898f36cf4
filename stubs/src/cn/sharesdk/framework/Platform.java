/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served: a social account
 * (WeChat, QQ, Weibo) the app can link. Only the members the app calls. Sign-in is not rebuilt:
 * asking for the user's account answers the listener with an error, as a refused sign-in does, so
 * the app shows its own message; no account is ever linked.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public PlatformDb getDb() {
        return db;
    }

    /** True when an account is linked; sign-in is not rebuilt, so only when the db holds one. */
    public boolean isValid() {
        return db.getUserId().length() > 0;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new Exception("sign-in is not available"));
        }
    }
}
