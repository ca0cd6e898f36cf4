package com.lanvetix.comma.commaapartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared setup of the app's tests: the backend stand-in, a logged-in user, waiting for the
 * requests the app runs on AsyncTask threads, and the few steps every screen test takes (open a
 * screen, type, click, read texts, toasts, dialogs and lists).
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

    /**
     * A second stand-in whose data has the text replaced, and the app pointed at it (server() points
     * it back); the caller stops it.
     */
    public static BackendServer serverWith(String text, String replacement) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8);
        assertTrue(data.contains(text));
        Path file = Files.createTempFile("backend-data", ".json");
        Files.write(file, data.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.toString());
        BackendServer other = BackendServer.start(0);
        System.clearProperty("backend.data");
        System.setProperty("commaapartment.server", other.baseUrl());
        return other;
    }

    /** Points the app at a server that answers every request with 503 (its backend down); stop it after. */
    public static HttpServer down() throws IOException {
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            byte[] body = "Service Unavailable".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        System.setProperty("commaapartment.server", "http://127.0.0.1:" + down.getAddress().getPort());
        return down;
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

    /** The activity created, started, resumed and shown, with no Intent extras. */
    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen an Intent the app started, after checking that the Intent names that screen. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), screen(intent));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next screen the activity starts and gives its Intent. */
    public static Intent next(Activity a) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.updateAndGet(i -> i != null ? i : shadowOf(a).getNextStartedActivity()) != null);
        return next.get();
    }

    /** The class name of the screen the Intent opens. */
    public static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The text of the TextView (or EditText) with this id under the view. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of the TextView (or EditText) with this id on the screen. */
    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Types the text into the EditText with this id, replacing what it held. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with this id as a tap does; fails if nothing listens to it. */
    public static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view with this id in the dialog shown last; fails if nothing listens to it. */
    public static void clickDialog(int id) {
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
    }

    /** Confirms the wheel dialog shown last (its first entry, or the one set before). */
    public static void okWheel() {
        clickDialog(R.id.popwheel_ok_tv);
    }

    /** The title of the app's own dialog shown last (null if none, or of another kind). */
    public static String dialogTitle() {
        return dialogText(R.id.dialog_title_tv);
    }

    /** The message of the app's own dialog shown last (null if none, or of another kind). */
    public static String dialogMessage() {
        return dialogText(R.id.dialog_message_tv);
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** The app's own check of the merchant account before Alipay: the stand-in holds none, so it warns. */
    public static void assertAlipayWarned() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A preference the app stored ("" if none). */
    public static String pref(String key) {
        return MyApplication.pref.getString(key, "");
    }

    /** The rows the list shows, without its header and footer views. */
    public static ListAdapter rows(AbsListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The rows the pull-to-refresh list shows, without its header and footer views. */
    public static ListAdapter rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** A finger pulling the list down from its top and letting go. */
    public static void pullDown(View list) {
        int[] ys = {100, 130, 140, 900, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, ys[i], 0));
        }
    }
}
