/*
 * Feeds the home banner pager. The constructor pads short banner lists, and getCount with the
 * modulo mapping makes the pager wrap around. instantiateItem builds each page from scratch: it
 * derives the large-image URL, then shows a copy from the external cache dir when a file named by
 * the URL's MD5 exists, or otherwise hands the URL to ImageLoader. A tap acts on the banner type:
 * "1" opens the app URL in a viewer, "2" loads event details before opening the event screen, and
 * "3" loads hotel details and then room types before opening the hotel screen.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Activity.EventDetailActivity;
import com.lanvetix.comma.commaapartment.Activity.HotelDetailActivity;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.Bean.EventTypeBean;
import com.lanvetix.comma.commaapartment.Bean.HomeBannerBean;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.Model.GetEventDetailModel;
import com.lanvetix.comma.commaapartment.Model.GetHotelDetailModel;
import com.lanvetix.comma.commaapartment.Model.GetRoomTypeListModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Banner pager that behaves as endless. getCount reports Integer.MAX_VALUE, and every page
 * position is mapped back onto ivlist with position % views.size(). No banners give no pages.
 */
public class HomeAdAdapter extends PagerAdapter {

	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Holds one inflated view per ivlist entry. The pages use their own inflated views, so this
	 * list serves only as the count for the position modulo.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<HomeBannerBean> ivlist;
	View currentItem;
	private int count;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options;
	/**
	 * Last bitmap decoded from the disk cache; each cached page overwrites it.
	 */
	private Bitmap bm;
	

	public HomeAdAdapter(Activity context, ArrayList<HomeBannerBean> ivs) {
		count = count;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		// Lists of three or more banners are used as given, and shorter ones are padded to four
		// entries by repeating. One banner a gives a,a,a,a; two banners a,b give a,b,a,b, because
		// i=2 takes i%2=0 and i=3 takes 1. An empty list stays empty, and ivs must not be null.
		if(ivs.size()>=3){
			ivlist = ivs;
		}else{
			ivlist = new ArrayList<>(4);
			for (int i = 0; i < 4; i++) {
				if( i< ivs.size()){
					ivlist.add( ivs.get(i));
					}else if(ivs.size() == 1){
						ivlist.add( ivs.get(0));
					}else if(ivs.size() == 2){
						ivlist.add( ivs.get(i%2));
					}else if(ivs.size() == 3){
						ivlist.add( ivs.get(i%3));
					}
			}
		}
		

		for (int i = 0; i < ivlist.size(); i++) {
			View view = inflater.inflate(R.layout.home_banner_item, null,
					false);
			views.add(view);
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
		// With this count, swiping in practice never reaches a last page. The real banner index is
		// always position % views.size(). No banners give no pages.
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = inflater.inflate(R.layout.firstguide_item, null, false);
		ImageView iv = (ImageView) view.findViewById(R.id.firstguide_item_iv);
		// The image path's last slash becomes "/big/", so a bannerimg of "/up/b1.jpg" ends as
		// ".../up/big/b1.jpg".
		String url = "http://m.app.example"+ivlist.get(position% views.size()).getBannerimg();
		int index = url.lastIndexOf("/");
		StringBuilder sb = new StringBuilder(url);
		sb.replace(index, index+1, "/big/");
		url = sb.toString();
		ContentUtil.makeLog("url", url);
		// 设置图片名为链接的MD5
		String imageName = MD5Utils.MD5(url);
		// The MD5 of the full URL names the cache file, so each distinct URL maps to its own file
		// in the external cache dir.
		File file = new File(context.getExternalCacheDir(), imageName);

		if (file.exists()) {
			bm = BitmapFactory.decodeFile(file.toString());
			iv.setImageBitmap(bm);
		} else {
			ContentUtil.makeLog("网络图片路径", "" + url);
			ContentUtil.makeLog("网络图片名", "" + imageName);
			ContentUtil.makeLog("网络图片缓存路径", "" + file.toString());
			// 走加载方法
			imageLoader.displayImage(url, iv, options);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String type = ivlist.get(position% views.size()).getType();
				if("1".equals(type)){
					String url =  ivlist.get(position% views.size()).getAppurl();
					// Only URLs longer than one character are opened. A failure to start the
					// viewer is caught and printed rather than thrown.
					if(url != null && url.length()>1){
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(""+url);   
							intent.setData(content_url);  
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if("2".equals(type)){
					String eventid =  ivlist.get(position% views.size()).getApptypeid();
					new GetEventDetailModel(context).commit(eventid, new GetEventDetailModel.GetEventDetailScuccessCallBack() {
						
						@Override
						public void isSuccess(boolean isSuccess, EventDetailBean detailBean) {
							if(isSuccess){
								// The event screen gets two extras: the fetched detail, and a list
								// bean carrying the detail's second type id as its type code and
								// the banner's app URL.
								EventListBean bean = new EventListBean();
								EventTypeBean typebean = new EventTypeBean();
								typebean.setCode(detailBean.getActivitytypeid2());
								bean.setUrl(ivlist.get(position% views.size()).getAppurl());
								bean.setTypeBean(typebean );
								Intent intent = new Intent(context, EventDetailActivity.class);
								intent.putExtra("detailbean", detailBean);
								intent.putExtra("bean", bean);
								context.startActivity(intent);
							}
						}
					});
				}else if("3".equals(type)){
					final String hotelId = ivlist.get(position% views.size()).getApptypeid();
					// The intent is built before the requests and filled in by both callbacks. The
					// hotel screen starts only after the detail and the room-type list both
					// succeed, and nothing happens if either fails.
					final Intent intent = new Intent(context,HotelDetailActivity.class);
					new GetHotelDetailModel(context).commit(hotelId,new GetHotelDetailModel.GetHotelDetailScuccessCallBack() {
						
						@Override
						public void isSuccess(boolean isSuccess, HotelDetailBean hoteldetailbean,
								ArrayList<String> pics) {
							if(isSuccess){
								
									intent.putExtra("bean", hoteldetailbean);
									intent.putExtra("pics", pics);
									new GetRoomTypeListModel(context).commit(hotelId,new GetRoomTypeListModel.GetRoomTypeScuccessCallBack() {
										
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
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged
		// instead of keeping the existing ones.
		return POSITION_NONE;
	}

	public View getPrimaryItem() {
		return currentItem;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		super.setPrimaryItem(container, position, object);
		// Records the page the pager currently treats as primary, which getPrimaryItem returns; it
		// stays null until the pager first calls this.
		currentItem = (View) object;
	}

}
