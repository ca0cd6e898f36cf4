/*
 * Lists the user's events in a pull-to-refresh list, filtered by one of three type tabs and loaded
 * ten rows per page. initialized reloads page 1 for the current seltype and replaces the list
 * contents. Pulling up fetches the next page and appends it, and each tab tap sets seltype and
 * reloads. Both load paths share the paging state in currentPage and allPage. When the last page
 * is reached, pulling up is switched off. When the first page comes back empty, a header with a
 * hint text is shown in place of rows.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvetix.comma.commaapartment.Adapter.MainActivityAdapter;
import com.lanvetix.comma.commaapartment.Adapter.MyEventListAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.MyEventBean;
import com.lanvetix.comma.commaapartment.Model.GetMyEventListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;

public class MyEventistActivity extends BaseActivity {
	
	private RelativeLayout backRl;
	private RelativeLayout labelRl1,labelRl2,labelRl3;
	private TextView labelTv1,labelTv2,labelTv3;
	private RelativeLayout labelIv1,labelIv2,labelIv3;

	private PullToRefreshListView refreshLv;
	private ListView lv;
	private View headerView;
	private TextView nothingTv;
	
	private MyEventListAdapter adapter;
	ArrayList<MyEventBean> showlist=new ArrayList<>();
	
	private int currentPage=1;//当前页
	private  int allPage=0;//页数

	private ArrayList<Fragment> pagelist=new ArrayList<>();
	private MainActivityAdapter vpAdapter;
	/**
	 * The event type sent to the server, from 1 to 3, equal to the tab index 0 to 2 plus one.
	 */
	private int seltype=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_myeventlist;
	}

	@Override
	protected void setupViews() {
		backRl=(RelativeLayout) findViewById(R.id.back_rl);
		labelRl1=(RelativeLayout) findViewById(R.id.label_rl1);
		labelTv1=(TextView) findViewById(R.id.label_tv1);
		labelIv1=(RelativeLayout) findViewById(R.id.label_iv1);
		
		labelRl2=(RelativeLayout) findViewById(R.id.label_rl2);
		labelTv2=(TextView) findViewById(R.id.label_tv2);
		labelIv2=(RelativeLayout) findViewById(R.id.label_iv2);
		
		labelRl3=(RelativeLayout) findViewById(R.id.label_rl3);
		labelTv3=(TextView) findViewById(R.id.label_tv3);
		labelIv3=(RelativeLayout) findViewById(R.id.label_iv3);
		
		refreshLv = (PullToRefreshListView) findViewById(R.id.lv);
		lv = refreshLv.getRefreshableView();
		refreshLv.setMode(Mode.BOTH);
		
		adapter=new MyEventListAdapter(this, showlist);
        lv.setAdapter(adapter);
        
        //为没有数据的情况下填充一个头部数据，提示文字
        headerView = getLayoutInflater().inflate(R.layout.nodata, null);
		headerView.setEnabled(false);
		nothingTv=(TextView) headerView.findViewById(R.id.nothing_tv);
		nothingTv.setText("还没有参加活动哟，快去报名吧~");
		
		setListeners();
		
	}

	@Override
	protected void initialized() {
		
		// Loading always restarts from page 1, so a pull-down or a tab change discards every page
		// that was appended.
		currentPage=1;
		String uid=MyApplication.pref.getString("userid", null);
		GetMyEventListModel getData = new GetMyEventListModel(this);
		// The page size "10" must match the divisor used to compute allPage below.
		getData.commit(uid,seltype+"","10",currentPage+"",new GetMyEventListModel.GetMyEventListScuccessCallBack() {
			@Override
			public void isSuccess(boolean isSuccess, ArrayList<MyEventBean> list,String sumRows) {
				if (isSuccess) {
					// Calling removeHeaderView before addHeaderView keeps the hint header added at
					// most once across repeated reloads.
					if(list.size()>0){
						//如果有数据展示，才将头部移除
						  lv.removeHeaderView(headerView);
					}else{
						  lv.removeHeaderView(headerView);
					      lv.addHeaderView(headerView);
					}
					
					int pagenum=Integer.parseInt(sumRows);
					// This is ceiling division. For sumRows "23", 23%10 = 3, so the result is 2+1
					// = 3 pages; "20" gives exactly 2.
					allPage=(pagenum%10)>0?((pagenum/10)+1):(pagenum/10);
					// The mode is reset to both directions because an earlier load may have
					// narrowed it on reaching the last page.
					refreshLv.setMode(Mode.BOTH);
					showlist.clear();
					showlist.addAll(list);
					adapter.setdateChanged(showlist);
					currentPage=1;
					ContentUtil.makeLog(allPage+"页", sumRows+"条");
					// With a single page there is nothing to pull up, so only pull-down stays
					// enabled.
					if(allPage==currentPage){
						refreshLv.setMode(Mode.PULL_DOWN_TO_REFRESH);
					}
				}
				// This is also called on failure, so the refresh indicator stops either way.
				refreshLv.onRefreshComplete();
			}

		});
	}
	
	
	private void setListeners() {
		setlabelColor(labelRl1, 0);
		setlabelColor(labelRl2, 1);
		setlabelColor(labelRl3, 2);

		backRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		refreshLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down is a full reload of page 1.
				initialized();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request. A failed reply steps it back, so
				// the next pull asks for the same page again.
				currentPage++;
				String uid=MyApplication.pref.getString("userid", null);
				final int type=seltype;
				GetMyEventListModel getData = new GetMyEventListModel(MyEventistActivity.this);
				getData.commit(uid,seltype+"","10",currentPage+"",new GetMyEventListModel.GetMyEventListScuccessCallBack() {
					@Override
					public void isSuccess(boolean isSuccess, ArrayList<MyEventBean> list,String sumRows) {
						// A reply for a tab left meanwhile is dropped; the new tab reloads on its own.
						if(type!=seltype){
							return;
						}
						if(isSuccess){
							Integer.parseInt(sumRows);
							// Rows are appended, not replaced, so they accumulate page by page
							// until a reload clears them.
							showlist.addAll(list);
							adapter.setdateChanged(showlist);
						}else{
							currentPage--;
						}
						//当最后一页数据等于总页数的时候不再显示上拉界面
						if(currentPage==allPage){
							refreshLv.onRefreshComplete();
							ContentUtil.makeLog("到底了", currentPage+"/"+allPage);
							refreshLv.setMode(Mode.PULL_FROM_START);
						}
						refreshLv.onRefreshComplete();
					}
				});
			}
		});
		
		
	}

	/**
	 * 设置选项栏文字颜色并切换活动类型
	 * 
	 * @param view 选项视图
	 * @param index 选项序号
	 */
	public void setlabelColor(View view, final int index) {
		// Every tap first resets all three labels and indicators, then highlights the tapped one
		// and reloads page 1 for its type.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				labelTv1.setTextColor(getResources().getColor(R.color.defult_black3_color));
				labelTv2.setTextColor(getResources().getColor(R.color.defult_black3_color));
				labelTv3.setTextColor(getResources().getColor(R.color.defult_black3_color));
				labelIv1.setVisibility(View.GONE);
				labelIv2.setVisibility(View.GONE);
				labelIv3.setVisibility(View.GONE);
				switch (index) {
				case 0:
					labelTv1.setTextColor(getResources().getColor(R.color.defult_text_red_color));
					labelIv1.setVisibility(View.VISIBLE);
					seltype=1;
					initialized();
					break;
				case 1:
					labelTv2.setTextColor(getResources().getColor(R.color.defult_text_red_color));
					labelIv2.setVisibility(View.VISIBLE);
					seltype=2;
					initialized();
					break;
				case 2:
					labelTv3.setTextColor(getResources().getColor(R.color.defult_text_red_color));
					labelIv3.setVisibility(View.VISIBLE);
					seltype=3;
					initialized();
					break;
				}
			}
		});
	}
	
	

}
