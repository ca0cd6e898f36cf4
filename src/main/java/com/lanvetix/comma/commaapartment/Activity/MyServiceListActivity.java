/*
 * Shows the user's service requests in a pull-to-refresh list. setupViews creates the adapter over
 * an initially empty showlist. initialized() fetches the list for the stored user id through
 * GetMyserviceListModel. A pull down from the top calls initialized() again, so the first load and
 * each refresh use the same path. The callback swaps in the new list on success and always ends
 * the refresh animation.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Adapter.MyServiceListAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.ServiceListBean;
import com.lanvetix.comma.commaapartment.Model.GetMyserviceListModel;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

public class MyServiceListActivity extends BaseActivity{
	
	private RelativeLayout backRl;//返回
	
	private PullToRefreshListView  refreshLv;

	private ListView lv;
	
	private MyServiceListAdapter adapter;
	
	ArrayList<ServiceListBean> showlist = new ArrayList<ServiceListBean>();
	
	/**
	 * currentPage and allPage are not read or changed anywhere in this class.
	 */
	private int currentPage = 1;
	private int allPage = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_myservicelist;
	}

	@Override
	protected void setupViews() {
		backRl = (RelativeLayout)findViewById(R.id.back_rl);
		refreshLv = (PullToRefreshListView)findViewById(R.id.lv);
		// The adapter is set on the inner ListView that the pull-to-refresh wrapper holds, not on
		// the wrapper.
		lv = refreshLv.getRefreshableView();
		// Only pulling down from the top is enabled, which is the gesture that reaches
		// onPullDownToRefresh.
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new MyServiceListAdapter(MyServiceListActivity.this, showlist, lv);
		lv.setAdapter(adapter);
		setListeners();
	}

	private void setListeners() {
		backRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reuses the full load, so a refresh replaces the whole list rather than appending
				// a page.
				initialized();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}


	@Override
	protected void initialized() {
		// This is null when no "userid" has been stored; it is passed to the model unchanged.
		String uid = MyApplication.pref.getString("userid", null);
		// Uses adapter and refreshLv, so it depends on setupViews having assigned them.
		new GetMyserviceListModel(MyServiceListActivity.this).commit(uid,new GetMyserviceListModel.GetMyserviceListScuccessCallBack() {
			
			@Override
			public void isSuccess(boolean isSuccess,ArrayList<ServiceListBean> resultList) {
				if(isSuccess){
					// The adapter is handed the new list. onRefreshComplete runs on failure too,
					// so the refresh indicator stops either way.
					showlist = resultList;
					adapter.setDateChanged(showlist);
				}
				refreshLv.onRefreshComplete();
			}
		});

	}

}
