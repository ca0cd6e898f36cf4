/*
 * Shows three order lists as pages of one pager and switches between them with three tab headers.
 * The three fragments are created once in setupViews and go into pagelist in the order look, buy,
 * stay, so their positions are 0, 1 and 2. Those are the same indices each header passes to
 * setlabelColor. A header click repaints all three labels and then moves the pager to the matching
 * page.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Adapter.MainActivityAdapter;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.CustomView.CustomViewPager;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.fragment.OrderBuyListFragment;
import com.lanvetix.comma.commaapartment.fragment.OrderLookListFragment;
import com.lanvetix.comma.commaapartment.fragment.OrderStayListFragment;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseActivity{
	
	private RelativeLayout backRl;//返回

	/**
	 * Clickable tab containers; labelRl1 to labelRl3 are bound to indices 0, 1 and 2 in
	 * setListeners.
	 */
	private RelativeLayout labelRl1,labelRl2,labelRl3;
	
	private TextView labelTv1,labelTv2,labelTv3;
	
	/**
	 * Only the visibility of these views is changed, so they mark the selected tab; at most one is
	 * made VISIBLE per click.
	 */
	private RelativeLayout labelIv1,labelIv2,labelIv3;
	
	private CustomViewPager vp;
	
	private MainActivityAdapter vpAdapter;
	
	/**
	 * The order of this list sets each fragment's page index, which the switch in setlabelColor
	 * relies on.
	 */
	private ArrayList<android.support.v4.app.Fragment> pagelist = new ArrayList<Fragment>();
	
	private OrderLookListFragment orderlookFragment;
	private OrderBuyListFragment orderbuyFragment;
	private OrderStayListFragment orderstayFragment;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_myorderlist;
	}

	@Override
	protected void setupViews() {
		backRl = (RelativeLayout)findViewById(R.id.back_rl);
		
		labelRl1 = (RelativeLayout)findViewById(R.id.label_rl1);
		labelTv1 = (TextView)findViewById(R.id.label_tv1);
		labelIv1 = (RelativeLayout)findViewById(R.id.label_iv1);
		labelRl2 = (RelativeLayout)findViewById(R.id.label_rl2);
		labelTv2 = (TextView)findViewById(R.id.label_tv2);
		labelIv2 = (RelativeLayout)findViewById(R.id.label_iv2);
		labelRl3 = (RelativeLayout)findViewById(R.id.label_rl3);
		labelTv3 = (TextView)findViewById(R.id.label_tv3);
		labelIv3 = (RelativeLayout)findViewById(R.id.label_iv3);
		
		vp = (CustomViewPager)findViewById(R.id.myorderlist_vp);
		
		orderlookFragment = new OrderLookListFragment();
		orderbuyFragment = new OrderBuyListFragment();
		orderstayFragment = new OrderStayListFragment();
		
		// Adding in this order makes look = 0, buy = 1, stay = 2; reordering these lines without
		// changing the switch would send a tab to the wrong page.
		pagelist.add(orderlookFragment);
		pagelist.add(orderbuyFragment);
		pagelist.add(orderstayFragment);
		
		vpAdapter = new MainActivityAdapter(getSupportFragmentManager(),pagelist);
		vp.setAdapter(vpAdapter);
		// A limit of 5 is larger than the three pages, so every page is within range of any
		// current position.
		vp.setOffscreenPageLimit(5);
		// Only the pager is set here; the tab colours and indicators stay as the layout defines
		// them until a header is first clicked.
		vp.setCurrentItem(0, false);
		
		setListeners();
	}

	private void setListeners() {
		// These calls only attach click listeners; no colour changes until the user taps a header.
		setlabelColor(labelRl1,0);
		setlabelColor(labelRl2,1);
		setlabelColor(labelRl3,2);
		
		backRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initialized() {

	}

    /**
     * Binds a click on view to selecting tab index. Each click first greys all labels and hides
     * all indicators, then highlights one, so exactly one tab stays marked after any click.
     */
    public void setlabelColor(final View view, final int index) {
		
	    view.setOnClickListener(new View.OnClickListener() {
	    	
	      @Override
	      public void onClick(View v) {
	    	
	        // The reset happens before the switch so the previously selected tab loses its
	        // highlight whichever tab was active.
	        labelTv1.setTextColor(getResources().getColor(R.color.defult_black3_color));
	        labelTv2.setTextColor(getResources().getColor(R.color.defult_black3_color));
	        labelTv3.setTextColor(getResources().getColor(R.color.defult_black3_color));
	        
	        labelIv1.setVisibility(View.GONE);
	        labelIv2.setVisibility(View.GONE);
	        labelIv3.setVisibility(View.GONE);

	        // An index outside 0 to 2 falls through every case, leaving all tabs grey and the
	        // pager where it was.
	        switch (index) {
	          case 0:
	            labelTv1.setTextColor(getResources().getColor(R.color.defult_text_red_color));
		        labelIv1.setVisibility(View.VISIBLE);
	            vp.setCurrentItem(0, false);
	            break;
	          case 1:
	            labelTv2.setTextColor(getResources().getColor(R.color.defult_text_red_color));
		        labelIv2.setVisibility(View.VISIBLE);
	            vp.setCurrentItem(1, false);
	            break;
	          case 2:
	        	labelTv3.setTextColor(getResources().getColor(R.color.defult_text_red_color));
			    labelIv3.setVisibility(View.VISIBLE);
		        vp.setCurrentItem(2, false);
			  break;
	        }
	      }
	    });
	  }

}
