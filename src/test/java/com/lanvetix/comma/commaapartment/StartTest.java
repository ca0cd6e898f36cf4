/*
 * Drives AppStartActivity's version check against a local BackendServer and checks where it leads:
 * HomeActivity, an update or retry dialog, a closed app, or a toast. setUp calls
 * TestSupport.server() before every test, which also points commaapartment.server back at the
 * shared server after a test that used serverWith or down. Tests set the installed version name
 * first where needed, then launch and drive the main looper until the expected result shows.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import backend.BackendServer;

import com.lanvetix.comma.commaapartment.Activity.AppStartActivity;
import com.lanvetix.comma.commaapartment.Activity.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: AppStartActivity, launched as the manifest's launcher, asks the backend stand-in for the version.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private AppStartActivity launch() {
        // The package manager's launcher Intent starts the screen as the app icon would; setup()
        // then creates, starts, resumes and shows it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(AppStartActivity.class, launcher).setup().get();
    }

    private void setVersion(String versionName) throws Exception {
        // Reinstalling the info through Robolectric's package manager shadow makes the app read
        // this version name as its own.
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Lets the start screen's time run until it closes. */
    private static void waitClosed(AppStartActivity start) {
        TestSupport.waitFor(() -> {
            // idleFor moves the paused main looper's clock on by 200 ms, so the start screen's
            // delayed posts run; waitFor's own idle() runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return start.isFinishing();
        });
    }

    @Test
    public void startLandsOnHome() {
        AppStartActivity start = launch();
        waitClosed(start);
        HomeActivity home = open(HomeActivity.class, next(start));
        System.out.println("The app landed on " + home.getClass().getSimpleName());
    }

    @Test
    public void newerVersionOffersUpdateAndRefusalOffersRetry() throws Exception {
        setVersion("0.9");
        AppStartActivity start = launch();
        TestSupport.waitFor(() -> "有最新版本，是否更新".equals(dialogMessage()));
        // back (or an outside touch) on an optional update goes on to home, as its cancel button does
        ShadowDialog.getLatestDialog().cancel();
        waitClosed(start);
        assertEquals(HomeActivity.class.getName(), screen(next(start)));

        // With no version name the launch should end in the retry dialog; the test only checks
        // that it shows and leaves it unanswered.
        setVersion(null);
        launch();
        TestSupport.waitFor(() -> "网络连接失败，是否重试".equals(dialogMessage()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mandatoryUpdateCancelledClosesTheApp() throws Exception {
        setVersion("0.9");
        // This server's data marks the update as mandatory; finally stops it, and the next setUp
        // points the app back at the shared server.
        BackendServer must = TestSupport.serverWith("\"isMustUpdate\": \"0\"", "\"isMustUpdate\": \"1\"");
        try {
            AppStartActivity start = launch();
            TestSupport.waitFor(() -> "有最新版本，是否更新".equals(dialogMessage()));
            clickDialog(R.id.dialog_negative_bt);
            waitClosed(start);
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            must.stop();
        }
    }

    @Test
    public void eachStartWhileTheServerAnswersAnErrorReportsIt() throws Exception {
        HttpServer down = TestSupport.down();
        try {
            for (int i = 1; i <= 3; i++) {
                // The lambda needs an effectively final copy of i; each launch must add exactly
                // one toast, so the count after launch i is i.
                int shown = i;
                launch();
                TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown);
                assertEquals("网络连接超时", toast());
            }
        } finally {
            down.stop(0);
        }
    }
}
