/*
 * Shows the list of service types in a ListView. After the activity is created, setViews binds an
 * adapter over an empty list. On every onResume, setData asks GetServiceTypeListModel for the list
 * and, on success, swaps in a new adapter over the returned results. setViews needs the view
 * inflated in onCreateView, since it looks up views inside that layout. canUseService allows
 * service use only when the user is logged in and checked in, and sends logged-out users to the
 * login screen.
 */
package com.lanvetix.comma.commaapartment.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvetix.comma.commaapartment.Activity.LoginMainActivity;
import com.lanvetix.comma.commaapartment.Adapter.ServiceAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Bean.ServiceTypeBean;
import com.lanvetix.comma.commaapartment.Model.GetServiceTypeListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class ServiceFragment extends Fragment {
	private ListView lv;
	private RelativeLayout titleRl;
	private View view;
	private ServiceAdapter adapter;
	private boolean isFirstVisibel = false;

	ArrayList<ServiceTypeBean> showlist = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_service, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setViews();
		setListeners();
	}

	private void setData() {
		GetServiceTypeListModel mdl = new GetServiceTypeListModel(getActivity());
		mdl.commit(new GetServiceTypeListModel.GetServiceTypeListScuccessCallBack() {
			@Override
			public void isSuccess(boolean isSuccess, ArrayList<ServiceTypeBean> resultList) {
				// On failure the current adapter is kept, so the list shown before (empty on first
				// load) stays visible.
				if(isSuccess){
					adapter = new ServiceAdapter(getActivity(), resultList);
					lv.setAdapter(adapter);
				}

			}
		});
	}

	private void setListeners() {

	}

	private void setViews() {
		titleRl = (RelativeLayout) view.findViewById(R.id.title_rl);
		// Below API 19 (KitKat) the title bar is hidden entirely.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			titleRl.setVisibility(View.GONE);
		}

		lv= (ListView) view.findViewById(R.id.listView);
		adapter = new ServiceAdapter(getActivity(), showlist);
		lv.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		ContentUtil.makeLog("fragment", "ishint"+isVisibleToUser);
		if(isVisibleToUser){

			if(view != null ){
				if(!isFirstVisibel){
					isFirstVisibel= true;
				}
			}
		}
	}

	/**判断当前用户能否使用服务*/
	public boolean canUseService(){
		boolean isCanuse = true;
		// Login is checked first, so a logged-out user sees only the login prompt and never the
		// check-in message.
		if(!MyApplication.islogin()){
			isCanuse=false;
			ContentUtil.makeToast(getActivity(), "请先登录");
			Intent intent = new Intent(getActivity(), LoginMainActivity.class);
			startActivity(intent);
		}else if(!MyApplication.isCheckin()){
			isCanuse=false;
			ContentUtil.makeToast(getActivity(), "尚未入住");
		}
		return isCanuse;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again on each resume, not only once.
		setData();
	}
}
