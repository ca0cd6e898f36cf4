/*
 * Shows the user's bills on two pager pages, with unpaid bills at index 0 and paid bills at index
 * 1, and the two header labels choose which page is shown. The pay button drives the unpaid
 * fragment directly. It flips the pay-mode flags on the fragment and on its adapter and shows the
 * fragment's pay bar. When entering pay mode it also checks every listed bill and passes the total
 * to the fragment. The label listeners hide the pay button while the paid page is visible.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Adapter.MainActivityAdapter;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Base.BillBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomViewPager;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.fragment.BillNopayListFragment;
import com.lanvetix.comma.commaapartment.fragment.BillPayedListFragment;

import java.util.ArrayList;

public class MyBillistActivity extends BaseActivity {
	
	private RelativeLayout backRl;
	private TextView leftTv;
	private TextView rightTv;
	private CustomViewPager vp;
	/**
	 * The order matters: index 0 must be the unpaid fragment and index 1 the paid one, to match
	 * the pager positions that the labels select.
	 */
	private ArrayList<Fragment> pagelist=new ArrayList<>();
	private MainActivityAdapter vpAdapter;
	private BillNopayListFragment nopayFragment;
	private BillPayedListFragment payedFragment;
	int seltype=1;
	private TextView commit_tv;
	private RelativeLayout payRl;
	boolean ispaystatus=false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mybilllist;
	}

	@Override
	protected void setupViews() {
		backRl=(RelativeLayout) findViewById(R.id.back_rl);
		vp = (CustomViewPager) findViewById(R.id.myorderlist_vp);
		leftTv=(TextView) findViewById(R.id.event_online_tv);
		rightTv=(TextView) findViewById(R.id.event_offline_tv);
		commit_tv=(TextView) findViewById(R.id.commit_tv);
		
		payedFragment=new BillPayedListFragment();
		nopayFragment=new BillNopayListFragment();
		
		payRl=(RelativeLayout) findViewById(R.id.commit_rl);
		
		pagelist.add(nopayFragment);
		pagelist.add(payedFragment);
		vpAdapter = new MainActivityAdapter(getSupportFragmentManager(),pagelist);
		vp.setAdapter(vpAdapter);
        // A limit above the page count keeps both fragments alive once they are created, so the
        // pay handler can still reach nopayFragment's views and adapter after the pages are
        // switched.
        vp.setOffscreenPageLimit(5);
        vp.setCurrentItem(0,false);
        
		setListeners();
		
	}

	@Override
	protected void initialized() {
	}
	
	
	private void setListeners() {
		// This only registers click listeners; the colors and the page change take effect when a
		// label is tapped.
		setlabelColor(leftTv, 0);
		setlabelColor(rightTv, 1);

		backRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		payRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ispaystatus mirrors the fragment's isPayMode and the adapter's ispayMode. All
				// three are flipped together, and notifyDataSetChanged redraws the rows for the
				// new mode.
				if(ispaystatus){
					ispaystatus=false;
					nopayFragment.payll.setVisibility(View.GONE);
					commit_tv.setText("批量支付");
					nopayFragment.isPayMode=false;
					nopayFragment.adapter.ispayMode=false;
					nopayFragment.adapter.notifyDataSetChanged();
				}else{
					ispaystatus=true;
					nopayFragment.payll.setVisibility(View.VISIBLE);
					commit_tv.setText("取消");
					nopayFragment.isPayMode=true;
					nopayFragment.adapter.ispayMode=true;
					nopayFragment.adapter.notifyDataSetChanged();
					//全选
					double price=0;
					int num=0;
					// Entering pay mode selects every shown bill. For amounts "12.5" and "30" this
					// passes price 42.5 and num 2 to setPrice. An amount that is not numeric makes
					// parseDouble throw.
					for(BillBean bean:nopayFragment.showlist){
						bean.setIscheck(true);
						price+=Double.parseDouble(bean.getAmount());
						num++;
					}
					nopayFragment.setPrice(price,num);
				}
			}
		});
		
	}

	/**
	 * 设置选项栏文字颜色并切换页面
	 * 
	 * @param view 选项视图
	 * @param index 选项序号
	 */
	public void setlabelColor(View view, final int index) {
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switch (index) {
				
				// Index 0 is the unpaid page, where the pay button is shown; seltype stores the
				// index plus one.
				case 0:
					leftTv.setTextColor(Color.parseColor("#ffffff"));
					leftTv.setBackgroundResource(R.drawable.event_titlebutton_l_1);
					rightTv.setTextColor(getResources().getColor(R.color.defult_text_red_color));
					rightTv.setBackgroundResource(R.drawable.event_titlebutton_2_2);
					vp.setCurrentItem(0,false);
					seltype=1;
					payRl.setVisibility(View.VISIBLE);
					break;
				case 1:
					leftTv.setTextColor(getResources().getColor(R.color.defult_text_red_color));
					leftTv.setBackgroundResource(R.drawable.event_titlebutton_2_1);
					rightTv.setTextColor(Color.parseColor("#ffffff"));
					rightTv.setBackgroundResource(R.drawable.event_titlebutton_l_2);
					vp.setCurrentItem(1,false);
					seltype=2;
					// The paid page hides the pay button, so batch mode can only be started from
					// the unpaid page.
					payRl.setVisibility(View.GONE);
					break;
				}
			}
		});
	}
	
	

}
