package com.lanvetix.comma.commaapartment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Activity.BuyNowDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.MyBillistActivity;
import com.lanvetix.comma.commaapartment.Activity.MyOrderListActivity;
import com.lanvetix.comma.commaapartment.Activity.OrderBuyDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.Model.OrderBuyModel;
import com.lanvetix.comma.commaapartment.Model.OrderLookModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My orders (viewings, reservations, stays; a reservation's or a stay's detail, paying) and my bills
 * (unpaid, paid, pay mode's total, paying), each made first through the app's own models.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login(TestSupport.USER);
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The list of the pager's page (its fragment as the pager adapter tags it). */
    private static AbsListView page(FragmentActivity a, int page) {
        View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myorderlist_vp + ":" + page)
                .getView().findViewById(R.id.lv);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
    }

    /** The rows the list shows, once it shows some. */
    private static ListAdapter rows(FragmentActivity a, int page) {
        TestSupport.waitFor(() -> adapter(page(a, page)).getCount() > 0);
        return adapter(page(a, page));
    }

    private static ListAdapter adapter(AbsListView lv) {
        ListAdapter ad = (ListAdapter) lv.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static View row(FragmentActivity a, int page, int i) {
        return rows(a, page).getView(i, null, (ViewGroup) page(a, page));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent next(Activity a) {
        AtomicReference<Intent> i = new AtomicReference<>();
        TestSupport.waitFor(() -> i.updateAndGet(x -> x != null ? x : shadowOf(a).getNextStartedActivity()) != null);
        return i.get();
    }

    /** The title of the app's own dialog shown last ("" for another kind). */
    private static String dialogTitle() {
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv);
        return title == null ? "" : title.getText().toString();
    }

    /** The app's own check of the merchant account: the stand-in holds none. */
    private static void assertAlipayWarned() {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View list) {
        int[] ys = {100, 130, 140, 900, 900};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, ys[i], 0));
        }
    }

    private static MyOrderListActivity orders() {
        return Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
    }

    @Test
    public void viewingTabListsTheViewingBookedOncePulledDown() {
        MyOrderListActivity a = orders();
        int before = rows(a, 0).getCount();
        AtomicBoolean booked = new AtomicBoolean();
        new OrderLookModel(a).commit("101", "王五", "2026-12-20", "1", "13700000000", "", TestSupport.USER,
                ok -> booked.set(ok));
        TestSupport.waitFor(booked::get);
        pullDown(a.findViewById(R.id.lv));
        TestSupport.waitFor(() -> rows(a, 0).getCount() == before + 1);
        View first = row(a, 0, 0);
        assertEquals("静安公寓 王五 13700000000 待看房", text(first, R.id.hotelname_tv) + " " + text(first, R.id.name_tv)
                + " " + text(first, R.id.status_tv));
    }

    @Test
    public void reservationOpensItsDetailWhereItIsPaid() {
        AtomicReference<PayInfoBean> made = new AtomicReference<>();
        new OrderBuyModel(host()).commit("101", "10111", "1011", TODAY, "6", "张三", "13800000000", "1", "1",
                TestSupport.USER, "1", (ok, b) -> made.set(b));
        TestSupport.waitFor(() -> made.get() != null);
        MyOrderListActivity a = orders();
        a.findViewById(R.id.label_rl2).performClick();
        View first = row(a, 1, 0);
        assertEquals("预定单号：" + made.get().getOut_trade_no() + " 待支付", text(first, R.id.orderno_tv) + " "
                + text(first, R.id.status_tv));

        first.performClick();
        OrderBuyDetailActivity d = Robolectric.buildActivity(OrderBuyDetailActivity.class, next(a)).setup().get();
        assertEquals("静安公寓 单人间 A301 金额:￥2600.00元", text(d, R.id.hotelname_tv) + " "
                + text(d, R.id.roomname_tv) + " " + text(d, R.id.price_tv));
        assertEquals("支付宝", text(d, R.id.buytype_tv));
        d.findViewById(R.id.commit_tv).performClick();
        assertAlipayWarned();
    }

    @Test
    public void stayOpensItsOrderForPaying() {
        AtomicReference<PayInfoBean> made = new AtomicReference<>();
        new BuyNowModel(host()).commit("101", "10112", "1011", TODAY, "6", "2", "2500", "100", "张三", "310101199001011234",
                "13800000000", "1", "1", TestSupport.USER, "", "", "1", (ok, b) -> made.set(b));
        TestSupport.waitFor(() -> made.get() != null);
        MyOrderListActivity a = orders();
        a.findViewById(R.id.label_rl3).performClick();
        View first = row(a, 2, 0);
        assertEquals("入住单号：" + made.get().getOut_trade_no(), text(first, R.id.orderno_tv));

        first.performClick();
        Intent open = next(a);
        assertEquals(BuyNowDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(made.get().getOut_trade_no(), ((BuyNowOrderDetailBean) open.getSerializableExtra("bean")).getRoomorderon());
        BuyNowDetailActivity d = Robolectric.buildActivity(BuyNowDetailActivity.class, open).setup().get();
        d.findViewById(R.id.commit_ubt).performClick();
        assertAlipayWarned();
    }

    @Test
    public void billsListUnpaidAndPaidAndPayModeTotalsAndPaysTheCheckedOnes() {
        ActivityController<MyBillistActivity> c = Robolectric.buildActivity(MyBillistActivity.class).setup();
        MyBillistActivity a = c.get();
        assertEquals(2, rows(a, 0).getCount());
        assertEquals("房租 2600.00 待付款", text(row(a, 0, 0), R.id.bill_name_tv) + " "
                + text(row(a, 0, 0), R.id.price_tv2) + " " + text(row(a, 0, 0), R.id.order_type_tv));
        assertEquals(2, rows(a, 1).getCount());
        assertEquals("已付款 2026-10-02 20:15:00", text(row(a, 1, 1), R.id.order_type_tv) + " "
                + text(row(a, 1, 1), R.id.spaytime_tv2));

        a.findViewById(R.id.commit_rl).performClick();
        View bar = a.findViewById(R.id.pay_ll);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("取消 合计：￥2698.20 已选2笔", text(a, R.id.commit_tv) + " "
                + text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        row(a, 0, 1).performClick();
        assertEquals("合计：￥2600.00 已选1笔", text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        row(a, 0, 0).performClick();
        assertEquals("合计：￥0.00 已选0笔", text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        bar.findViewById(R.id.pay_tv).performClick();
        assertEquals("请选择要支付的账单", ShadowToast.getTextOfLatestToast());

        row(a, 0, 1).performClick();
        bar.findViewById(R.id.buytype_rl).performClick();
        Robolectric.buildActivity(SelBuyTypeActivity.class, next(a)).setup().get().findViewById(R.id.wx_rl).performClick();
        c.pause().resume();
        assertEquals("微信", text(bar, R.id.buytype_tv));
        bar.findViewById(R.id.pay_tv).performClick();
        TestSupport.waitFor(() -> "支付成功".equals(dialogTitle()));
    }
}
