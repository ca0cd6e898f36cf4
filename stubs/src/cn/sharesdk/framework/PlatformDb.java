/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which is not served: the account a
 * platform holds. Sign-in is not rebuilt, so no account is ever stored and both ids stay empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "";
    private String userName = "";

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void removeAccount() {
        userId = "";
        userName = "";
    }
}
