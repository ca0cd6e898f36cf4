/*
 * Drives the events tab of HomeActivity and the event screens under Robolectric, with
 * TestSupport.server() called before each test and login done only by the tests that need it.
 * eventsTab opens the tab and waits for its first ten rows. tap builds a row's view, clicks it and
 * returns the intent it fires, while pullUp scrolls to the end and drags upward to load the next
 * page. signUpForm and answer reach and fill the sign-up form. Rows are read through rows() and
 * its getView, which builds a row without needing it laid out on screen.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Activity.EventDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.EventInfoActivity;
import com.lanvetix.comma.commaapartment.Activity.HomeActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.MyEventInfoActivity;
import com.lanvetix.comma.commaapartment.Activity.MyEventistActivity;
import com.lanvetix.comma.commaapartment.Activity.SelBuyTypeActivity;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Events (the second home tab): the list by kind in pages of 10, an event's detail, signing up
 * (free, and paid through the pay flow), my events and one sign-up's detail with its answers.
 * The stand-in's 上海 holds 12 events of the left kind (301 free, 302 paid 88 first; the last,
 * 312, ended) and 2 of the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        // No login here, so a test that does not log in sees the logged-out path.
        TestSupport.server();
    }

    /** Home opened on its events tab with the first page of the left kind loaded. */
    private static PullToRefreshListView eventsTab() {
        HomeActivity home = start(HomeActivity.class);
        // The second label switches home to the events tab.
        click(home, R.id.main_label_rl2);
        PullToRefreshListView list = home.findViewById(R.id.event_lv);
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        return list;
    }

    /** Taps a row the way a user does and waits for the screen it opens. */
    private static Intent tap(PullToRefreshListView list, int position) {
        // getView builds the row fresh, so any position can be tapped, whether or not it is on
        // screen.
        rows(list).getView(position, null, list.getRefreshableView()).performClick();
        // The list's context is the activity hosting it, and the next activity it started is
        // returned.
        return next((Activity) list.getContext());
    }

    /** Drags the list up from its end, past the footer, and lets go. */
    private static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Twenty scrolls of a full list height reach the end whatever the row count.
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(lv.getHeight());
        }
        // The drag starts 5 px above the bottom and moves up 30 px each 20 ms over ten steps, 300
        // px in all, then lifts where it stopped, past the footer.
        float y = list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y - 300, 0));
    }

    /** The sign-up form of the event at this row, reached through its detail by a logged-in user. */
    private static ActivityController<EventInfoActivity> signUpForm(int position) {
        TestSupport.login(TestSupport.USER);
        EventDetailActivity detail = open(EventDetailActivity.class, tap(eventsTab(), position));
        // The detail's commit button opens the sign-up form for a logged-in user.
        click(detail, R.id.commit_ubt);
        return Robolectric.buildActivity(EventInfoActivity.class, next(detail)).setup();
    }

    /** Types the two text items of the basic form and picks the first option of its picker item. */
    private static void answer(EventInfoActivity info, String name, String mobile) {
        // The first three rows are name, mobile and a picker, read as child views that setup() has
        // already laid out.
        ListView lv = info.findViewById(R.id.main_lv);
        ((EditText) lv.getChildAt(0).findViewById(R.id.et)).setText(name);
        ((EditText) lv.getChildAt(1).findViewById(R.id.et)).setText(mobile);
        // Clicking the picker row opens a wheel, and okWheel keeps its first option.
        lv.getChildAt(2).performClick();
        okWheel();
    }

    @Test
    public void listPagesByKindAndStopsPullingUpOnTheLastPage() {
        PullToRefreshListView list = eventsTab();
        // BOTH allows pulling up while more pages remain.
        assertEquals(Mode.BOTH, list.getMode());

        pullUp(list);
        TestSupport.waitFor(() -> rows(list).getCount() == 12);
        // The second page brings the count to 12, all there are, so pulling up is switched off.
        assertEquals(Mode.PULL_FROM_START, list.getMode());
        View ended = rows(list).getView(11, null, list.getRefreshableView());
        // Row 11 is event 312, which has ended, so its ended label shows and its detail disables
        // sign-up.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.event_list_end_tv).getVisibility());
        EventDetailActivity detail = open(EventDetailActivity.class, tap(list, 11));
        assertEquals("已结束", text(detail, R.id.commit_ubt));
        assertFalse(detail.findViewById(R.id.commit_ubt).isEnabled());

        // The right kind has only 2 events, under one page, so its list does not allow pulling up.
        click((Activity) list.getContext(), R.id.event_offline_tv);
        TestSupport.waitFor(() -> rows(list).getCount() == 2);
        assertEquals(Mode.PULL_DOWN_TO_REFRESH, list.getMode());
    }

    @Test
    public void detailShowsThePriceOfAPaidEventAndSignUpAsksLoginFirst() {
        PullToRefreshListView list = eventsTab();
        EventDetailActivity free = open(EventDetailActivity.class, tap(list, 0));
        // A free event hides the price row.
        assertEquals(View.GONE, free.findViewById(R.id.price_rl).getVisibility());

        EventDetailActivity paid = open(EventDetailActivity.class, tap(list, 1));
        assertEquals("咖啡拉花课", text(paid, R.id.title_tv));
        assertEquals("￥88.00元", text(paid, R.id.price_tv));
        click(paid, R.id.commit_ubt);
        assertEquals("请先登录", toast());
        assertEquals(LoginMainActivity.class.getName(), screen(next(paid)));

        TestSupport.login(TestSupport.USER);
        click(paid, R.id.commit_ubt);
        Intent signUp = next(paid);
        assertEquals(EventInfoActivity.class.getName(), screen(signUp));
        // The event's bean goes with the intent, here with id 302.
        assertEquals("302", ((EventDetailBean) signUp.getSerializableExtra("bean")).getId());
    }

    @Test
    public void freeSignUpIsListedUnderMyEvents() {
        EventInfoActivity info = signUpForm(0).get();
        // A free event has no pay-way row.
        assertEquals(View.GONE, info.findViewById(R.id.buytype_rl).getVisibility());
        click(info, R.id.commit_ubt);
        // An empty form is refused at the name first.
        assertEquals("请填写姓名", toast());

        answer(info, "李四", "13900000000");
        // the picker row built again still shows the option picked
        ListView lv = info.findViewById(R.id.main_lv);
        assertEquals("1人", text(rows(lv).getView(2, null, lv), R.id.value_tv));
        click(info, R.id.commit_ubt);
        TestSupport.waitFor(() -> "报名成功".equals(dialogTitle()));
        // The success dialog's negative button leads on to my events.
        clickDialog(R.id.dialog_negative_bt);

        MyEventistActivity mine = open(MyEventistActivity.class, next(info));
        PullToRefreshListView list = mine.findViewById(R.id.lv);
        TestSupport.waitFor(() -> rows(list).getCount() > 0);
        View row = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("周末读书会", text(row, R.id.event_name_tv));
        assertEquals("免费", text(row, R.id.price_tv2));
        assertEquals("未使用", text(row, R.id.status_tv));
    }

    @Test
    public void paidSignUpPaysByTheChosenWay() {
        ActivityController<EventInfoActivity> controller = signUpForm(1);
        EventInfoActivity info = controller.get();
        // The paid form shows the price and starts with Alipay as the pay way.
        assertEquals("￥88.00元", text(info, R.id.price_tv));
        assertEquals("支付宝", text(info, R.id.buytype_tv));

        answer(info, "王五", "13700000000");
        click(info, R.id.commit_ubt);
        // The order is made; with no merchant account in the stand-in, Alipay's own check warns.
        assertAlipayWarned();

        click(info, R.id.buytype_rl);
        Intent choose = next(info);
        // The pay-way screen is opened with from set to event.
        assertEquals("event", choose.getStringExtra("from"));
        click(open(SelBuyTypeActivity.class, choose), R.id.wx_rl);
        // Pausing and resuming brings the WeChat choice back into the form.
        controller.pause().resume();
        assertEquals("微信", text(info, R.id.buytype_tv));
    }

    @Test
    public void myEventsByKindAndOneSignUpsAnswers() {
        TestSupport.login(TestSupport.USER);
        MyEventistActivity mine = start(MyEventistActivity.class);
        PullToRefreshListView list = mine.findViewById(R.id.lv);
        TestSupport.waitFor(() -> rows(list).getCount() > 0);
        // The wait also checks the first row's status, because the list may still hold rows of the
        // previous kind when the count first reads 1.
        click(mine, R.id.label_rl3);
        TestSupport.waitFor(() -> rows(list).getCount() == 1
                && "已使用".equals(text(rows(list).getView(0, null, list.getRefreshableView()), R.id.status_tv)));

        MyEventInfoActivity info = open(MyEventInfoActivity.class, tap(list, 0));
        assertEquals("新年联欢会", text(info, R.id.name_tv));
        assertEquals(View.GONE, info.findViewById(R.id.price_rl).getVisibility());
        ListView answers = info.findViewById(R.id.main_lv);
        // The sign-up has three answers, each a key-and-value row.
        assertEquals(3, answers.getAdapter().getCount());
        View first = answers.getAdapter().getView(0, null, answers);
        assertEquals("姓名", text(first, R.id.key_tv));
        assertEquals("张三", text(first, R.id.value_tv));
    }
}
