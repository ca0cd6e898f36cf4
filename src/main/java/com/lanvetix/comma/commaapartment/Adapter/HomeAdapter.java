/*
 * Lists apartments on the home screen, one recycled row per HotelBean showing picture, name,
 * address and a monthly starting price. The row's ViewHolder caches its child views in the view's
 * tag. Tapping a row whose ISOPEN is "1" fetches the hotel detail and then its room types, and
 * opens the hotel detail screen once both calls succeed; other rows ignore taps. setDataChanged
 * replaces the list and redraws.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Activity.HotelDetailActivity;
import com.lanvetix.comma.commaapartment.Bean.HotelBean;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.Model.GetHotelDetailModel;
import com.lanvetix.comma.commaapartment.Model.GetRoomTypeListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list, which must not be null since getCount reads its size.
	 */
	ArrayList<HotelBean> hotels = new ArrayList<HotelBean>();
	private LayoutInflater inflater;
	private Context context;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public HomeAdapter(Activity context, ArrayList<HotelBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		hotels = list;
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
		return hotels.size();
	}

	@Override
	public HotelBean getItem( int position) {
		return hotels.get(position);
	}

	@Override
	public long getItemId( int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_fragment, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final HotelBean bean = hotels.get(position);
		vh.priceTv.setText("￥"+bean.getPRICE()+"/月起");
		SpannableString builder = new SpannableString(vh.priceTv.getText());
		// The span enlarges only the price digits to 26dp, converted to pixels. For a price of
		// 3500 the text is ￥3500/月起, and the span covers indices 1 to 5, just after the currency
		// sign.
		builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(context, 26)), 1, bean.getPRICE().toString().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.priceTv.setText(builder);
		String url = "http://m.app.example"+bean.getImg();
		// Image paths are relative, so the host prefix is added. The options show a default scene
		// while loading, for empty paths and on failure.
		imageLoader.displayImage(url, vh.mainIv, options);
		vh.nameTv.setText(bean.getAPARTMENTNAME());
	    vh.adressTv.setText(bean.getADDRESS());
	    // A new listener is set on every bind so that a recycled row acts on its current bean, not
	    // the one it first showed.
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(bean.getISOPEN())){
					// One intent is filled by both callbacks: detail and pictures first, then the
					// room-type list, and only then is it started.
					final Intent intent = new Intent(context,HotelDetailActivity.class);
					new GetHotelDetailModel(context).commit(bean.getId(), new GetHotelDetailModel.GetHotelDetailScuccessCallBack() {
						
						@Override
						public void isSuccess(boolean isSuccess, HotelDetailBean hoteldetailbean,ArrayList<String> pics) {
							if(isSuccess){
								
									intent.putExtra("bean", hoteldetailbean);
									intent.putExtra("pics", pics);
									new GetRoomTypeListModel(context).commit(bean.getId(),new GetRoomTypeListModel.GetRoomTypeScuccessCallBack() {
										
										@Override
										public void isSuccess(boolean isSuccess, ArrayList<RoomTypeBean> list) {
											if(isSuccess){
												intent.putExtra("roomtypelist", list);
												context.startActivity(intent);
											}
										}
									});
								}
							}
					});
				}
				
			}
		});
		return convertView;
	}

	/**
	 * A null list is ignored, keeping the current rows.
	 */
	public void setDataChanged(ArrayList<HotelBean> list) {
		if(list != null){
			hotels = list;
			notifyDataSetChanged();
		}
	}


	/**
	 * Holds the row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		ImageView mainIv;
		TextView nameTv;
		TextView adressTv;
		RelativeLayout adressRl;
		TextView priceTv;

		public ViewHolder(View view) {
			priceTv = (TextView) view.findViewById(R.id.home_price_tv);
			mainIv = (ImageView) view.findViewById(R.id.item_home_main_iv);
			nameTv = (TextView) view.findViewById(R.id.item_home_name_tv);
			adressRl = (RelativeLayout) view.findViewById(R.id.item_home_adress_rl);
			adressTv = (TextView) view.findViewById(R.id.item_home_adress_tv);
		}
	}

}
