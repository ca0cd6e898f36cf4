/*
 * Tests the order lists and the bill list under Robolectric, with the backend started and USER
 * logged in before every test. Orders are placed first through the app's own model classes, whose
 * callbacks fill atomic holders that waitFor polls; then MyOrderListActivity or MyBillistActivity
 * is started. The list, page, rows and row helpers find each pager page's list by the tag format
 * FragmentPagerAdapter gives its fragments, unwrap pull-to-refresh lists, and wait until rows
 * exist. Taps then check started Intents, toasts, pay-bar text and dialog titles.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Activity.BuyNowDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.MyBillistActivity;
import com.lanvetix.comma.commaapartment.Activity.MyOrderListActivity;
import com.lanvetix.comma.commaapartment.Activity.OrderBuyDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.Model.GetMyBillListModel;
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

/**
 * My orders (viewings, reservations, stays; a reservation's or a stay's detail, paying) and my bills
 * (unpaid, paid, pay mode's total, paying), each made first through the app's own models.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Today's date as yyyy-MM-dd in the default time zone, formatted once when the class loads, so
     * each run books from the current day.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        TestSupport.server();
        // Logs in after the backend call, so every test runs as USER.
        TestSupport.login(TestSupport.USER);
    }

    /** The list view of the pager's page (its fragment as the pager adapter tags it). */
    private static View list(FragmentActivity a, int page) {
        // The tag is android:switcher:<pager id>:<position>. The fragment must already exist,
        // because a null from findFragmentByTag would throw on getView.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myorderlist_vp + ":" + page)
                .getView().findViewById(R.id.lv);
    }

    /** The list of the pager's page. */
    private static AbsListView page(FragmentActivity a, int page) {
        View v = list(a, page);
        // Some pages hold a PullToRefreshListView that wraps the real list, others a plain
        // AbsListView; both cases end as the AbsListView that owns the adapter.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AbsListView) v;
    }

    /** The rows the list shows, once it shows some. */
    private static ListAdapter rows(FragmentActivity a, int page) {
        // Reads the page again on every poll, then reads it once more after the wait, so it
        // returns the adapter current at that point.
        TestSupport.waitFor(() -> TestSupport.rows(page(a, page)).getCount() > 0);
        return TestSupport.rows(page(a, page));
    }

    private static View row(FragmentActivity a, int page, int i) {
        // Inflates row i with no convertView, parented to the page list so its layout params
        // resolve.
        return rows(a, page).getView(i, null, (ViewGroup) page(a, page));
    }

    @Test
    public void viewingTabListsTheViewingBookedOncePulledDown() {
        MyOrderListActivity a = start(MyOrderListActivity.class);
        // The count before the booking, so the wait below needs exactly one more row.
        int before = rows(a, 0).getCount();
        AtomicBoolean booked = new AtomicBoolean();
        // The viewing is booked through OrderLookModel directly, and its callback flag lets the
        // test wait until the backend has accepted it before pulling.
        new OrderLookModel(a).commit("101", "王五", "2026-12-20", "1", "13700000000", "", TestSupport.USER,
                ok -> booked.set(ok));
        TestSupport.waitFor(booked::get);
        pullDown(a.findViewById(R.id.lv));
        // The pull reloads page 0, and the new viewing is expected as row 0 with the booker's
        // name, phone and pending status.
        TestSupport.waitFor(() -> rows(a, 0).getCount() == before + 1);
        View first = row(a, 0, 0);
        assertEquals("静安公寓 王五 13700000000 待看房", text(first, R.id.hotelname_tv) + " " + text(first, R.id.name_tv)
                + " " + text(first, R.id.status_tv));
    }

    @Test
    public void pullDownOnEachTabEndsWhenTheBackendRefuses() {
        MyOrderListActivity a = start(MyOrderListActivity.class);
        rows(a, 0);
        // The switch of user comes after page 0 has loaded, so only the pulls meet the refusal.
        TestSupport.login("13900000000"); // a user the backend doesn't hold: each list is refused
        int[] tabs = {R.id.label_rl1, R.id.label_rl2, R.id.label_rl3};
        for (int page = 0; page < tabs.length; page++) {
            click(a, tabs[page]);
            PullToRefreshListView lv = (PullToRefreshListView) list(a, page);
            pullDown(lv);
            // isRefreshing is true just after the pull and false later, which shows that a refused
            // response still ends the refresh.
            assertTrue(lv.isRefreshing());
            TestSupport.waitFor(() -> !lv.isRefreshing());
        }
    }

    @Test
    public void reservationOpensItsDetailWhereItIsPaid() {
        AtomicReference<PayInfoBean> made = new AtomicReference<>();
        // The model needs only an Activity context, so a bare one is started; the PayInfoBean from
        // the callback carries the out_trade_no the row must show.
        new OrderBuyModel(start(Activity.class)).commit("101", "10111", "1011", TODAY, "6", "张三", "13800000000", "1",
                "1", TestSupport.USER, "1", (ok, b) -> made.set(b));
        TestSupport.waitFor(() -> made.get() != null);
        MyOrderListActivity a = start(MyOrderListActivity.class);
        click(a, R.id.label_rl2);
        View first = row(a, 1, 0);
        // Reservation rows put the reservation label before the number and show the
        // pending-payment status.
        assertEquals("预定单号：" + made.get().getOut_trade_no() + " 待支付", text(first, R.id.orderno_tv) + " "
                + text(first, R.id.status_tv));

        first.performClick();
        OrderBuyDetailActivity d = open(OrderBuyDetailActivity.class, next(a));
        // The detail shows hotel, room type, room number and the price with two decimals.
        assertEquals("静安公寓 单人间 A301 金额:￥2600.00元", text(d, R.id.hotelname_tv) + " "
                + text(d, R.id.roomname_tv) + " " + text(d, R.id.price_tv));
        assertEquals("支付宝", text(d, R.id.buytype_tv));
        click(d, R.id.commit_tv);
        // Paying with method 1 leads to the pay step, whose result assertAlipayWarned checks.
        assertAlipayWarned();
    }

    @Test
    public void stayOpensItsOrderForPaying() {
        AtomicReference<PayInfoBean> made = new AtomicReference<>();
        // BuyNowModel takes the stay's fields in order, and its PayInfoBean again supplies the
        // order number.
        new BuyNowModel(start(Activity.class)).commit("101", "10112", "1011", TODAY, "6", "2", "2500", "100", "张三",
                "310101199001011234", "13800000000", "1", "1", TestSupport.USER, "", "", "1", (ok, b) -> made.set(b));
        TestSupport.waitFor(() -> made.get() != null);
        MyOrderListActivity a = start(MyOrderListActivity.class);
        click(a, R.id.label_rl3);
        View first = row(a, 2, 0);
        assertEquals("入住单号：" + made.get().getOut_trade_no(), text(first, R.id.orderno_tv));

        first.performClick();
        Intent open = next(a);
        // The row's Intent carries the stay as a BuyNowOrderDetailBean whose roomorderon equals
        // the out_trade_no just made.
        assertEquals(made.get().getOut_trade_no(), ((BuyNowOrderDetailBean) open.getSerializableExtra("bean")).getRoomorderon());
        BuyNowDetailActivity d = open(BuyNowDetailActivity.class, open);
        click(d, R.id.commit_ubt);
        assertAlipayWarned();
    }

    @Test
    public void billsListUnpaidAndPaidAndPayModeTotalsAndPaysTheCheckedOnes() {
        // The controller is kept so that pause().resume() can replay the lifecycle after the pay
        // type is picked.
        ActivityController<MyBillistActivity> c = Robolectric.buildActivity(MyBillistActivity.class).setup();
        MyBillistActivity a = c.get();
        // Two unpaid bills on page 0 and two paid bills on page 1 for USER.
        assertEquals(2, rows(a, 0).getCount());
        assertEquals("房租 2600.00 待付款", text(row(a, 0, 0), R.id.bill_name_tv) + " "
                + text(row(a, 0, 0), R.id.price_tv2) + " " + text(row(a, 0, 0), R.id.order_type_tv));
        assertEquals(2, rows(a, 1).getCount());
        assertEquals("已付款 2026-10-02 20:15:00", text(row(a, 1, 1), R.id.order_type_tv) + " "
                + text(row(a, 1, 1), R.id.spaytime_tv2));

        // commit_rl enters pay mode: its text becomes cancel, the pay bar shows, and both unpaid
        // bills start checked for a total of 2698.20.
        click(a, R.id.commit_rl);
        View bar = a.findViewById(R.id.pay_ll);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("取消 合计：￥2698.20 已选2笔", text(a, R.id.commit_tv) + " "
                + text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        // Unchecking row 1 removes 98.20 (2698.20 − 2600.00), leaving 2600.00 for one bill.
        // Unchecking row 0 then leaves 0.00 and none.
        row(a, 0, 1).performClick();
        assertEquals("合计：￥2600.00 已选1笔", text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        row(a, 0, 0).performClick();
        assertEquals("合计：￥0.00 已选0笔", text(bar, R.id.price_tv) + " " + text(bar, R.id.num_tv));
        // Paying with nothing checked is refused with a toast.
        bar.findViewById(R.id.pay_tv).performClick();
        assertEquals("请选择要支付的账单", toast());

        // Checking row 1 again leaves one bill selected before the pay type is chosen.
        row(a, 0, 1).performClick();
        bar.findViewById(R.id.buytype_rl).performClick();
        click(open(SelBuyTypeActivity.class, next(a)), R.id.wx_rl);
        // The chosen type is read back when the activity resumes, so pause and resume replay the
        // return from SelBuyTypeActivity.
        c.pause().resume();
        assertEquals("微信", text(bar, R.id.buytype_tv));
        bar.findViewById(R.id.pay_tv).performClick();
        // The success title is polled because the payment finishes in the background.
        TestSupport.waitFor(() -> "支付成功".equals(dialogTitle()));
    }

    @Test
    public void billListReportsFailureWhenTheServerIsUnreachable() {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        // Points the server property at port 1 on loopback, where nothing listens, before the
        // model sends its request.
        System.setProperty("commaapartment.server", "http://127.0.0.1:1");
        try {
            new GetMyBillListModel(start(Activity.class)).commit(TestSupport.USER, "1", (success, list) -> ok.set(success));
            TestSupport.waitFor(() -> ok.get() != null);
        } finally {
            // Runs the setup call again in finally, whatever the outcome.
            TestSupport.server();
        }
        // The holder is typed Boolean, so the check compares it with false through assertEquals.
        assertEquals(false, ok.get());
    }
}
