/*
 * Shows a paged list of events for the city stored in preferences, split by two title tabs that
 * set a type value of 1 or 2. setViews finds the views and binds EventAdapter to the shared
 * showlist, setListeners wires the tabs and pull gestures, and setData loads page 1; this order
 * matters because the later steps use fields the first one assigns. setData replaces showlist and
 * works out allPage from the row total, while pull-up appends the next page and uses allPage to
 * decide when to stop. currentPage and allPage are shared by both request paths.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Adapter.EventAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.Model.GetEventListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class EventFragment extends Fragment {
    /**
     * Set on the first visible hint that arrives after onCreateView has assigned view.
     */
    private boolean isFirstVisibel = false;

    private View view, headerView;
    private ListView lv;
    private EventAdapter adapter;
    private TextView nothingTv, leftTv, rightTv;
    /**
     * currentPage is the last page loaded (counting from 1), allPage is the page count from the
     * last full reload, and seltype is the tab value sent with each request (1 for the left tab, 2
     * for the right).
     */
    private int currentPage = 1, allPage = 0, seltype = 1;
    private PullToRefreshListView refreshLv;
    /**
     * Shared backing list: setData clears and refills it, pull-up appends to it, and the adapter
     * is handed this same list after each change.
     */
    ArrayList<EventListBean> showlist = new ArrayList<>();
    private String selCity;
    private RelativeLayout titleRl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_event, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViews();
        setListeners();
        setData();
    }

    private void setData() {

        // The city is read from preferences on every reload, with 上海 as the default, so a newly
        // stored city is picked up on the next refresh.
        selCity = MyApplication.pref.getString("UserInfo_SelCity", "上海");
        // Reset before the request so that a pull-up following this reload counts on from page 1.
        currentPage=1;
        // Arguments are type, page and page size as strings; the page size 10 must match the
        // divisor used to compute allPage below.
        new GetEventListModel(getActivity()).commit(seltype + "", currentPage + "", "10", selCity, new GetEventListModel.GetEventListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<EventListBean> list, String sumRows) {
                if (isSuccess) {
                    // The no-data header is shown only for an empty result; removing it before
                    // adding keeps repeated empty loads from attaching it twice.
                    if (list.size() > 0) {
                        lv.removeHeaderView(headerView);
                    } else {
                        lv.removeHeaderView(headerView);
                        lv.addHeaderView(headerView);
                    }
                    // sumRows is the total row count; for example "23" gives 23 % 10 = 3 > 0, so
                    // allPage = 2 + 1 = 3, while "20" gives exactly 2.
                    int pagenum = Integer.parseInt(sumRows);
                    allPage = pagenum % 10 > 0 ? (pagenum / 10 + 1) : pagenum / 10;
                    // Pull-up is turned back on after each successful reload, because reaching the
                    // last page earlier may have switched it off.
                    refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                    showlist.clear();
                    showlist.addAll(list);
                    adapter.setDateChanged(showlist);
                    currentPage = 1;
                    ContentUtil.makeLog(allPage + "页", sumRows + "条");
                    // When everything fits on one page (or there is none), pull-up is switched off
                    // so page 2 is never requested.
                    if (allPage <= currentPage) {

                        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                }
                // Runs on both branches, so the pull-down indicator stops even after a failed
                // request.
                refreshLv.onRefreshComplete();
            }

        });
    }

    private void setListeners() {
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left tab takes the selected look (white text, selected drawable) and the
                // right tab the unselected one; then the list reloads from page 1 for type 1.
                leftTv.setTextColor(Color.parseColor("#ffffff"));
                leftTv.setBackgroundResource(R.drawable.event_titlebutton_l_1);
                rightTv.setTextColor(getActivity().getResources().getColor(R.color.defult_text_red_color));
                rightTv.setBackgroundResource(R.drawable.event_titlebutton_2_2);
                seltype = 1;
                setData();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left tab: the right tab becomes selected and the list reloads for
                // type 2.
                leftTv.setTextColor(getActivity().getResources().getColor(R.color.defult_text_red_color));
                leftTv.setBackgroundResource(R.drawable.event_titlebutton_2_1);
                rightTv.setTextColor(Color.parseColor("#ffffff"));
                rightTv.setBackgroundResource(R.drawable.event_titlebutton_l_2);
                seltype = 2;
                setData();

            }
        });
        refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down is a full reload that also resets paging.
                setData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                selCity = MyApplication.pref.getString("UserInfo_SelCity", "上海");
                // currentPage is incremented before the request so the next page is asked for;
                // after page 1 this requests page 2.
                new GetEventListModel(getActivity()).commit(seltype + "", (currentPage += 1) + "", "10", selCity, new GetEventListModel.GetEventListScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess, ArrayList<EventListBean> list, String sumRows) {
                        if (isSuccess) {
                            Integer.parseInt(sumRows);
                            showlist.addAll(list);
                            adapter.setDateChanged(showlist);
                        } else {
                            // On failure the page number is rolled back, so the next pull-up
                            // retries the same page.
                            currentPage = currentPage - 1;
                        }
                        // Once the loaded page equals allPage, pull-up is disabled by switching to
                        // start-only mode; with allPage 3 this happens when the second pull-up
                        // loads page 3.
                        if (currentPage == allPage) {
                            refreshLv.onRefreshComplete();
                            ContentUtil.makeLog("到底了", currentPage + "/" + allPage);
                            refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        refreshLv.onRefreshComplete();
                    }
                });
            }
        });
    }

    private void setViews() {
        refreshLv = (PullToRefreshListView) view.findViewById(R.id.event_lv);
        // lv is the inner ListView; the adapter and headers go on it, not on the pull-to-refresh
        // wrapper.
        lv = refreshLv.getRefreshableView();
        refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new EventAdapter(getActivity(), showlist);
        titleRl = (RelativeLayout)view.findViewById(R.id.title_rl);
        // The title bar is hidden on versions before KitKat (API 19).
        if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.KITKAT){
            titleRl.setVisibility(View.GONE);
        }
        lv.setAdapter(adapter);
        leftTv = (TextView) view.findViewById(R.id.event_online_tv);
        rightTv = (TextView) view.findViewById(R.id.event_offline_tv);
        // The empty-state header is inflated once here and attached by setData only when a load
        // returns no events.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.nodata, null);
        headerView.setEnabled(false);
        nothingTv = (TextView) headerView.findViewById(R.id.nothing_tv);
        nothingTv.setText("一大波活动即将来袭，敬请期待~");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ContentUtil.makeLog("fragment", "ishint" + isVisibleToUser);
        // Requires a non-null view, so a hint delivered before onCreateView does not set the flag.
        if (isVisibleToUser && view != null && !isFirstVisibel) {
            isFirstVisibel = true;

        }
    }
}
