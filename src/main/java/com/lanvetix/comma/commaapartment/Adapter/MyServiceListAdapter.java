/*
 * Shows the user's booked services with picture, title, content and add date, caching each row's
 * views in a ViewHolder tag. Pictures load through the shared ImageLoader with the options built
 * in the constructor, and setDateChanged swaps the list.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Bean.ServiceListBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * 我预约的服务列表. The ListView its screen passes is not needed here: rows have no detail screen.
 */
public class MyServiceListAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<ServiceListBean> list;
	/**
	 * This is the loader set up in MyApplication, which passes each network address through
	 * HttpUtils.toServer before downloading.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MyServiceListAdapter(Activity context, ArrayList<ServiceListBean> list, ListView lv) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
		// Uses one placeholder for loading, an empty address and failure, and caches both in
		// memory and on disk. RGB_565 uses two bytes per pixel instead of four.
		// resetViewBeforeLoading clears a recycled row's old picture, and new pictures fade in
		// over 300 ms.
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
	public ServiceListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// On first use the row is inflated and its holder tagged; a recycled row reuses the holder
		// and skips the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myservice_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ServiceListBean bean = list.get(position);
		// 与服务类型列表一样，server_img 是完整地址
		imageLoader.displayImage(bean.getServer_img(), vh.serviceIv, options);
		vh.nameTv.setText(bean.getTitle());
		vh.contentTv.setText(bean.getContent());
		vh.timeTv.setText(bean.getAdddate());
		return convertView;
	}

	/**
	 * 刷新方法
	 *
	 * @param newlist
	 */
	public void setDateChanged(ArrayList<ServiceListBean> newlist) {
		// A null list is ignored and the old rows stay.
		if (newlist != null) {
			this.list = newlist;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public ImageView serviceIv;
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;

		public ViewHolder(View view) {
			serviceIv = (ImageView) view.findViewById(R.id.service_iv);
			nameTv = (TextView) view.findViewById(R.id.service_name_tv);
			contentTv = (TextView) view.findViewById(R.id.content_tv);
			timeTv = (TextView) view.findViewById(R.id.time_tv);
		}
	}

}
