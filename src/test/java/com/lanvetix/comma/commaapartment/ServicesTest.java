/*
 * Tests the services tab of HomeActivity, the booking screens, the service list and the renewal
 * flow under Robolectric. servicesTab opens home, optionally waits for the check-in preference set
 * after its resume, shows the third tab and waits for five service types. tap clicks a type's row
 * and returns the Intent it started, or null when a gate refuses. Bookings are filled through
 * click, type and the wheel-dialog helpers, and results are read from toasts, dialog titles,
 * preferences and Intents. registerNewUser chains two models so that a fresh, not checked-in
 * account exists for the gate test.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Activity.CleanRoomServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.GetEmsServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.HomeActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.MyServiceListActivity;
import com.lanvetix.comma.commaapartment.Activity.RenewActivity;
import com.lanvetix.comma.commaapartment.Activity.RepairServiceActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Activity.UnClockServiceActivity;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.PostCheckNumModel;
import com.lanvetix.comma.commaapartment.Model.RegisterModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Services (the third home tab): types and their gates, booking, my services, renewing a stay, and
 * the WeChat registration receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Home opened (its resume fetches the check-in) with the services tab shown and its types loaded. */
    private HomeActivity servicesTab(String checkin) {
        HomeActivity home = start(HomeActivity.class);
        if (checkin != null) {
            // isCheckin is a string preference, "1" or "0" in these tests; null skips the wait and
            // is used while logged out.
            TestSupport.waitFor(() -> checkin.equals(pref("isCheckin")));
        }
        click(home, R.id.main_label_rl3);
        ListView lv = home.findViewById(R.id.listView);
        // Five rows, one per service type, which load in the background.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 5);
        return home;
    }

    /** Taps the row of the service type at position (types 1 parcel, 2 cleaning, 3 repair, 4 unlocking, 5 renew). */
    private static Intent tap(HomeActivity home, int position) {
        ListView lv = home.findViewById(R.id.listView);
        // A null convertView inflates a row whose listener applies the gate.
        // getNextStartedActivity returns null when nothing was started, and the not-checked-in
        // case relies on that.
        lv.getAdapter().getView(position, null, lv).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Confirms the time wheel the booking screen opens (the first day and time it offers). */
    private static void pickTime(Activity a) {
        click(a, R.id.seltime_rl);
        // okWheel confirms whatever the wheel shows first, so no particular time is picked.
        okWheel();
    }

    private static void commit(Activity a) {
        click(a, R.id.commit_ubt);
    }

    /** Registers a new user with the code the stand-in "sent" and logs in as that user (not checked in). */
    private static void registerNewUser() {
        Activity a = start(Activity.class);
        // Math.random() * 1e8 gives 0 to 99999999, and %08d pads it to eight digits, so the number
        // always has eleven digits; 42 becomes 13900000042.
        String mobile = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        AtomicReference<UserInfoBean> user = new AtomicReference<>();
        // Registration runs inside the code request's callback, so lastSmsCode is read only after
        // that request has completed for this number; the password is 123456.
        new PostCheckNumModel(a).commit(mobile, ok -> new RegisterModel(a).commit(mobile, "123456",
                TestSupport.server().lastSmsCode(mobile), (done, bean) -> user.set(bean)));
        TestSupport.waitFor(() -> user.get() != null);
        // putPref stores the new user as the logged-in one.
        MyApplication.putPref(user.get());
    }

    @Test
    public void serviceTypesAskForLoginThenCheckIn() {
        HomeActivity home = servicesTab(null);
        // Position 1 is the second type; logged out, tapping it shows a login prompt and starts
        // the login screen.
        Intent next = tap(home, 1);
        assertEquals("请先登录", toast());
        assertEquals(LoginMainActivity.class.getName(), screen(next));

        registerNewUser();
        home = servicesTab("0");
        // A registered user who is not checked in gets null: no screen is started, only a toast.
        assertNull(tap(home, 1));
        assertEquals("尚未入住", toast());
    }

    @Test
    public void checkedInUserOpensEachServiceAndRenewsTheStay() {
        TestSupport.login(TestSupport.USER);
        HomeActivity home = servicesTab("1");
        Class<?>[] screens = {GetEmsServiceActivity.class, CleanRoomServiceActivity.class,
                RepairServiceActivity.class, UnClockServiceActivity.class};
        // Positions 0 to 3 map one to one onto the four booking screens.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), screen(tap(home, i)));
        }
        tap(home, 4);
        Intent renew = next(home);

        // the current stay shown; a renewal needs its months
        RenewActivity r = open(RenewActivity.class, renew);
        // The stay bean passed in the Intent supplies the expected lease dates.
        UserInfoBean stay = (UserInfoBean) renew.getSerializableExtra("bean");
        assertEquals("静安公寓", text(r, R.id.hotelname_tv));
        assertEquals("租期：" + stay.getIn_date() + "~" + stay.getEnd_date(), text(r, R.id.zuqi_tv));
        // Committing before a duration is chosen is refused.
        commit(r);
        assertEquals("请选择续租时长", toast());
        click(r, R.id.month_rl);
        ((WheelDialog) ShadowDialog.getLatestDialog()).setvalue("6");
        // The wheel is set to 6 before it is confirmed, and the screen then shows six months.
        okWheel();
        assertEquals("6个月", text(r, R.id.month_tv));

        // the pay method chosen on SelBuyTypeActivity comes back through RenewActivity.selpayway
        click(r, R.id.buytype_rl);
        Intent sel = next(r);
        // The from extra routes the choice back to renewal, and tapping wx_rl sets the static
        // selpayway to 2.
        assertEquals("renew", sel.getStringExtra("from"));
        click(open(SelBuyTypeActivity.class, sel), R.id.wx_rl);
        assertEquals(2, RenewActivity.selpayway);

        // the renewal is created and handed to WeChat, whose answer is the code's success dialog
        commit(r);
        // The success title is polled because the renewal request finishes in the background.
        TestSupport.waitFor(() -> "续租成功".equals(dialogTitle()));
    }

    @Test
    public void bookingIsListedUnderMyServicesAfterAPull() {
        TestSupport.login(TestSupport.USER);
        servicesTab("1");
        // The list screen is started before the booking, so its count is the baseline.
        MyServiceListActivity list = start(MyServiceListActivity.class);
        PullToRefreshListView refresh = list.findViewById(R.id.lv);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog here is the list's loading dialog, and its dismissal marks the end of
        // the first load.
        TestSupport.waitFor(() -> !loading.isShowing());
        int before = rows(refresh).getCount();

        CleanRoomServiceActivity a = start(CleanRoomServiceActivity.class);
        // Contact phone and address are filled in from the logged-in user.
        assertEquals(TestSupport.USER, text(a, R.id.tel_et));
        assertEquals("静安公寓A303", text(a, R.id.adress_tv));
        pickTime(a);
        type(a, R.id.comment_et, "请带吸尘器");
        commit(a);
        TestSupport.waitFor(() -> "预约保洁成功".equals(dialogTitle()));

        // The earlier list activity is still alive, so pulling it reloads the list, which must
        // show exactly one more row, the cleaning booking, first.
        pullDown(refresh);
        TestSupport.waitFor(() -> rows(refresh).getCount() == before + 1);
        View row = rows(refresh).getView(0, null, refresh.getRefreshableView());
        assertEquals("保洁服务", text(row, R.id.service_name_tv));
        // The remark typed earlier ends the row's content text.
        assertTrue(text(row, R.id.content_tv).endsWith("备注：请带吸尘器"));

        // a pull the server refuses (logged out meanwhile) still ends the refreshing
        MyApplication.clearPref();
        pullDown(refresh);
        // isRefreshing is true and then false, which shows that a refused pull still ends the
        // refresh.
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void bookingScreensRefuseWhatIsMissing() {
        TestSupport.login(TestSupport.USER);
        CleanRoomServiceActivity clean = start(CleanRoomServiceActivity.class);
        commit(clean);
        // Each screen checks its fields in turn: the time first, then the phone.
        assertEquals("请选择服务时间", toast());
        pickTime(clean);
        // Clearing the prefilled phone brings the phone check into play.
        type(clean, R.id.tel_et, "");
        commit(clean);
        assertEquals("请输入联系电话", toast());

        RepairServiceActivity repair = start(RepairServiceActivity.class);
        pickTime(repair);
        commit(repair);
        // Repair asks for a description once a time is set.
        assertEquals("请填写维修描述", toast());

        GetEmsServiceActivity ems = start(GetEmsServiceActivity.class);
        pickTime(ems);
        commit(ems);
        assertEquals("请填写快件单号", toast());
        type(ems, R.id.emsid_et, "SF1234567890");
        // After a one-character name is typed, the recipient-name prompt is still asserted.
        type(ems, R.id.usename_et, "张");
        commit(ems);
        assertEquals("请填写收件人姓名", toast());

        UnClockServiceActivity unlock = start(UnClockServiceActivity.class);
        commit(unlock);
        // Unlocking refuses a commit with no time chosen.
        assertEquals("请选择服务时间", toast());
    }

    @Test
    public void refreshBroadcastRegistersTheAppWithWeChat() {
        // The broadcast is sent through the application, so any receiver registered for that
        // action runs.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Polls the log under tag WXAPI until a registerApp line with the configured app id
        // appears.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("WXAPI").stream()
                .anyMatch(l -> l.msg.equals("registerApp YOUR_WECHAT_APP_ID")));
    }
}
