/*
 * A pull-to-refresh list of the user's stay orders, filled by GetMyBuyNowListModel for the
 * "userid" preference. The first fetch waits until the fragment has a view and is visible:
 * setUserVisibleHint starts it, and onActivityCreated replays the current hint so an
 * already-visible page loads at once. Pulling down fetches again; pulling up does nothing.
 * onDestroyView clears the view and the flag, so a rebuilt view loads again when it is next shown.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Adapter.OrderStayAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyNowBean;
import com.lanvetix.comma.commaapartment.Model.GetMyBuyNowListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class OrderStayListFragment extends Fragment {

    private View view;
    /**
     * Marks that the first fetch for the current view has started; cleared in onDestroyView.
     */
    private boolean isFirstVisibel = false;
    private PullToRefreshListView lv;
    /**
     * Starts empty and is replaced by a new adapter after each successful fetch.
     */
    private OrderStayAdapter adapter;
    ArrayList<OrderBuyNowBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderstaylist, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first fetch happens here if the page is already visible, else in
        // setUserVisibleHint() once the view exists.
        setViews();
        setListeners();
        setUserVisibleHint(getUserVisibleHint());

    }

    private void setData() {
        // Null when no user ID is saved; it is passed to the model as it is.
        String uid = MyApplication.pref.getString("userid", null);
        new GetMyBuyNowListModel(getActivity()).commit(uid, new GetMyBuyNowListModel.GetMyBuyNowListScuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, ArrayList<OrderBuyNowBean> list) {
                // On success the adapter is replaced, not updated. onRefreshComplete() is reached
                // on failure too.
                if (isSuccess) {
                    adapter = new OrderStayAdapter(getActivity(), list, 0);
                    lv.setAdapter(adapter);
                }
                lv.onRefreshComplete();
            }
        });


    }

    private void setListeners() {
        // Pull-down runs the same fetch as the first load, and the callback ends the refresh
        // animation.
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
        adapter = new OrderStayAdapter(getActivity(), new ArrayList<OrderBuyNowBean>(), 0);
        lv.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads again when it is visible.
        view = null;
        isFirstVisibel = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        ContentUtil.makeLog("fragment", "ishint" + isVisibleToUser);
        if (isVisibleToUser) {
            if (view != null) {
                if (!isFirstVisibel) {
                    // 加载数据
                    setData();
                    isFirstVisibel = true;
                }
            }
        }

    }
}
