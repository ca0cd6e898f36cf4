package com.lanvetix.comma.commaapartment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;

import java.util.function.BooleanSupplier;

/**
 * Shared setup of the app's tests: the backend stand-in, a logged-in user, and waiting for the
 * requests the app runs on AsyncTask threads.
 */
public final class TestSupport {

    /** The user the stand-in's data holds: registered, checked in, with bills. */
    public static final String USER = "13800000000";
    public static final String PASSWORD = "123456";

    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app at it (system property commaapartment.server). */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("commaapartment.server", server.baseUrl());
        return server;
    }

    /** Stores the seeded user as a login does, so the app sees it logged in (not checked in until the app asks). */
    public static void login(String username) {
        UserInfoBean bean = new UserInfoBean();
        bean.setUsername(username);
        bean.setMobile(username);
        MyApplication.putPref(bean);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
