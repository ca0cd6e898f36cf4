package com.lanvetix.comma.commaapartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        if (checkin != null) {
            TestSupport.waitFor(() -> checkin.equals(MyApplication.pref.getString("isCheckin", null)));
        }
        home.findViewById(R.id.main_label_rl3).performClick();
        ListView lv = home.findViewById(R.id.listView);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 5);
        return home;
    }

    /** Taps the row of the service type at position (types 1 parcel, 2 cleaning, 3 repair, 4 unlocking, 5 renew). */
    private static Intent tap(HomeActivity home, int position) {
        ListView lv = home.findViewById(R.id.listView);
        lv.getAdapter().getView(position, null, lv).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the time wheel the booking screen opens (the first day and time it offers). */
    private static void pickTime(Activity a) {
        a.findViewById(R.id.seltime_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popwheel_ok_tv).performClick();
    }

    private static void commit(Activity a) {
        a.findViewById(R.id.commit_ubt).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(R.id.dialog_title_tv);
        return title == null ? null : title.getText().toString();
    }

    /** Registers a new user with the code the stand-in "sent" and logs in as that user (not checked in). */
    private static void registerNewUser() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String mobile = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        AtomicReference<UserInfoBean> user = new AtomicReference<>();
        new PostCheckNumModel(a).commit(mobile, ok -> new RegisterModel(a).commit(mobile, "123456",
                TestSupport.server().lastSmsCode(mobile), (done, bean) -> user.set(bean)));
        TestSupport.waitFor(() -> user.get() != null);
        MyApplication.putPref(user.get());
    }

    @Test
    public void serviceTypesAskForLoginThenCheckIn() {
        HomeActivity home = servicesTab(null);
        Intent next = tap(home, 1);
        assertEquals("请先登录", toast());
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());

        registerNewUser();
        home = servicesTab("0");
        assertNull(tap(home, 1));
        assertEquals("尚未入住", toast());
    }

    @Test
    public void checkedInUserOpensEachServiceAndRenewsTheStay() {
        TestSupport.login(TestSupport.USER);
        HomeActivity home = servicesTab("1");
        Class<?>[] screens = {GetEmsServiceActivity.class, CleanRoomServiceActivity.class,
                RepairServiceActivity.class, UnClockServiceActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(home, i).getComponent().getClassName());
        }
        tap(home, 4);
        AtomicReference<Intent> renew = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            renew.set(shadowOf(home).getNextStartedActivity());
            return renew.get() != null;
        });

        // the current stay shown; a renewal needs its months
        RenewActivity r = Robolectric.buildActivity(RenewActivity.class, renew.get()).setup().get();
        UserInfoBean stay = (UserInfoBean) renew.get().getSerializableExtra("bean");
        assertEquals("静安公寓", ((TextView) r.findViewById(R.id.hotelname_tv)).getText().toString());
        assertEquals("租期：" + stay.getIn_date() + "~" + stay.getEnd_date(),
                ((TextView) r.findViewById(R.id.zuqi_tv)).getText().toString());
        commit(r);
        assertEquals("请选择续租时长", toast());
        r.findViewById(R.id.month_rl).performClick();
        WheelDialog wheel = (WheelDialog) ShadowDialog.getLatestDialog();
        wheel.setvalue("6");
        wheel.findViewById(R.id.popwheel_ok_tv).performClick();
        assertEquals("6个月", ((TextView) r.findViewById(R.id.month_tv)).getText().toString());

        // the pay method chosen on SelBuyTypeActivity comes back through RenewActivity.selpayway
        r.findViewById(R.id.buytype_rl).performClick();
        Intent sel = shadowOf(r).getNextStartedActivity();
        assertEquals("renew", sel.getStringExtra("from"));
        Robolectric.buildActivity(SelBuyTypeActivity.class, sel).setup().get().findViewById(R.id.wx_rl).performClick();
        assertEquals(2, RenewActivity.selpayway);

        // the renewal is created and handed to WeChat, whose answer is the code's success dialog
        commit(r);
        TestSupport.waitFor(() -> "续租成功".equals(dialogTitle()));
    }

    @Test
    public void bookingIsListedUnderMyServicesAfterAPull() {
        TestSupport.login(TestSupport.USER);
        servicesTab("1");
        MyServiceListActivity list = Robolectric.buildActivity(MyServiceListActivity.class).setup().get();
        PullToRefreshListView refresh = list.findViewById(R.id.lv);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) refresh.getRefreshableView().getAdapter();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        int before = rows.getWrappedAdapter().getCount();

        CleanRoomServiceActivity a = Robolectric.buildActivity(CleanRoomServiceActivity.class).setup().get();
        assertEquals(TestSupport.USER, ((EditText) a.findViewById(R.id.tel_et)).getText().toString());
        assertEquals("静安公寓A303", ((TextView) a.findViewById(R.id.adress_tv)).getText().toString());
        pickTime(a);
        type(a, R.id.comment_et, "请带吸尘器");
        commit(a);
        TestSupport.waitFor(() -> "预约保洁成功".equals(dialogTitle()));

        pullDown(refresh);
        TestSupport.waitFor(() -> rows.getWrappedAdapter().getCount() == before + 1);
        View row = rows.getWrappedAdapter().getView(0, null, refresh.getRefreshableView());
        assertEquals("保洁服务", ((TextView) row.findViewById(R.id.service_name_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.content_tv)).getText().toString().endsWith("备注：请带吸尘器"));
    }

    @Test
    public void bookingScreensRefuseWhatIsMissing() {
        TestSupport.login(TestSupport.USER);
        CleanRoomServiceActivity clean = Robolectric.buildActivity(CleanRoomServiceActivity.class).setup().get();
        commit(clean);
        assertEquals("请选择服务时间", toast());
        pickTime(clean);
        type(clean, R.id.tel_et, "");
        commit(clean);
        assertEquals("请输入联系电话", toast());

        RepairServiceActivity repair = Robolectric.buildActivity(RepairServiceActivity.class).setup().get();
        pickTime(repair);
        commit(repair);
        assertEquals("请填写维修描述", toast());

        GetEmsServiceActivity ems = Robolectric.buildActivity(GetEmsServiceActivity.class).setup().get();
        pickTime(ems);
        commit(ems);
        assertEquals("请填写快件单号", toast());
        type(ems, R.id.emsid_et, "SF1234567890");
        type(ems, R.id.usename_et, "张");
        commit(ems);
        assertEquals("请填写收件人姓名", toast());

        UnClockServiceActivity unlock = Robolectric.buildActivity(UnClockServiceActivity.class).setup().get();
        commit(unlock);
        assertEquals("请选择服务时间", toast());
    }

    @Test
    public void refreshBroadcastRegistersTheAppWithWeChat() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("WXAPI").stream()
                .anyMatch(l -> l.msg.equals("registerApp YOUR_WECHAT_APP_ID")));
    }
}
