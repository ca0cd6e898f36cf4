/*
 * Lists viewing bookings with booking number, status, picture, apartment, viewing time, contact
 * and booking time. The status shows the bean's text as is rather than going through a status
 * mapping, and rows have no click action. Pictures load through the shared ImageLoader with the
 * options built in the constructor.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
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
import com.lanvetix.comma.commaapartment.Bean.OrderLookListBean;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

/**
 * The user's viewing bookings. Rows are recycled through ViewHolder tags.
 */
public class OrderLookAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<OrderLookListBean> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * type names the kind of list; the order tabs all pass 0, and rows are of one kind.
	 */
	public OrderLookAdapter(Activity context, ArrayList<OrderLookListBean> list, int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<>();
		}
		// Uses one placeholder for loading, an empty address and failure, and caches in memory and
		// on disk. RGB_565 halves pixel memory, recycled rows lose their old picture first, and
		// new pictures fade in over 300 ms.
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
	public OrderLookListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// The holder is created and tagged once per inflated row; recycled rows reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_orderlook_list, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		OrderLookListBean bean = list.get(position);
		vh.ordernoTv.setText("预约号：" + bean.getBESPEAKNO());
		vh.statusTv.setText(bean.getBespeakstatus_cn());
		// LISTIMG is appended to a fixed host prefix, unlike the service list, which passes its
		// image field unchanged.
		imageLoader.displayImage("http://m.apartment.example" + bean.getLISTIMG(), vh.mainIv, options);
		vh.hotelnameTv.setText(bean.getAPARTMENTNAME());
		vh.looktimeTv.setText("看房时间：" + bean.getBespeakdate());
		// Name and mobile share one line, separated by a space.
		vh.nameTv.setText(bean.getTRUENAME() + " " + bean.getMOBILE());
		vh.addtimeTv.setText("预约时间：" + bean.getADDDATE());
		return convertView;
	}

	class ViewHolder {
		public TextView ordernoTv;
		public TextView statusTv;
		public ImageView mainIv;
		public TextView hotelnameTv;
		public TextView looktimeTv;
		public TextView nameTv;
		public TextView addtimeTv;

		public ViewHolder(View view) {
			ordernoTv = (TextView) view.findViewById(R.id.orderno_tv);
			statusTv = (TextView) view.findViewById(R.id.status_tv);
			mainIv = (ImageView) view.findViewById(R.id.main_iv);
			hotelnameTv = (TextView) view.findViewById(R.id.hotelname_tv);
			looktimeTv = (TextView) view.findViewById(R.id.looktime_tv);
			nameTv = (TextView) view.findViewById(R.id.name_tv);
			addtimeTv = (TextView) view.findViewById(R.id.addtime_tv);
		}
	}

}
