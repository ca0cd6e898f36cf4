/*
 * Lists the user's event sign-ups, one recycled row per MyEventBean with date added, picture,
 * title, time span, price, order number and a used or unused status. Tapping a row loads that
 * entry's detailed info. If the call succeeds, it opens the info screen with both the list bean
 * and the loaded detail. setdateChanged swaps in a new list, ignoring null.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Activity.MyEventInfoActivity;
import com.lanvetix.comma.commaapartment.Bean.MyEventBean;
import com.lanvetix.comma.commaapartment.Bean.MyEventInfoBean;
import com.lanvetix.comma.commaapartment.Model.GetMyEventInfoModel;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

public class MyEventListAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<MyEventBean> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 rather than failing.
	 */
	public MyEventListAdapter(Activity context, ArrayList<MyEventBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_scene_2x)
		.showImageForEmptyUri(R.drawable.default_scene_2x)
		.showImageOnFail(R.drawable.default_scene_2x).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyEventBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myevent_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MyEventBean bean = list.get(position);
		vh.addtimeTv.setText(bean.getAdddate());
		String url = "http://m.app.example"+bean.getListimg();
		imageLoader.displayImage(url, vh.eventIv, options);
		vh.nameTv.setText(bean.getTitle());
		vh.timeTv.setText(bean.getBegindate()+"至"+bean.getEnddate());
		// The price string is parsed as a double and truncated, so "0.5" counts as free while
		// "12.00" counts as paid and is shown as 12.00元. A null or non-numeric price makes this
		// throw.
		int price = (int) Double.parseDouble(bean.getPrice());
		// Both branches set visibility, because a recycled row may still carry the other state
		// from its last item.
		if(price == 0){
			vh.num1Tv.setVisibility(View.GONE);
			vh.num2Tv.setVisibility(View.GONE);
			vh.priceTv.setText("免费");
		}else{
			vh.num1Tv.setVisibility(View.VISIBLE);
			vh.num2Tv.setVisibility(View.VISIBLE);
			vh.priceTv.setText(bean.getPrice()+"元");
			vh.num2Tv.setText(bean.getOrderno());
		}
		// Only a status of "0" reads as unused; every other value, including null, reads as used.
		if("0".equals(bean.getStatus())){
			vh.statusTv.setText("未使用");
		}else{
			vh.statusTv.setText("已使用");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this row's bean at bind time. The info screen opens only
				// after the fetch reports success.
				new GetMyEventInfoModel(context).commit(bean.getID(), new GetMyEventInfoModel.GetMyEventInfoScuccessCallBack() {
					
					@Override
					public void isSuccess(boolean isSuccess, MyEventInfoBean detailBean) {
						if(isSuccess){
							Intent intent = new Intent(context,MyEventInfoActivity.class);
							intent.putExtra("listbean", bean);
							intent.putExtra("infobean", detailBean);
							context.startActivity(intent);
						}
					}
				});
			}
		});

		return convertView;
	}

	/**
	 * 刷新方法
	 * 
	 * @param newlist
	 */
	public void setdateChanged(ArrayList<MyEventBean> newlist) {
		if (newlist != null) {
			this.list = newlist;
			notifyDataSetChanged();
		}
	}

	/**
	 * Child views looked up once per inflated row. num1Tv and num2Tv are shown or hidden together,
	 * and only num2Tv receives the order number.
	 */
	class ViewHolder {
		public TextView addtimeTv;
		public ImageView eventIv;
		public TextView nameTv;
		public TextView timeTv;
		public TextView priceTv;
		public TextView num1Tv;
		public TextView num2Tv;
		public TextView statusTv;

		public ViewHolder(View view) {
			addtimeTv = (TextView) view.findViewById(R.id.commit_time_tv);
			eventIv = (ImageView) view.findViewById(R.id.event_iv);
			nameTv = (TextView) view.findViewById(R.id.event_name_tv);
			timeTv = (TextView) view.findViewById(R.id.timelength_tv2);
			priceTv = (TextView) view.findViewById(R.id.price_tv2);
			num2Tv = (TextView) view.findViewById(R.id.spaytime_tv2);
			num1Tv = (TextView) view.findViewById(R.id.paytime_tv);
			statusTv = (TextView) view.findViewById(R.id.status_tv);
		}
	}

}
