/*
 * Binds events to rows that show the title, date range, an ended label, a large-size cover image
 * and a free or paid tag. Clicking a row requests the event's detail through GetEventDetailModel.
 * Only when that callback reports success does it open EventDetailActivity, carrying both the
 * detail and the list bean. setDateChanged swaps the held list for a new non-null one.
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
import com.lanvetix.comma.commaapartment.Activity.EventDetailActivity;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.Model.GetEventDetailModel;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

	Activity context;
	LayoutInflater inflater;
	ArrayList<EventListBean> list;
	private ImageView mainIv;
	private TextView timeTv;
	private TextView titleTv;
	private TextView endTv;
	private ImageView tagIv;

	public EventAdapter(Activity context, ArrayList<EventListBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so the list view simply shows no rows.
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<EventListBean>();
		// One placeholder covers loading, an empty URL and a failure; fading in over 300 ms and
		// resetting the view avoid showing a stale image.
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
	public EventListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	public View getView(int position, View convertView,
			android.view.ViewGroup parent) {
		// A new row is inflated for every position without reusing convertView, so the view fields
		// hold only the last row bound.
		View view = inflater.inflate(R.layout.item_event_list, null);
		endTv = (TextView) view.findViewById(R.id.event_list_end_tv);
		mainIv = (ImageView) view.findViewById(R.id.event_list_iv);
		titleTv = (TextView) view.findViewById(R.id.event_list_name_tv);
		timeTv = (TextView) view.findViewById(R.id.event_list_time_tv);
		tagIv = (ImageView) view.findViewById(R.id.event_list_tag_iv);
		final EventListBean bean = list.get(position);
		// Status must be an integer string: 0 hides the ended label, any other number shows it,
		// and non-numeric text throws NumberFormatException.
		int isend = Integer.parseInt(bean.getStatus());
		if (isend == 0) {
			endTv.setVisibility(View.GONE);
		} else {
			endTv.setVisibility(View.VISIBLE);
		}
		timeTv.setText("活动时间：" + bean.getBegindate() + "~"
				+ bean.getEnddate());
		// The list image path is appended to a fixed host prefix.
		String url = "http://m.apartment.example" + bean.getListimg();
		
		// insert "big/" before the file name to load the large image
		int index = url.lastIndexOf("/");
		StringBuilder sb = new StringBuilder(url);
		sb.replace(index, index + 1, "/big/");
		url = sb.toString();
		
		imageLoader.displayImage(url, mainIv, options);
		titleTv.setText(bean.getTitle());
		tagIv.setVisibility(View.VISIBLE);
		// Type code 1 or 2 picks one of the two tag drawables and any other code hides the tag;
		// getTypeBean() must not be null.
		if ("1".equals(bean.getTypeBean().getCode())) {
			tagIv.setImageResource(R.drawable.event_free);
		} else if ("2".equals(bean.getTypeBean().getCode())) {
			tagIv.setImageResource(R.drawable.event_nofree);
		} else
			tagIv.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail is fetched anew on each click, and if the callback reports failure
				// nothing opens.
				new GetEventDetailModel(context).commit(bean.getID(),
						new GetEventDetailModel.GetEventDetailScuccessCallBack() {

							@Override
							public void isSuccess(boolean isSuccess,
									EventDetailBean detailBean) {
								if (isSuccess) {
									Intent intent = new Intent(context,
											EventDetailActivity.class);
									// Both beans go through putExtra, so they must be Serializable
									// or Parcelable.
									intent.putExtra("detailbean", detailBean);
									intent.putExtra("bean", bean);
									context.startActivity(intent);
								}
							}
						});
			}
		});
		return view;
	}

	public void setDateChanged(ArrayList<EventListBean> newlist) {
		// A null list is ignored and the current rows stay.
		if (newlist != null) {
			this.list = newlist;
			notifyDataSetChanged();
		}
	}
}
