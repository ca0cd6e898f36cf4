/*
 * Builds the home screen: a pull-to-refresh hotel list whose header holds a banner ViewPager with
 * a row of dot indicators, plus a city label that opens the city picker. setViews wires the
 * header, the list adapter and a timer that moves the banner forward every 5 seconds. setListeners
 * adds pull-down refresh, the city click and the page-change handler that moves the highlighted
 * dot. setData loads banners and hotels in two separate requests and runs from onActivityCreated,
 * on pull-down and on each onResume. The timer is created in setViews and cancelled in
 * onDestroyView.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Activity.SelCityActivity;
import com.lanvetix.comma.commaapartment.Adapter.HomeAdAdapter;
import com.lanvetix.comma.commaapartment.Adapter.HomeAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.HomeBannerBean;
import com.lanvetix.comma.commaapartment.Bean.HotelBean;
import com.lanvetix.comma.commaapartment.Model.GetHomeBannerListModel;
import com.lanvetix.comma.commaapartment.Model.GetHomeHotelListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {
    private View view, headerView;
    private ListView lv;
    private PullToRefreshListView pullToRefreshlv;
    private LinearLayout dotll;
    private ViewPager homeVp;
    private HomeAdAdapter vpAdapter;
    private HomeAdapter adapter;
    private RelativeLayout cityRl,titleRl;
    private TextView cityTv;
    /**
     * Banner auto-scroll timer; non-null only between setViews and onDestroyView.
     */
    private Timer timer2;

    private boolean isFirstVisibel = false;

    /**
     * Replaced by each successful banner load; onPageSelected reads its size to map pager
     * positions to dots.
     */
    ArrayList<HomeBannerBean> banners = new ArrayList<>();
    /**
     * Starts empty, so setDots draws nothing until the first banner load gives this array its
     * size.
     */
    private ImageView[] dots = new ImageView[0];
    /**
     * Replaced by each successful hotel load and passed to the adapter.
     */
    ArrayList<HotelBean> hotels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setViews must run first, because setListeners and setData use the views and adapter it
        // assigns.
        setViews();
        setListeners();
        setData();

    }

    private void setData() {
        // The banner and hotel requests run independently, and each callback stops the refresh
        // indicator; a failed request leaves that part's previous data in place.
        new GetHomeBannerListModel(getActivity()).commit(new GetHomeBannerListModel.GetHomeBannerListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<HomeBannerBean> list) {
                if (isSuccess) {
                    banners = list;
                    setBanners();
                }
                pullToRefreshlv.onRefreshComplete();
            }
        });
        // The city the label shows: the chosen one, then the located one. The request falls back
        // to "上海", while onResume shows a blank label when no city is stored.
        String selcity = MyApplication.pref.getString("UserInfo_SelCity", MyApplication.pref.getString("location_city", "上海"));
        new GetHomeHotelListModel(getActivity()).commit(selcity, new GetHomeHotelListModel.GetHomeHotelListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<HotelBean> list) {
                if (isSuccess) {
                    hotels = list;
                    adapter.setDataChanged(hotels);
                }
                pullToRefreshlv.onRefreshComplete();
            }
        });
    }

    private void setListeners() {
        pullToRefreshlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        cityRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelCityActivity.class);
                // The extra tells SelCityActivity it was opened from the home screen; onResume
                // re-reads the stored city when this screen comes back.
                intent.putExtra("from", "home");
                startActivity(intent);
            }
        });
        homeVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions run far past the banner count because setBanners starts at size
                // × 100, so the position is reduced modulo the count; with 3 banners, position 301
                // lights dot 1.
                setDots(position % banners.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViews() {
        cityRl = (RelativeLayout) view.findViewById(R.id.home_city_rl);
        cityTv = (TextView) view.findViewById(R.id.home_city_tv);
        titleRl = (RelativeLayout)view.findViewById(R.id.title_rl);
        // On versions before KitKat (API 19) the title bar is hidden.
        if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.KITKAT){
            titleRl.setVisibility(View.GONE);
        }
        pullToRefreshlv = (PullToRefreshListView) view.findViewById(R.id.home_main_lv);
        lv = pullToRefreshlv.getRefreshableView();
        // The banner pager and the dot row live in a list header, so they scroll with the hotels;
        // the header is added before setAdapter is called.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_home, null);
        headerView.setEnabled(false);
        lv.addHeaderView(headerView);
        dotll = (LinearLayout) headerView.findViewById(R.id.frstguide_dots_ll);
        homeVp = (ViewPager) headerView.findViewById(R.id.home_banner_vp);
        adapter = new HomeAdapter(getActivity(), hotels);
        lv.setAdapter(adapter);
        // The null check keeps one timer at a time per fragment instance, so running setViews again
        // does not start a second stream of ticks.
        if (timer2 == null) {
            timer2 = new Timer();
            // Advance the banner one page every 5 seconds
            TimerTask task2 = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread: it skips the tick while getActivity
                    // is null (fragment detached) and posts the page change to the UI thread,
                    // where the ViewPager has to be changed.
                    Activity a = getActivity();
                    if (a != null) {
                        a.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int current = homeVp.getCurrentItem();
                                // Moving to current + 1 changes the selected page, which fires
                                // onPageSelected and so updates the dots.
                                homeVp.setCurrentItem(current + 1);
                            }
                        });
                    }
                }
            };
            // A delay of 0 fires the first tick at once, then one every 5000 ms.
            timer2.schedule(task2, 0, 5000);
        }
        homeVp.setFocusable(true);
        homeVp.setFocusableInTouchMode(true);
        homeVp.requestFocus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ContentUtil.makeLog("fragment", "ishint" + isVisibleToUser);
        // Only the first visible hint after the view exists sets the flag.
        if (isVisibleToUser && view != null && !isFirstVisibel) {
            isFirstVisibel = true;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner timer ends with the view; setViews starts a new one for a new view.
        timer2.cancel();
        timer2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Label order is selected city, then located city, then blank; the null defaults keep the
        // three cases apart.
        String selCityName = MyApplication.pref.getString("UserInfo_SelCity", null);
        String locationCityName = MyApplication.pref.getString("location_city", null);
        if (selCityName != null) {
            cityTv.setText(selCityName);
        } else {
                if (locationCityName != null) {
                    cityTv.setText(locationCityName);
                } else {
                    cityTv.setText("");

            }
        }
        // Reloads on each resume, including the first one right after onActivityCreated, so a city
        // stored while away is used for the hotel request.
        setData();
    }

    private void setBanners() {
        // A new adapter is built for each load instead of updating the old one, and the pager then
        // jumps to banners.size() × 100; 4 banners start at item 400, which maps to dot 0.
        vpAdapter = new HomeAdAdapter(getActivity(), banners);
        homeVp.setAdapter(vpAdapter);
        homeVp.setCurrentItem(banners.size() * 100);
        homeVp.getAdapter().notifyDataSetChanged();
        // With an empty list the array still gets one slot, so a single dot is drawn.
        if (banners != null && banners.size() > 0) {
            dots = new ImageView[banners.size()];
        } else {
            dots = new ImageView[1];
        }
        setDots(0);
    }

    private void setDots(int position) {
        // The dots are rebuilt on each call rather than restyled: old views are removed, new
        // ImageViews fill the dots array, and only the one at position gets the selected image.
        dotll.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            ImageView dotiv = new ImageView(getActivity());
            // Sizes are raw pixels: 40 by 40, with 10 px padding on the left and right.
            dotiv.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
            dotiv.setPadding(10, 0, 10, 0);
            dots[i] = dotiv;
            dotll.addView(dots[i]);
            if (i == position) {
                dotiv.setImageResource(R.drawable.home_image_msg_selected_2x);
                dotiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                dotiv.setImageResource(R.drawable.home_image_msg_default_2x);
                dotiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
}
