/*
 * Drives the apartment screens under Robolectric, with setUp calling TestSupport.server() and
 * logging in TestSupport.USER before every test. Most tests build the detail screen through
 * detail(), which runs the same two models the home list runs and waits on their callbacks. Each
 * test then follows the intents that clicks fire, taking each with next() and opening it with
 * open(), so every screen receives the extras it would get in the app. fillStay holds the form
 * steps shared by the reserve and rent-now tests. stayOrder reads an order back from the backend,
 * so a test can check what a payment choice stored.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.lanvetix.comma.commaapartment.Activity.BuyNowDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.BuynowActivity;
import com.lanvetix.comma.commaapartment.Activity.HotelDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.HotelMapActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.NotifyHasRoomActivity;
import com.lanvetix.comma.commaapartment.Activity.OrderBuyActivity;
import com.lanvetix.comma.commaapartment.Activity.OrderLookActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Activity.SelRoomActivity;
import com.lanvetix.comma.commaapartment.Activity.WebViewActivity;
import com.lanvetix.comma.commaapartment.Adapter.RoomTypePicsAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.GigPicView.PictureViewFra;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.Model.GetHotelDetailModel;
import com.lanvetix.comma.commaapartment.Model.GetOrderStayOrderDetailModel;
import com.lanvetix.comma.commaapartment.Model.GetRoomTypeListModel;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Apartments: the detail with its room types, pictures, map, viewing, room-free reminder, reserving,
 * renting now and paying a stay, each opened the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApartmentsTest {

    @Before
    public void setUp() {
        // Every test starts logged in; a test that needs the logged-out path clears preferences
        // itself, as the first test does.
        TestSupport.server();
        TestSupport.login(TestSupport.USER);
    }

    /** The detail of apartment 101 (静安公寓), opened as the home list opens it: its detail, then its room types. */
    private static HotelDetailActivity detail() {
        // A bare Activity serves only as the context the models need and shows nothing itself.
        Activity host = start(Activity.class);
        AtomicReference<Intent> intent = new AtomicReference<>();
        // The room-type request starts only inside the detail callback, so the intent is built
        // after both answers are in, carrying bean, pics and roomtypelist as extras.
        new GetHotelDetailModel(host).commit("101", (ok, bean, pics) ->
                new GetRoomTypeListModel(host).commit("101", (ok2, list) -> intent.set(new Intent(host, HotelDetailActivity.class)
                        .putExtra("bean", bean).putExtra("pics", pics).putExtra("roomtypelist", list))));
        // The callbacks hand the intent over through the AtomicReference, and the test waits on it
        // until the inner callback has set it.
        TestSupport.waitFor(() -> intent.get() != null);
        return open(HotelDetailActivity.class, intent.get());
    }

    private static void idle() {
        // Runs all tasks queued on the main looper, so view changes posted by a page change or
        // click take effect before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsRoomTypesCallsAfterAskingAndShares() {
        HotelDetailActivity a = detail();
        assertEquals("静安公寓", text(a, R.id.name_tv));
        LinearLayout tabs = a.findViewById(R.id.roomtype_name_ll);
        // Apartment 101 comes back with three room types, one tab each.
        assertEquals(3, tabs.getChildCount());
        assertEquals("单人间 2600 2间可选 2张", text(a, R.id.roomtype_tv) + " " + text(a, R.id.roomtype_price_tv) + " "
                + text(a, R.id.roomtype_roomnum_tv) + " " + text(a, R.id.roomtype_picnum_tv));
        // The first tab is selected on open and has 2 rooms free, so the remind row stays hidden;
        // the third tab has 0 free, which brings the row up.
        assertEquals(View.GONE, a.findViewById(R.id.orderremind_rl).getVisibility());
        tabs.getChildAt(2).performClick();
        assertEquals("5200 0间可选", text(a, R.id.roomtype_price_tv) + " " + text(a, R.id.roomtype_roomnum_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.orderremind_rl).getVisibility());

        // Calling asks first, and only the dialog's positive button fires ACTION_CALL with a tel:
        // URI.
        click(a, R.id.call_ubt);
        assertEquals("电话咨询", dialogTitle());
        clickDialog(R.id.dialog_positive_bt);
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));

        click(a, R.id.share_rl);
        // Sharing is checked through what it writes under the OnekeyShare log tag, waiting until
        // an entry appears.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("OnekeyShare").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("静安公寓"));

        // With preferences cleared the user counts as logged out, so reserving is refused with a
        // toast and the login screen is started instead.
        MyApplication.clearPref();
        click(a, R.id.orderbuy_ubt);
        assertEquals("请先登录", toast());
        assertEquals(LoginMainActivity.class.getName(), screen(next(a)));
    }

    @Test
    public void detailReportsFailureWhenTheServerIsUnreachable() {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // The models are pointed at port 1 on the local host, where the test expects the
        // connection to fail.
        System.setProperty("commaapartment.server", "http://127.0.0.1:1");
        try {
            new GetHotelDetailModel(start(Activity.class)).commit("101", (success, bean, pics) -> ok.set(success));
            TestSupport.waitFor(() -> ok.get() != null);
        } finally {
            // TestSupport.server() is called again in finally, so it runs even when the wait
            // throws; the assert on ok comes only after it.
            TestSupport.server();
        }
        // The failure reaches the callback as a false success flag, not as an exception in the
        // test.
        assertEquals(false, ok.get());
    }

    @Test
    public void pictureViewerOpensAtThePictureTapped() {
        HotelDetailActivity a = detail();
        // The header image opens the viewer over the apartment's three pictures, starting with
        // 101_1.
        click(a, R.id.img);
        Intent header = next(a);
        assertEquals(PictureViewFra.class.getName(), screen(header));
        assertEquals(3, header.getStringArrayListExtra("ImgList").size());
        assertTrue(header.getStringArrayListExtra("ImgList").get(0).endsWith("/upload/apartment/big/101_1.png"));

        // the room pager wraps around: its 6th page is the 2nd of the four pictures (two, shown twice)
        ViewPager vp = a.findViewById(R.id.roomtype_main_iv);
        // The page index wraps over four entries, so page 5 gives 5 mod 4 = 1, the position the
        // intent must carry; no smooth scroll, followed by idle(), makes that page the primary
        // item before its image is clicked.
        vp.setCurrentItem(5, false);
        idle();
        ((RoomTypePicsAdapter) vp.getAdapter()).getPrimaryItem().findViewById(R.id.firstguide_item_iv).performClick();
        Intent room = next(a);
        assertEquals(4, room.getStringArrayListExtra("ImgList").size());
        assertEquals(1, room.getIntExtra("position", -1));

        // Opening the viewer with that intent selects the same index in its gallery.
        PictureViewFra viewer = open(PictureViewFra.class, room);
        Gallery gallery = viewer.findViewById(R.id.gallery);
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getSelectedItemPosition());
    }

    @Test
    public void roomTypeWithNoPicturesShowsNone() throws Exception {
        // serverWith swaps room type 1012's one-picture list for an empty one, and the second tab
        // then shows that type; the server is stopped in finally.
        BackendServer none = TestSupport.serverWith("\"imgs\": [\"/upload/roomtype/1012_1.png\"]", "\"imgs\": []");
        try {
            HotelDetailActivity a = detail();
            ((LinearLayout) a.findViewById(R.id.roomtype_name_ll)).getChildAt(1).performClick();
            idle();
            assertEquals("3600 0张", text(a, R.id.roomtype_price_tv) + " " + text(a, R.id.roomtype_picnum_tv));
            // With no pictures the pager holds no child views, and the count label reads 0张.
            assertEquals(0, ((ViewPager) a.findViewById(R.id.roomtype_main_iv)).getChildCount());
        } finally {
            none.stop();
        }
    }

    @Test
    public void mapMarksTheApartmentPlacesNearbyAndARoute() {
        HotelDetailActivity a = detail();
        // The address row opens the map, which starts with one overlay, the apartment's marker,
        // and shows the apartment's name in the map's first child view.
        click(a, R.id.adress_rl);
        HotelMapActivity m = open(HotelMapActivity.class, next(a));
        MapView mapView = m.findViewById(R.id.bmapView);
        BaiduMap map = mapView.getMap();
        assertEquals(1, map.getOverlays().size());
        assertEquals("静安公寓", ((TextView) mapView.getChildAt(0)).getText().toString());

        // shopping within 5 km: one mall of the two, with the shopping icon
        click(m, R.id.rl6);
        // Waits for the first added overlay, then checks that the count is exactly two, so the
        // second mall was left out.
        TestSupport.waitFor(() -> map.getOverlays().size() > 1);
        assertEquals(2, map.getOverlays().size());
        Marker mall = (Marker) map.getOverlays().get(1);
        assertEquals(BitmapDescriptorFactory.fromResource(R.drawable.shopping_landmark_icon), mall.getIcon());
        // The marker's map position is projected to screen pixels, and a down/up pair there acts
        // as a tap, which replaces the label with the mall's name.
        Point p = map.getProjection().toScreenLocation(mall.getPosition());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
        }
        assertEquals("来福士广场", ((TextView) mapView.getChildAt(0)).getText().toString());

        // The route is drawn from the latitude and longitude saved in preferences, and once it
        // arrives a Polyline is the first overlay.
        MyApplication.pref.edit().putString("location_lat", "31.2200").putString("location_lon", "121.4400").commit();
        click(m, R.id.daohang_rl);
        TestSupport.waitFor(() -> map.getOverlays().size() > 0);
        assertTrue(map.getOverlays().get(0) instanceof Polyline);
        // A latitude of 95 lies outside the valid range of -90 to 90, so the route search finds
        // nothing and the app answers with a toast.
        MyApplication.pref.edit().putString("location_lat", "95").commit();
        click(m, R.id.daohang_rl);
        TestSupport.waitFor(() -> "抱歉，未找到结果".equals(toast()));
    }

    @Test
    public void viewingIsBooked() {
        HotelDetailActivity a = detail();
        click(a, R.id.orderlook_ubt);
        OrderLookActivity o = open(OrderLookActivity.class, next(a));
        type(o, R.id.name_et, "李四");
        type(o, R.id.tel_et, "13900000000");
        click(o, R.id.seltime_rl);
        // okWheel accepts the wheel's default time, which ends in 上午.
        okWheel();
        assertTrue(text(o, R.id.time_tv).endsWith(" 上午"));
        click(o, R.id.commit_ubt);
        TestSupport.waitFor(() -> "预约成功".equals(dialogTitle()));
    }

    @Test
    public void reminderIsSetForAMonth() {
        HotelDetailActivity a = detail();
        ((LinearLayout) a.findViewById(R.id.roomtype_name_ll)).getChildAt(2).performClick();
        click(a, R.id.orderremindk_ubt);
        NotifyHasRoomActivity n = open(NotifyHasRoomActivity.class, next(a));
        assertEquals("套房", text(n, R.id.roomtype_name_tv));
        click(n, R.id.month_notify_rl);
        okWheel();
        // The chosen month shows as a four-digit year, a dash, and a month of one or two digits.
        assertTrue(text(n, R.id.notify_month_tv).matches("\\d{4}-\\d{1,2}"));
        type(n, R.id.user_name_tv, "李四");
        type(n, R.id.tel_et, "13900000000");
        click(n, R.id.commit_ubt);
        // A successful submit finishes the screen and leaves the toast checked below.
        TestSupport.waitFor(n::isFinishing);
        assertEquals("已设定提醒，有房将会短信通知到您", toast());
    }

    @Test
    public void viewingAndReminderFormsRefuseEmptyFieldsInOrder() {
        HotelDetailActivity a = detail();
        click(a, R.id.orderlook_ubt);
        OrderLookActivity o = open(OrderLookActivity.class, next(a));
        // Each submit reports only the first missing field, so the fields are filled one at a time
        // in the order the form checks them.
        click(o, R.id.commit_ubt);
        assertEquals("请输入联系人姓名", toast());
        type(o, R.id.name_et, "李四");
        click(o, R.id.commit_ubt);
        assertEquals("请输入联系人电话", toast());
        type(o, R.id.tel_et, "13900000000");
        click(o, R.id.commit_ubt);
        assertEquals("请选择预约时间", toast());

        ((LinearLayout) a.findViewById(R.id.roomtype_name_ll)).getChildAt(2).performClick();
        click(a, R.id.orderremindk_ubt);
        NotifyHasRoomActivity n = open(NotifyHasRoomActivity.class, next(a));
        click(n, R.id.month_notify_rl);
        // Cancelling the month wheel leaves no month chosen.
        clickDialog(R.id.popwheel_cancel_tv);
        click(n, R.id.commit_ubt);
        assertEquals("请选择提醒月份", toast());
        // With the has-room option the month is no longer asked for, and the check moves on to the
        // contact fields.
        click(n, R.id.hasroom_notify_rl);
        click(n, R.id.commit_ubt);
        assertEquals("请填写联系人姓名", toast());
        type(n, R.id.user_name_tv, "李四");
        click(n, R.id.commit_ubt);
        assertEquals("请填写联系人手机号", toast());
    }

    /**
     * Fills the reserve or rent-now form opened by the detail's button as a user does: the second
     * room, the first plan, today, the shortest stay, the contact, and the terms agreed to on their page.
     */
    private static <T extends Activity> ActivityController<T> fillStay(Class<T> screen, int button) {
        HotelDetailActivity a = detail();
        click(a, button);
        // The form is built through an ActivityController rather than open(), so the test can
        // pause and resume it when the room and terms screens return.
        ActivityController<T> c = Robolectric.buildActivity(screen, next(a)).setup();
        T s = c.get();
        click(s, R.id.selroom_rl);
        SelRoomActivity rooms = open(SelRoomActivity.class, next(s));
        ListView lv = rooms.findViewById(R.id.selroom_lv);
        // Robolectric lays out no list rows by itself; populateItems creates them so the second
        // row can be clicked.
        shadowOf(lv).populateItems();
        lv.getChildAt(1).performClick();
        click(rooms, R.id.commit_rl);
        // Pausing and resuming acts as the return to the form, after which the chosen room A302
        // shows.
        c.pause().resume();
        assertEquals("A302", text(s, R.id.room_tv));
        // Picking a room brings up a dialog, and the pickers are used only after it has closed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(s, R.id.paytype_rl);
        // Each okWheel keeps the wheel's default: 月付, today and 6个月.
        okWheel();
        click(s, R.id.indate_rl);
        okWheel();
        click(s, R.id.term_rl);
        okWheel();
        assertEquals("月付 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 6个月",
                text(s, R.id.paytype_tv) + " " + text(s, R.id.indate_tv) + " " + text(s, R.id.term_tv));
        type(s, R.id.truename_et, "张三");
        type(s, R.id.people_et, "1");
        // The terms row opens the terms page, and agreeing there is what lets the form submit
        // after it resumes.
        click(s, R.id.xieyi_rl);
        WebViewActivity terms = open(WebViewActivity.class, next(s));
        click(terms, R.id.relase_bt);
        c.pause().resume();
        return c;
    }

    @Test
    public void roomIsReservedAndPaidByAlipay() {
        OrderBuyActivity s = fillStay(OrderBuyActivity.class, R.id.orderbuy_ubt).get();
        // isRead is a static flag on the reserve screen that fillStay's agreement has set.
        assertTrue(OrderBuyActivity.isRead);
        click(s, R.id.commit_ubt);
        // the backend holds no merchant account, so the app's own check answers
        assertAlipayWarned();
    }

    @Test
    public void roomIsRentedNowAndPaidByWeChat() {
        ActivityController<BuynowActivity> c = fillStay(BuynowActivity.class, R.id.buynow_ubt);
        BuynowActivity s = c.get();
        assertEquals("金额:￥5200.00元", text(s, R.id.price_tv));
        // Rent-now also asks for an ID number, which fillStay does not type.
        type(s, R.id.idcard_et, "310101199001011234");
        click(s, R.id.buytype_rl);
        SelBuyTypeActivity payway = open(SelBuyTypeActivity.class, next(s));
        click(payway, R.id.wx_rl);
        c.pause().resume();
        assertEquals("微信", text(s, R.id.buytype_tv));
        click(s, R.id.commit_ubt);
        TestSupport.waitFor(() -> "预定成功".equals(dialogTitle()));
    }

    @Test
    public void stayFormsRefuseInOrder() {
        ActivityController<BuynowActivity> c = fillStay(BuynowActivity.class, R.id.buynow_ubt);
        BuynowActivity s = c.get();
        // Fields are blanked one at a time from a full form, and each submit names the first empty
        // one.
        type(s, R.id.truename_et, "");
        click(s, R.id.commit_ubt);
        assertEquals("请输入联系人姓名", toast());
        type(s, R.id.truename_et, "张三");
        type(s, R.id.tel_et, "");
        click(s, R.id.commit_ubt);
        assertEquals("请输入联系人电话", toast());
        type(s, R.id.tel_et, "13800000000");
        click(s, R.id.commit_ubt);
        assertEquals("请输入身份证号", toast());
        type(s, R.id.idcard_et, "310101199001011234");
        type(s, R.id.people_et, "");
        click(s, R.id.commit_ubt);
        assertEquals("请输入入住人数", toast());
        type(s, R.id.people_et, "1");
        // Clicking the terms row again withdraws the agreement that fillStay gave.
        click(s, R.id.xieyi_rl);
        click(s, R.id.commit_ubt);
        assertEquals("请阅读并同意入住协议", toast());

        HotelDetailActivity a = detail();
        click(a, R.id.orderbuy_ubt);
        OrderBuyActivity o = open(OrderBuyActivity.class, next(a));
        // A fresh reserve form starts with isRead false, even though the flag is static.
        assertTrue(!OrderBuyActivity.isRead);
        click(o, R.id.paytype_rl);
        // With no room chosen, both the pay-type picker and the submit are refused.
        assertEquals("请先选择房间", toast());
        click(o, R.id.commit_ubt);
        assertEquals("请选择房间", toast());
    }

    @Test
    public void stayOrderShowsItsCountdownAndPriceAndIsPaid() {
        Activity host = start(Activity.class);
        AtomicReference<PayInfoBean> pay = new AtomicReference<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The order is placed straight through the model, and its out_trade_no serves both to
        // fetch the order bean and as the id extra.
        new BuyNowModel(host).commit("101", "10112", "1011", today, "6", "2", "2500", "100", "张三", "310101199001011234",
                "13800000000", "1", "1", TestSupport.USER, "", "", "1", (ok, b) -> pay.set(b));
        TestSupport.waitFor(() -> pay.get() != null);
        Intent intent = new Intent(host, BuyNowDetailActivity.class).putExtra("bean", stayOrder(host, pay.get().getOut_trade_no()))
                .putExtra("id", pay.get().getOut_trade_no());
        ActivityController<BuyNowDetailActivity> c = Robolectric.buildActivity(BuyNowDetailActivity.class, intent).setup();
        BuyNowDetailActivity d = c.get();

        assertEquals("待支付", text(d, R.id.status_tv));
        // Advancing the main looper by two seconds ticks the countdown, which then reads 29:5 and
        // one digit; the clock text is the message if that fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(d, R.id.clock_tv), text(d, R.id.clock_tv).matches("29:5\\d"));
        click(d, R.id.pop_pricedetail_tv);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bg_rl).getVisibility());
        // The price popup shows the total and the monthly rent times its count; closing it hides
        // the backdrop again.
        assertEquals("总额：￥10000.00元 2500.0x3", text(d, R.id.pop_allprice_tv) + " " + text(d, R.id.yuezu_tv));
        click(d, R.id.close_rl);
        assertEquals(View.GONE, d.findViewById(R.id.bg_rl).getVisibility());

        // the pay info is asked for with the method chosen on screen, which the backend then holds
        click(d, R.id.buytype_rl);
        click(open(SelBuyTypeActivity.class, next(d)), R.id.wx_rl);
        c.pause().resume();
        assertEquals("微信", text(d, R.id.buytype_tv));
        click(d, R.id.commit_ubt);
        TestSupport.waitFor(() -> "预定成功".equals(dialogTitle()));
        // The stored order's pay type follows the chosen method: 2 after WeChat here, 1 after
        // Alipay below.
        assertEquals("2", stayOrder(host, pay.get().getOut_trade_no()).getPay_type_id());

        click(d, R.id.buytype_rl);
        click(open(SelBuyTypeActivity.class, next(d)), R.id.alipay_rl);
        c.pause().resume();
        assertEquals("支付宝", text(d, R.id.buytype_tv));
        click(d, R.id.commit_ubt);
        // Alipay's refusal comes as an AlertDialog titled 警告, checked through Robolectric's
        // shadow.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("警告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("1", stayOrder(host, pay.get().getOut_trade_no()).getPay_type_id());
    }

    /**
     * Returns the order as the backend holds it at the time of the call, waiting until the
     * callback has set it.
     */
    private static BuyNowOrderDetailBean stayOrder(Activity host, String orderNo) {
        AtomicReference<BuyNowOrderDetailBean> order = new AtomicReference<>();
        new GetOrderStayOrderDetailModel(host).commit(TestSupport.USER, orderNo, (ok, b) -> order.set(b));
        TestSupport.waitFor(() -> order.get() != null);
        return order.get();
    }
}
