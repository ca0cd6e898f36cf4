/*
 * Drives the home screen and the screens around it under Robolectric, starting from the backend
 * call in setUp. Each test builds its own HomeActivity through home(), reads list rows through
 * apartments(), and polls with TestSupport.waitFor before reading anything that loads in the
 * background. The statically imported TestSupport helpers (click, next, screen, text, pref, toast)
 * supply the taps and the checks on Intents, preferences and toasts. Preferences are written with
 * commit() before home() runs, because the city the activity shows depends on what is stored when
 * it is set up.
 */
package com.lanvetix.comma.commaapartment;

import static com.lanvetix.comma.commaapartment.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.lanvetix.comma.commaapartment.Activity.AdvActivity;
import com.lanvetix.comma.commaapartment.Activity.EventDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.FirstGuideActivity;
import com.lanvetix.comma.commaapartment.Activity.HomeActivity;
import com.lanvetix.comma.commaapartment.Activity.HotelDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Activity.MainWebActivity;
import com.lanvetix.comma.commaapartment.Activity.SelCityActivity;
import com.lanvetix.comma.commaapartment.Activity.WebViewActivity;
import com.lanvetix.comma.commaapartment.Adapter.HomeAdAdapter;
import com.lanvetix.comma.commaapartment.Adapter.HomeAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Home: its tabs, the home list with banners, choosing a city, and the screens only an Intent opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same backend call as the other test
        // classes.
        TestSupport.server();
    }

    /**
     * A null Intent builds the activity with no extras; passing the Intent that SelCityActivity
     * started opens home the way that screen does. setup() drives create, start, postCreate,
     * resume and visible, so the activity's resume work has begun by the time this returns.
     */
    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * TestSupport.rows gives the adapter behind the pull-to-refresh list, and the cast to
     * HomeAdapter lets items be read as beans. Callers call it again inside each waitFor lambda,
     * so every poll reads whatever adapter the list holds at that moment.
     */
    private static HomeAdapter apartments(Activity home) {
        return (HomeAdapter) rows((PullToRefreshListView) home.findViewById(R.id.home_main_lv));
    }

    /**
     * Logged out, tab 2 moves the pager to page 1, but tab 4 starts the login screen and leaves
     * the pager where it was. After login, a newly built home's tab 4 moves the pager to page 3.
     */
    @Test
    public void tabsAskLoginForMeAndResumeFetchesCheckIn() {
        HomeActivity home = home(null);
        CustomViewPager vp = home.findViewById(R.id.main_vp);
        click(home, R.id.main_label_rl2);
        assertEquals(1, vp.getCurrentItem());
        click(home, R.id.main_label_rl4);
        assertEquals(LoginMainActivity.class.getName(), screen(next(home)));
        // The pager is still on page 1, which proves the refused tab did not move it.
        assertEquals(1, vp.getCurrentItem());

        TestSupport.login(TestSupport.USER);
        // A second activity is built after login so that its resume runs with the user set; the
        // first one was resumed while logged out.
        HomeActivity again = home(null);
        // Waits until MyApplication reports a check-in before reading the apartment-name
        // preference that goes with it.
        TestSupport.waitFor(MyApplication::isCheckin);
        assertEquals("静安公寓", pref("apartmentname"));
        click(again, R.id.main_label_rl4);
        assertEquals(3, ((CustomViewPager) again.findViewById(R.id.main_vp)).getCurrentItem());
    }

    @Test
    public void homeListsCityApartmentsAndAdvancingBannersOpenTheirTargets() {
        // commit() writes the preference synchronously, so the city is stored before setup reads
        // it.
        MyApplication.pref.edit().putString("UserInfo_SelCity", "上海").commit();
        HomeActivity home = home(null);
        assertEquals("上海", text(home, R.id.home_city_tv));
        // Shanghai has three apartments in the backend. The count is polled because the list fills
        // after setup returns.
        TestSupport.waitFor(() -> apartments(home).getCount() == 3);
        assertEquals("静安公寓", apartments(home).getItem(0).getAPARTMENTNAME());
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.home_main_lv)).getRefreshableView();
        // A null convertView inflates a fresh row with its click listener. The bean it sends as
        // the serializable extra "bean" carries ID 101, the first apartment's.
        apartments(home).getView(0, null, lv).performClick();
        Intent detail = next(home);
        assertEquals(HotelDetailActivity.class.getName(), screen(detail));
        assertEquals("101", ((HotelDetailBean) detail.getSerializableExtra("bean")).getID());

        // three banners from page 300 (the first); the timer moves on to the second, an event
        ViewPager banners = home.findViewById(R.id.home_banner_vp);
        // Waiting for item 301 rather than 300 shows that the banners arrived at page 300 and that
        // the auto-advance timer then moved on exactly once.
        TestSupport.waitFor(() -> banners.getAdapter() != null && banners.getCurrentItem() == 301);
        // One dot per banner gives three children.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.frstguide_dots_ll)).getChildCount());
        // getPrimaryItem is the page the pager is showing, the second banner, and tapping its
        // image opens the event screen.
        View page = ((HomeAdAdapter) banners.getAdapter()).getPrimaryItem();
        page.findViewById(R.id.firstguide_item_iv).performClick();
        assertEquals(EventDetailActivity.class.getName(), screen(next(home)));
    }

    @Test
    public void cityChoiceRefusesNoneThenHomeFollowsIt() throws Exception {
        // none chosen: the located city is shown and its apartments listed
        MyApplication.pref.edit().remove("UserInfo_SelCity").putString("location_city", "北京").commit();
        HomeActivity home = home(null);
        assertEquals("北京", text(home, R.id.home_city_tv));
        // Beijing has one apartment against Shanghai's three, so the count alone shows which city
        // was queried.
        TestSupport.waitFor(() -> apartments(home).getCount() == 1);
        assertEquals("朝阳公寓", apartments(home).getItem(0).getAPARTMENTNAME());
        click(home, R.id.home_city_rl);
        // The controller is kept so that window focus can be delivered later; next(home) is the
        // Intent that tapping the city started.
        ActivityController<SelCityActivity> city = Robolectric.buildActivity(SelCityActivity.class, next(home)).setup();
        SelCityActivity sel = city.get();
        // Committing before any city is chosen is refused with a toast.
        click(sel, R.id.commit_rl);
        assertEquals("请选择所在城市", toast());

        ListView lv = sel.findViewById(R.id.listView);
        // Five cities load in the background before the index can be checked.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        // the progress dialog gone, the window's focus builds the index from the cities' letters
        city.windowFocusChanged(true);
        // Five cities give four index children, so the index is not one child per city.
        assertEquals(4, ((LinearLayout) sel.findViewById(R.id.layout)).getChildCount());
        // performItemClick at position 0 picks the first city without a real row view; the saved
        // preference confirms it is Beijing.
        lv.performItemClick(null, 0, 0);
        click(sel, R.id.commit_rl);
        assertEquals("北京", pref("UserInfo_SelCity"));
        // The Intent that SelCityActivity starts after the commit opens a new home, which lists
        // the chosen city's single apartment.
        HomeActivity followed = home(next(sel));
        TestSupport.waitFor(() -> apartments(followed).getCount() == 1);
        assertEquals("朝阳公寓", apartments(followed).getItem(0).getAPARTMENTNAME());

        // the window's focus before the cities come: the index follows their letters once they do
        SelCityActivity early = Robolectric.buildActivity(SelCityActivity.class).create().get();
        // Only create() has run, so focus arrives before the cities. The index still reaching four
        // children shows it is built once they load.
        early.onWindowFocusChanged(true);
        LinearLayout index = early.findViewById(R.id.layout);
        TestSupport.waitFor(() -> index.getChildCount() == 4);

        // no cities to be had: the toast tells it and the screen stays open
        HttpServer down = TestSupport.down();
        try {
            // setup() runs while the backend is down; the failed load shows a timeout toast and
            // the screen does not finish.
            SelCityActivity failed = Robolectric.buildActivity(SelCityActivity.class).setup().get();
            TestSupport.waitFor(() -> "网络连接超时".equals(toast()));
            assertFalse(failed.isFinishing());
        } finally {
            // stop(0) stops the server without delay, inside finally so that a failed assertion
            // still stops it.
            down.stop(0);
        }
    }

    @Test
    public void noBannersLeaveTheHomeListWorking() throws Exception {
        // The replacement empties the banners array and moves its former contents under an unused
        // key, so the JSON stays well formed.
        BackendServer none = TestSupport.serverWith("\"banners\": [", "\"banners\": [], \"unused\": [");
        try {
            MyApplication.pref.edit().putString("UserInfo_SelCity", "上海").commit();
            HomeActivity home = home(null);
            ViewPager banners = home.findViewById(R.id.home_banner_vp);
            // Waiting for both the rows and a pager adapter shows that the empty banner response
            // was handled and the apartments still loaded.
            TestSupport.waitFor(() -> apartments(home).getCount() == 3 && banners.getAdapter() != null);
            // An adapter with zero child pages: an empty banner list adds no pages.
            assertEquals(0, banners.getChildCount());
        } finally {
            none.stop();
        }
    }

    @Test
    public void screensNothingStartsOpenFromAnIntent() {
        FirstGuideActivity guide = start(FirstGuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.firstguide_vp);
        LinearLayout dots = guide.findViewById(R.id.frstguide_dots_ll);
        // Four guide pages. Selecting page 2 should draw the third dot from dot_red, which shows
        // that the dots follow the pager.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(R.drawable.dot_red, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());

        // The link extra, not url, is what WebViewActivity later receives as its url, as asserted
        // below.
        Intent ad = new Intent().putExtra("url", "http://m.app.example/upload/banner/1.png")
                .putExtra("link", "http://m.apartment.example/apph5/news/1.html").putExtra("islink", "1")
                .putExtra("title", "新店开业");
        AdvActivity adv = Robolectric.buildActivity(AdvActivity.class, ad).setup().get();
        TextView clock = adv.findViewById(R.id.clocknum_tv);
        // The countdown text appears only once its timer ticks, so this wait shows the timer
        // started.
        TestSupport.waitFor(() -> clock.getText().length() > 0);
        click(adv, R.id.main_iv);
        Intent link = next(adv);
        assertEquals(WebViewActivity.class.getName(), screen(link));
        assertEquals("http://m.apartment.example/apph5/news/1.html", link.getStringExtra("url"));
        // Tapping rl leaves the advert for HomeActivity.
        click(adv, R.id.rl);
        assertEquals(HomeActivity.class.getName(), screen(next(adv)));

        MainWebActivity web = start(MainWebActivity.class);
        // The shadow WebView records the fixed page the main web screen loads when it is created.
        assertEquals("http://www.baidu.com", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
