/*
 * A pull-to-refresh list of the user's viewing orders, filled by GetMyOrderLookListModel for the
 * "userid" preference. Unlike the other list fragments, it fetches at once in onActivityCreated,
 * whether or not the page is visible. setUserVisibleHint only logs and sets the flag, so it never
 * starts a load. Pulling down fetches again and replaces the adapter; pulling up does nothing.
 */
package com.lanvetix.comma.commaapartment.fragment;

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
import com.lanvetix.comma.commaapartment.Adapter.OrderLookAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.OrderLookListBean;
import com.lanvetix.comma.commaapartment.Model.GetMyOrderLookListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class OrderLookListFragment extends Fragment {
    private View view;
    /**
     * Set on the first visible hint after the view exists; nothing here resets it.
     */
    private boolean isFirstVisibel = false;
    private RelativeLayout titleRl;
    private PullToRefreshListView lv;
    /**
     * Starts empty and is replaced by a new adapter after each successful fetch.
     */
    private OrderLookAdapter adapter;
    private TextView leftTv;
    private TextView rightTv;
    ArrayList<OrderLookListBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderlooklist, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setViews has to come first, because setListeners and setData both use the lv field it
        // sets.
        setViews();
        setListeners();
        setData();

    }

    private void setData() {
        // Null when no user ID is saved; it is passed to the model as it is.
        String userid = MyApplication.pref.getString("userid", null);
        new GetMyOrderLookListModel(getActivity()).commit(userid, new GetMyOrderLookListModel.GetMyOrderLookListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<OrderLookListBean> list) {
                // On success the whole adapter is replaced with one built from the returned list.
                // onRefreshComplete() is reached on failure too.
                if (isSuccess) {
                    adapter = new OrderLookAdapter(getActivity(), list, 0);
                    lv.setAdapter(adapter);
                }
                lv.onRefreshComplete();
            }
        });


    }

    private void setListeners() {
        // Pull-down repeats the fetch, and the callback ends the refresh animation whether or not
        // the fetch succeeds.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                setData();
            }

            // Pull-up has no action.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void setViews() {
        lv = (PullToRefreshListView) view.findViewById(R.id.lv);
        // An empty adapter lets the list draw before the first response arrives.
        adapter = new OrderLookAdapter(getActivity(), new ArrayList<OrderLookListBean>(), 0);

        lv.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        ContentUtil.makeLog("fragment", "ishint" + isVisibleToUser);
        if (isVisibleToUser) {
            if (view != null) {
                if (!isFirstVisibel) {
                    isFirstVisibel = true;
                }
            }
        }



    }
}
