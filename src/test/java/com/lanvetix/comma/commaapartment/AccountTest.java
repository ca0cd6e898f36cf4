/*
 * Drives the account screens under Robolectric against the test server from TestSupport: password
 * and SMS-code login, registration with the agreement page, password change, the profile screen,
 * settings, feedback, the me tab and the web page screen. setUp makes sure the server is there and
 * clears saved preferences, so every test starts logged out. Tests open screens with start, follow
 * started intents with next and open, type into fields and click. clickFor then waits for the
 * exact toast a click should produce, and the checks read preferences, the started screen and
 * dialogs. sendCode reads the real SMS code back from the server, and dragUp moves a WheelView
 * like a slow finger.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lanvetix.comma.commaapartment.Activity.HomeActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginCheckNumActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginPswActivity;
import com.lanvetix.comma.commaapartment.Activity.ModifyPswActivity;
import com.lanvetix.comma.commaapartment.Activity.MyBillistActivity;
import com.lanvetix.comma.commaapartment.Activity.RegisterActivity;
import com.lanvetix.comma.commaapartment.Activity.SetUserInfoActivity;
import com.lanvetix.comma.commaapartment.Activity.SettingActivity;
import com.lanvetix.comma.commaapartment.Activity.TellUsActivity;
import com.lanvetix.comma.commaapartment.Activity.WebViewActivity;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.CustomView.widget.views.WheelView;
import com.lanvetix.comma.commaapartment.Model.GetJobListModel;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account: login (password, SMS code), register with the agreement page, change password, profile,
 * settings, feedback, the me tab and the web page screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestSupport.server();
        MyApplication.clearPref();
    }

    /** Clicks and waits for the toast the click leads to. */
    private static void clickFor(Activity a, int id, String toast) {
        // Clearing the toasts first means an earlier toast with the same text cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(a, id);
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sends the SMS code from a screen's send button and reads it from the stand-in. */
    private static String sendCode(Activity a, String mobile) {
        type(a, R.id.phone_et, mobile);
        // Waiting for the success toast makes sure the server has answered before the code is read
        // back.
        clickFor(a, R.id.sendchecknum_ubt, "短信发送成功，请查收");
        return TestSupport.server().lastSmsCode(mobile);
    }

    /** Drags a wheel the way a finger does, slowly (no fling): up by the given number of items. */
    private static void dragUp(Dialog d, int wheelId, int items) {
        WheelView wheel = (WheelView) d.findViewById(wheelId);
        // The density is cut to an int before multiplying: at density 1.0, two items give 80 px,
        // and at 1.5 the factor is still 1.
        int dy = items * 40 * (int) RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The move and the up each come a second after the one before, so the wheel sees a slow
        // drag rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 150 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 150 - dy, 0));
    }

    @Test
    public void passwordLoginFromTheChooser() {
        LoginMainActivity chooser = start(LoginMainActivity.class);
        click(chooser, R.id.norm_login_ubt);
        LoginPswActivity login = open(LoginPswActivity.class, next(chooser));

        // Checks in this order: a missing phone, then a missing password, then a wrong password.
        clickFor(login, R.id.tologin_ubt, "请输入11位手机号");
        type(login, R.id.phone_et, TestSupport.USER);
        clickFor(login, R.id.tologin_ubt, "请输入密码");
        type(login, R.id.password_et, "wrong1");
        clickFor(login, R.id.tologin_ubt, "密码错误");
        assertFalse(MyApplication.islogin());

        type(login, R.id.password_et, TestSupport.PASSWORD);
        clickFor(login, R.id.tologin_ubt, "登录成功");
        assertEquals(TestSupport.USER, pref("userid"));
        assertEquals("小张", pref("nickname"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginNeedsTheCodeSentToThatPhone() {
        LoginCheckNumActivity login = start(LoginCheckNumActivity.class);
        type(login, R.id.phone_et, TestSupport.USER);
        type(login, R.id.checknum_et, "123456");
        // A code typed before any code was sent for that phone is refused with its own message.
        clickFor(login, R.id.tologin_ubt, "该手机号未获取验证码");

        String code = sendCode(login, TestSupport.USER);
        type(login, R.id.checknum_et, code.equals("000000") ? "000001" : "000000");
        clickFor(login, R.id.tologin_ubt, "验证码错误");
        assertFalse(MyApplication.islogin());
        // A wrong code keeps the screen open and the user logged out.
        assertFalse(login.isFinishing());

        type(login, R.id.checknum_et, code);
        clickFor(login, R.id.tologin_ubt, "登录成功");
        assertEquals(TestSupport.USER, pref("userid"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithTheAgreementThenChangePassword() {
        String phone = "13900000001";
        // isRead is static, so it is reset to stop a value left by another test from skipping the
        // agreement check.
        RegisterActivity.isRead = false;
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.phone_et, phone);
        // Registration is refused in this order: no code sent, a password of five characters, then
        // an unread agreement.
        clickFor(register, R.id.register_ubt, "该手机号未获取验证码");
        type(register, R.id.checknum_et, sendCode(register, phone));
        type(register, R.id.psw_et, "12345");
        clickFor(register, R.id.register_ubt, "请输入至少六位密码");
        type(register, R.id.psw_et, "abcdef");
        clickFor(register, R.id.register_ubt, "请阅读并同意用户协议");

        // the agreement page: its agree button marks the agreement read
        click(register, R.id.xieyi_rl);
        WebViewActivity agreement = open(WebViewActivity.class, next(register));
        assertEquals("用户协议", text(agreement, R.id.title_tv));
        assertEquals("同意", text(agreement, R.id.relase_bt));
        // The agree button sets the static isRead and closes the page, which lets the next
        // register click succeed.
        click(agreement, R.id.relase_bt);
        assertTrue(RegisterActivity.isRead);
        assertTrue(agreement.isFinishing());

        clickFor(register, R.id.register_ubt, "注册成功");
        assertEquals(phone, pref("userid"));

        ModifyPswActivity modify = start(ModifyPswActivity.class);
        type(modify, R.id.checknum_et, sendCode(modify, phone));
        type(modify, R.id.psw_et, "12345");
        clickFor(modify, R.id.register_ubt, "请输入至少六位密码");
        type(modify, R.id.psw_et, "newpass1");
        clickFor(modify, R.id.register_ubt, "修改成功");

        // Clearing preferences logs out, so the login that follows has to use the new password.
        MyApplication.clearPref();
        LoginPswActivity login = start(LoginPswActivity.class);
        type(login, R.id.phone_et, phone);
        type(login, R.id.password_et, "newpass1");
        clickFor(login, R.id.tologin_ubt, "登录成功");
        assertEquals(phone, pref("userid"));
    }

    /** A new avatar: album, crop, upload. */
    private static void pickAvatar(SetUserInfoActivity profile) throws Exception {
        click(profile, R.id.head_rl);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // performClick returns true only if a click listener ran.
        assertTrue(pop.findViewById(R.id.photo_ubt).performClick());
        shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The cropped image is written as a 200×200 JPEG before the crop result is delivered,
        // since the screen reads this file when it handles that result.
        File cropped = new File(profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "headImage.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(profile).receiveResult(next(profile), Activity.RESULT_OK,
                new Intent().putExtra("output", Uri.fromFile(cropped)));
    }

    @Test
    public void profileLoadsPicksUploadsAndSaves() throws Exception {
        TestSupport.login(TestSupport.USER);
        SetUserInfoActivity profile = start(SetUserInfoActivity.class);
        // Waits both for the loaded nickname and for every shown dialog to be closed, so later
        // clicks are not hidden behind a progress dialog.
        TestSupport.waitFor(() -> "小张".equals(text(profile, R.id.nick_et))
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(TestSupport.USER, text(profile, R.id.tel_tv));
        assertEquals("1990-05-20", text(profile, R.id.brithday_tv));

        click(profile, R.id.sex_rl);
        Dialog sex = ShadowDialog.getLatestDialog();
        // One item up on the sex wheel gives the second entry; the star sign below moves two items
        // and the job one.
        dragUp(sex, R.id.wv_province, 1);
        okWheel();
        assertEquals("女", text(profile, R.id.sex_tv));

        click(profile, R.id.star_rl);
        Dialog star = ShadowDialog.getLatestDialog();
        dragUp(star, R.id.wv_province, 2);
        okWheel();
        assertEquals("双子座", text(profile, R.id.star_tv));

        click(profile, R.id.job_rl);
        Dialog job = ShadowDialog.getLatestDialog();
        dragUp(job, R.id.wv_province, 1);
        okWheel();
        assertEquals("金融", text(profile, R.id.job_tv));

        click(profile, R.id.brithday_rl);
        Dialog birthday = ShadowDialog.getLatestDialog();
        // Moving the month wheel up one item turns May into June.
        dragUp(birthday, R.id.wv_birth_month, 1);
        okWheel();
        assertEquals("1990-06-20", text(profile, R.id.brithday_tv));

        pickAvatar(profile);
        // A log under this tag marks that the avatar upload has finished.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("头像URL").isEmpty());

        clickFor(profile, R.id.commit_rl, "修改成功");
        assertEquals("2", pref("sex"));
        assertEquals("双子座", pref("constellation"));
        assertEquals("金融", pref("profession"));
        // The saved birthday has no zero padding, unlike the "1990-06-20" the screen shows.
        assertEquals("1990-6-20", pref("birthday"));
        assertTrue(pref("headimg").startsWith("http://m.apartment.example/upload/"));
    }

    @Test
    public void jobListReportsFailureWhenTheServerIsUnreachable() {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // Nothing listens on port 1 of the loopback address, so the request fails and the model
        // must report success false.
        System.setProperty("commaapartment.server", "http://127.0.0.1:1");
        try {
            new GetJobListModel(start(Activity.class)).commit((success, list) -> ok.set(success));
            TestSupport.waitFor(() -> ok.get() != null);
        } finally {
            // Calls TestSupport.server() again, the same call setUp makes, before the assertion
            // runs.
            TestSupport.server();
        }
        assertFalse(ok.get());
    }

    @Test
    public void eachAvatarUploadWhileTheServerAnswersAnErrorReportsIt() throws Exception {
        TestSupport.login(TestSupport.USER);
        SetUserInfoActivity profile = start(SetUserInfoActivity.class);
        TestSupport.waitFor(() -> "小张".equals(text(profile, R.id.nick_et)));
        HttpServer down = TestSupport.down();
        try {
            for (int i = 1; i <= 3; i++) {
                // Each attempt must add exactly one toast, so every one of the three uploads has
                // to report its own failure.
                int shown = ShadowToast.shownToastCount() + 1;
                pickAvatar(profile);
                TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown);
                // This is the text UploadPicControl shows when it read no JSON reply.
                assertEquals("图片上传失败", toast());
            }
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void settingsCacheLinkUpdateAndLogout() throws Exception {
        TestSupport.login(TestSupport.USER);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.main_label_rl4);
        File cached = new File(home.getExternalCacheDir(), "cached");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = start(SettingActivity.class);
        assertEquals("当前版本号：1.0", text(settings, R.id.check_updata_tv));
        // 2048 bytes show as 2048 / 1024 = "2.00KB"; after clearing, the file is gone and "0B"
        // shows.
        assertEquals("2.00KB", text(settings, R.id.clear_tv));
        click(settings, R.id.clear_rl);
        assertEquals("0B", text(settings, R.id.clear_tv));
        assertFalse(cached.exists());

        // signing in to WeChat is not rebuilt: the stand-in refuses and the app says so
        clickFor(settings, R.id.bundle_wx_rl, settings.getString(R.string.auth_error));
        assertEquals("登录", text(settings, R.id.bundle_wx_tv));

        clickFor(settings, R.id.check_updata_rl, "已是最新版本");

        click(settings, R.id.quit_ubt);
        // Confirming logout clears the login, starts the login chooser, and sets the home pager
        // back to its first page.
        clickDialog(R.id.dialog_positive_bt);
        assertFalse(MyApplication.islogin());
        assertEquals(LoginMainActivity.class.getName(), screen(next(settings)));
        assertEquals(0, ((ViewPager) home.findViewById(R.id.main_vp)).getCurrentItem());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyText() {
        TestSupport.login(TestSupport.USER);
        TellUsActivity tellUs = start(TellUsActivity.class);
        // Empty feedback is refused; after text is typed it is sent and the screen closes.
        clickFor(tellUs, R.id.commit_ubt, "请填写建议信息");
        type(tellUs, R.id.et, "楼道灯坏了");
        clickFor(tellUs, R.id.commit_ubt, "提交成功");
        assertTrue(tellUs.isFinishing());
    }

    @Test
    public void meTabGatesHeaderShareAboutAndCallLink() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // With no login, the events entry shows a toast and starts the login chooser.
        clickFor(home, R.id.me_myeventr_rl, "请先登录");
        assertEquals(LoginMainActivity.class.getName(), screen(next(home)));

        TestSupport.login(TestSupport.USER);
        // Logged in but not checked in, the bills entry is refused. The pause and resume that
        // follow let the tab fetch the check-in state, and the second resume redraws the labels.
        clickFor(home, R.id.me_myzhangdan_rl, "尚未入住");
        controller.pause().resume();
        TestSupport.waitFor(MyApplication::isCheckin);
        controller.pause().resume();
        assertEquals(TestSupport.USER, text(home, R.id.me_nick_tv));
        assertEquals("已入住", text(home, R.id.me_status_tv));
        click(home, R.id.me_myzhangdan_rl);
        assertEquals(MyBillistActivity.class.getName(), screen(next(home)));

        // share the app: the share picture is saved for the share panel
        click(home, R.id.me_fenxiang_rl);
        // The share picture is stored in the external cache under the MD5Utils.MD5 of its address.
        File picture = new File(home.getExternalCacheDir(), MD5Utils.MD5("http://m.apartment.example/upload/share/app.png"));
        TestSupport.waitFor(picture::exists);

        // about page; a call-support link asks before calling
        click(home, R.id.me_guanyuwomen_rl);
        WebViewActivity about = open(WebViewActivity.class, next(home));
        assertEquals("关于我们", text(about, R.id.title_tv));
        assertEquals(View.GONE, about.findViewById(R.id.relase_bt).getVisibility());
        WebView web = WebViewActivity.webview;
        // Returning true means the web view does not load the app: link itself. Instead a dialog
        // asks first, and confirming starts ACTION_CALL with tel: followed by the same digits.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:4008001234"));
        assertEquals("拨打客服电话", dialogMessage());
        clickDialog(R.id.dialog_positive_bt);
        Intent call = next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }
}
