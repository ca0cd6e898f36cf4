/*
 * Shows one apartment's detail screen, built from three intent extras: the detail bean, a list of
 * relative picture paths and a list of room types. setupViews binds the views and sizes the header
 * image to screen width at 16:9. It then calls setData, which fills the text, loads the header
 * picture and builds one tab per room type, and then setListeners. Tapping a tab stores its index
 * in selroomtype, restyles the tabs, swaps the picture pager's adapter and refills the room-type
 * details. A touch listener on the scroll view enlarges the header while it is pulled down from
 * the top, and replyImage shrinks it back on release. The booking and reminder buttons pass bean,
 * typelist and selroomtype to other screens when the user is logged in, and open the login screen
 * otherwise.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanvetix.comma.commaapartment.Adapter.RoomTypeAdapter;
import com.lanvetix.comma.commaapartment.Adapter.RoomTypePicsAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.GigPicView.PictureViewFra;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.drakeet.library.UIButton;

public class HotelDetailActivity extends BaseActivity {

	private ScrollView scrollView;
	/**
	 * img and mainIv are both bound to R.id.img, so they are the same view: the pull-to-zoom code
	 * resizes it through img, while setData and the click listener use mainIv.
	 */
	private ImageView img;
	// 记录首次按下位置
	private float mFirstPosition = 0;
	// 是否正在放大
	private Boolean mScaling = false;
	/**
	 * Filled once in setupViews; its widthPixels is the resting width of the header image, and the
	 * resting height is that width times 9/16.
	 */
	private DisplayMetrics metric;

	private HorizontalScrollView hScrollView;

	private UIButton orderbutUbt, buynowUbt, callUbt, orderlookUbt;

	private HotelDetailBean bean;
	/**
	 * Relative image paths, replaced in setupViews by the "pics" extra; entry 0 is shown as the
	 * header picture.
	 */
	ArrayList<String> hotelpics = new ArrayList<String>();
	/**
	 * Replaced by the "roomtypelist" extra; setData reads typelist.get(selroomtype), so the list
	 * must hold at least one entry.
	 */
	ArrayList<RoomTypeBean> typelist = new ArrayList<RoomTypeBean>();

	private RelativeLayout backRl;
	private TextView titleTv;
	private RelativeLayout titleRl;
	private ImageView mainIv;
	private TextView adressInfoTv;
	private TextView adressTv;
	private TextView bodyTv;
	private TextView nameTv;
	private CustomDialog dialog;
	private RelativeLayout adressRl;
	private GridView typeGv;
	private ViewPager roomtypeIv;
	private TextView roomtypeTv, roomtype_picNum_Tv, roomtype_price_tv,
			roomtype_mianji_tv, roomtype_peizhi_tv, roomtype_peitao_tv,
			roomtype_num_tv;
	private LinearLayout roomtype_name_ll;
	private RelativeLayout remindRl;
	private UIButton remindUbt;
	private RoomTypePicsAdapter roomtypePicAdapter;
	private RelativeLayout shareRl;
	private TextView tv;

	/**
	 * Rebuilt on every header tap with the full "big" URL of each picture, then handed to the
	 * picture viewer.
	 */
	private ArrayList<String> bigIvList = new ArrayList<String>();

	private RoomTypeAdapter typeAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	ArrayList<View> views=new ArrayList<View>();//房型控件
	/**
	 * Index into both typelist and views; sent to the next screens under the extra key "seltyoe",
	 * which receivers must read with that exact spelling.
	 */
	public int selroomtype=0;//默认选房型
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hoteldetail;
	}

	@Override
	protected void setupViews() {
		// All three extras must be supplied by the starting screen; without extras getExtras
		// returns null and these casts are never reached.
		bean = (HotelDetailBean) getIntent().getExtras()
				.getSerializable("bean");
		hotelpics = (ArrayList<String>) getIntent().getExtras()
				.getSerializable("pics");
		typelist = (ArrayList<RoomTypeBean>) getIntent().getExtras()
				.getSerializable("roomtypelist");
		titleRl = (RelativeLayout) findViewById(R.id.title_rl);
		// The custom title bar is hidden below KitKat and shown on later versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			titleRl.setVisibility(View.GONE);
		}
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		scrollView = (ScrollView) findViewById(R.id.scollview);
		img = (ImageView) findViewById(R.id.img);
		// Example: on a 1080-pixel-wide screen the header becomes 1080 by 607, since 1080*9/16
		// truncates 607.5.
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.width = metric.widthPixels;
		lp.height = metric.widthPixels * 9 / 16;
		img.setLayoutParams(lp);
		hScrollView = (HorizontalScrollView) findViewById(R.id.hs);

		orderlookUbt = (UIButton) findViewById(R.id.orderlook_ubt);
		orderbutUbt = (UIButton) findViewById(R.id.orderbuy_ubt);
		buynowUbt = (UIButton) findViewById(R.id.buynow_ubt);
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		titleTv = (TextView) findViewById(R.id.title_tv);
		callUbt = (UIButton) findViewById(R.id.call_ubt);
		mainIv = (ImageView) findViewById(R.id.img);
		adressRl = (RelativeLayout) findViewById(R.id.adress_rl);
		adressInfoTv = (TextView) findViewById(R.id.adressinfo_tv);
		adressTv = (TextView) findViewById(R.id.adress_tv);
		bodyTv = (TextView) findViewById(R.id.hotelbody_tv);
		nameTv = (TextView) findViewById(R.id.name_tv);
		roomtypeIv = (ViewPager) findViewById(R.id.roomtype_main_iv);
		roomtypeTv = (TextView) findViewById(R.id.roomtype_tv);
		roomtype_picNum_Tv = (TextView) findViewById(R.id.roomtype_picnum_tv);
		roomtype_price_tv = (TextView) findViewById(R.id.roomtype_price_tv);
		roomtype_mianji_tv = (TextView) findViewById(R.id.roomtype_mianji_tv);
		roomtype_peizhi_tv = (TextView) findViewById(R.id.roomtype_peizhi_tv);
		roomtype_peitao_tv = (TextView) findViewById(R.id.roomtype_peitao_tv);
		roomtype_name_ll = (LinearLayout) findViewById(R.id.roomtype_name_ll);
		//tab型房型时
		roomtype_num_tv = (TextView) findViewById(R.id.roomtype_roomnum_tv);
		remindRl = (RelativeLayout) findViewById(R.id.orderremind_rl);
		remindUbt = (UIButton) findViewById(R.id.orderremindk_ubt);

		shareRl = (RelativeLayout) findViewById(R.id.share_rl);

		// Shared by every image load here: a placeholder while loading, for an empty URI and on
		// failure, memory and disk caching, stretching to the view size and RGB_565 to halve
		// bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_scene_2x)
				.showImageForEmptyUri(R.drawable.default_scene_2x)
				.showImageOnFail(R.drawable.default_scene_2x).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300))//图片加载后渐入的动画时间
				.build();
		// setData uses the views bound above, so both calls must stay at the end of setupViews.
		setData();
		setListeners();

	}
    
	/**
	 * Fills the header text and picture, builds the room-type tabs, and shows the default type's
	 * details and pictures.
	 */
	private void setData() {
		titleTv.setText(bean.getAPARTMENTNAME());
		adressInfoTv.setText(bean.getTRAFFIC());

		adressTv.setText(bean.getADDRESS());

		bodyTv.setText(bean.getAPPCONTENT());
		nameTv.setText(bean.getAPARTMENTNAME());

		if (hotelpics.size() > 0) {
			// Inserts "big" before the file name: the last "/" of "/a/b/x.jpg" becomes "/big/",
			// giving "/a/big/x.jpg". The path must contain a "/", or lastIndexOf returns -1 and
			// replace throws.
			String mainUrl=hotelpics.get(0);
			StringBuilder sb=new StringBuilder(mainUrl);
			int index=mainUrl.lastIndexOf("/");
			sb.replace(index, index+1, "/big/");
			mainUrl=sb.toString();
			imageLoader.displayImage("http://m.apartment.example" + mainUrl, mainIv, options);
		}

		//tab型房型
		views.clear();
		// views is cleared first so that, after the loop, views.get(i) is the tab for
		// typelist.get(i); setRoomtypeTvColor relies on that match.
		for (int i = 0; i < typelist.size(); i++) {
			View view=getLayoutInflater().inflate(R.layout.item_roomtype, null);
			tv=(TextView) view.findViewById(R.id.roomtype_tv);
			tv.setText(typelist.get(i).getRoomname());
			// Tab 0 starts highlighted, matching the default selroomtype of 0.
			if(i==0){
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.corner_roomtype_bg);
			}
			else {
				tv.setTextColor(Color.parseColor("#999999"));
				tv.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			// A final copy of the loop index is needed so that the anonymous listener can capture
			// it.
			final int finalI=i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
						selroomtype=finalI;
						setRoomtypeTvColor(selroomtype);
						setRoomtype(selroomtype);
				}
			});
			views.add(view);
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(15, 0, 15, 0);
			// Inserting at index i keeps the tab order the same as typelist.
			roomtype_name_ll.addView(view,i,p);
		}
		// Fills the detail fields for the default type, then points the pager at that type's
		// pictures; an empty typelist makes get(0) throw here.
		setRoomtype(selroomtype);
		roomtypePicAdapter = new RoomTypePicsAdapter(
				HotelDetailActivity.this, typelist.get(selroomtype)
						.getPics());
		roomtypeIv.setAdapter(roomtypePicAdapter);

	}

	private void setListeners() {
		// Sharing first loads the list image, then saves it to a cache file named by getFileInfo,
		// and only then opens the share sheet with a local image path.
		shareRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageLoader.loadImage("http://m.apartment.example" + bean.getLISTIMG(), options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {

					}

					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						File file =getFileInfo("http://m.apartment.example" + bean.getLISTIMG());

						try {
							BitmapUtils.save(bitmap,file);
						} catch (IOException e) {
							e.printStackTrace();
						}

						// If saving failed, the file is missing, so a toast is shown instead of
						// the share sheet.
						if (!file.exists()){
							ContentUtil.makeTestToast(HotelDetailActivity.this,"\u56fe\u7247\u672a\u52a0\u8f7d\u5b8c\uff0c\u8bf7\u7a0d\u5019");
						}else {
							String bmpath = file.getPath();
							ArrayList<String> bigIvList = new ArrayList<String>();
							String shareurl = bean.getAppurl();
							StringBuilder sb = new StringBuilder(shareurl);
							//开启分享 sdk
							ShareSDK.initSDK(HotelDetailActivity.this);
							OnekeyShare oks = new OnekeyShare();
							// 关闭sso授权
							oks.disableSSOWhenAuthorize();
							// title标题
							oks.setTitle(bean.getAPARTMENTNAME());
							// text是分享文本
							oks.setText(bean.getAPPCONTENT() + " " + shareurl);
							// imagePath是图片的本地路径
							oks.setImagePath(bmpath);
							oks.setUrl(shareurl);
							// 启动分享GUI
							oks.show(HotelDetailActivity.this);
						}

					}

					@Override
					public void onLoadingCancelled(String s, View view) {

					}
				});


			}
		});

		callUbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = bean.getPHONE();
				showDialog(tel);

			}
		});

		adressRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelDetailActivity.this,
						HotelMapActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);

			}

		});

		// Pull-to-zoom: while the page is scrolled to the top, dragging down grows the header, and
		// lifting the finger animates it back.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup.LayoutParams lp = img.getLayoutParams();

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mScaling = false;
					replyImage();
					break;
				case MotionEvent.ACTION_MOVE:

					// The start point is taken only at the first move with the page at the top;
					// when the page is already scrolled, the event falls through to normal
					// scrolling.
					if (!mScaling) {

						if (scrollView.getScrollY() == 0) {
							mFirstPosition = event.getY();
						} else {
							break;
						}

					}

					// A 0.6 damping factor: a 100-pixel drag gives distance 60, so on a 1080
					// screen the header becomes 1140 by 641.
					int distance = (int) ((event.getY() - mFirstPosition) * 0.6);
					// Dragging upward past the start point is not a zoom, so the event goes back
					// to the scroll view.
					if (distance < 0) {
						break;
					}
					mScaling = true;
					lp.width = (metric.widthPixels + distance);
					lp.height = (metric.widthPixels + distance) * 9 / 16;
					img.setLayoutParams(lp);

					// Returning true consumes the move, so the scroll view does not scroll while
					// the header grows.
					return true;
				}
				return false;
			}
		});

		mainIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no pictures, a tap does nothing.
				if (hotelpics.size() == 0) {

				} else {
					bigIvList.clear();
					bigIvList.addAll(hotelpics);

					// Each relative path is turned into a full URL with the same "/big/" rewrite
					// used for the header picture, then the viewer opens at the first picture.
					for (int i = 0; i < bigIvList.size(); i++) {
						String url = "http://m.apartment.example" + hotelpics.get(i);
						StringBuilder sb = new StringBuilder(url);
						int index = url.lastIndexOf("/");
						sb.replace(index, index + 1, "/big/");
						url = sb.toString();
						bigIvList.set(i, url);
					}

					Intent i = new Intent(HotelDetailActivity.this,PictureViewFra.class);
					i.putExtra("ImgList", bigIvList);
					i.putExtra("position", 0);
					startActivity(i);
				}

			}
		});
		orderlookUbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each action button follows the same rule: when logged in, open the target screen
				// with the bean; otherwise show a toast and open the login screen.
				if (MyApplication.islogin()) {
					Intent intent = new Intent(HotelDetailActivity.this,
							OrderLookActivity.class);
					intent.putExtra("bean", bean);

					startActivity(intent);
				} else {
					ContentUtil.makeToast(HotelDetailActivity.this, "\u8bf7\u5148\u767b\u5f55");
					Intent intent = new Intent(HotelDetailActivity.this,
							LoginMainActivity.class);
					startActivity(intent);
				}
			}
		});
		// Booking and buying both pass the full typelist and the selected index, so the next
		// screen starts on the tab chosen here.
		orderbutUbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.islogin()) {
					Intent intent = new Intent(HotelDetailActivity.this,
							OrderBuyActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("typelist", typelist);
					intent.putExtra("seltyoe",selroomtype);
					startActivity(intent);
				} else {
					ContentUtil.makeToast(HotelDetailActivity.this, "\u8bf7\u5148\u767b\u5f55");
					Intent intent = new Intent(HotelDetailActivity.this,
							LoginMainActivity.class);
					startActivity(intent);
				}
			}
		});
		buynowUbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.islogin()) {
					Intent intent = new Intent(HotelDetailActivity.this,
							BuynowActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("typelist", typelist);
					intent.putExtra("seltyoe",selroomtype);
					startActivity(intent);
				} else {
					ContentUtil.makeToast(HotelDetailActivity.this, "\u8bf7\u5148\u767b\u5f55");
					Intent intent = new Intent(HotelDetailActivity.this,
							LoginMainActivity.class);
					startActivity(intent);
				}

			}
		});
		remindUbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApplication.islogin()) {
					Intent intent = new Intent(HotelDetailActivity.this,
							NotifyHasRoomActivity.class);
					intent.putExtra("bean", bean);
					intent.putExtra("typelist", typelist);
					intent.putExtra("seltyoe",selroomtype);
					startActivity(intent);
				} else {
					ContentUtil.makeToast(HotelDetailActivity.this, "\u8bf7\u5148\u767b\u5f55");
					Intent intent = new Intent(HotelDetailActivity.this,
							LoginMainActivity.class);
					startActivity(intent);
				}

			}
		});
		backRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotelDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void initialized() {

	}

	/**
	 * 回弹动画
	 */
	@SuppressLint("NewApi")
	public void replyImage() {
		final ViewGroup.LayoutParams lp = img.getLayoutParams();
		final float w = img.getLayoutParams().width;
		final float h = img.getLayoutParams().height;
		final float newW = metric.widthPixels;
		// Integer arithmetic runs before the float conversion, so 1080*9/16 gives 607, the same
		// height set in setupViews.
		final float newH = metric.widthPixels * 9 / 16;

		ValueAnimator anim = ObjectAnimator.ofFloat(0, 1).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
				lp.width = (int) (w - (w - newW) * cVal);
				lp.height = (int) (h - (h - newH) * cVal);
				img.setLayoutParams(lp);
			}
		});
		anim.start();

	}

	/**
	 * Lays the grid out as a single row with one column per room type, each a third of the stored
	 * "windowWidth" (720 if unset, so 240 pixels). With four types the grid is 960 pixels wide.
	 */
	private void setGridView2(ArrayList<RoomTypeBean> list, GridView gv,
			RoomTypeAdapter gvadapter) {
		int width = MyApplication.pref.getInt("windowWidth", 720);
		int size = list.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWidth = (width / 3);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * size,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gv.setLayoutParams(params);
		gv.setColumnWidth(itemWidth);
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setNumColumns(size);
	}

	/**
	 * Asks for confirmation before dialling; the positive button starts ACTION_CALL with a tel:
	 * URI, which needs the CALL_PHONE permission, and both buttons dismiss the dialog.
	 */
	protected void showDialog(String tel) {
		dialog = new CustomDialog.Builder(HotelDetailActivity.this)
				.setTitle("\u7535\u8bdd\u54a8\u8be2").setMessage("\u662f\u5426\u62e8\u6253\u54a8\u8be2\u7535\u8bdd?")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// tel is used inside the listener, which requires it to stay effectively
						// final.
						String inputStr = tel;
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + inputStr));
						startActivity(intent);
						dialog.dismiss();
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})

				.create();
		dialog.show();

	}
	/**
	 * Resets every tab to the unselected colours, then highlights the one at selindex and gives
	 * the pager a new adapter with that type's pictures.
	 */
	public void setRoomtypeTvColor(int selindex){
		for (int i=0;i<views.size();i++){
			tv=(TextView)views.get(i).findViewById(R.id.roomtype_tv);
			tv.setTextColor(Color.parseColor("#999999"));
			tv.setBackgroundColor(Color.parseColor("#ffffff"));
			if(selindex==i){
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.corner_roomtype_bg);
				roomtypePicAdapter = new RoomTypePicsAdapter(
						HotelDetailActivity.this, typelist.get(i)
						.getPics());
				roomtypeIv.setAdapter(roomtypePicAdapter);
			}
		}
	}
	/**
	 * Fills the detail fields for typelist.get(selindex); the counts and area get fixed suffixes
	 * appended, and selindex must be a valid index.
	 */
	public void setRoomtype(int selindex){
		roomtypeTv.setText(typelist.get(selindex).getRoomname());
		roomtype_picNum_Tv.setText(typelist.get(selindex).getPics().size() + "\u5f20");
		roomtype_price_tv.setText(typelist.get(selindex).getPrice());
		roomtype_num_tv.setText(typelist.get(selindex).getRoomnum()+"\u95f4\u53ef\u9009");
		roomtype_mianji_tv.setText(typelist.get(selindex).getMinspace() + "\u5e73\u65b9\u8d77");
		roomtype_peizhi_tv.setText(typelist.get(selindex).getConfig());
		roomtype_peitao_tv.setText(typelist.get(selindex)
				.getComplement());
		/*tab房型时*/
		if ("0".equals(typelist.get(selindex).getRoomnum())){
			// The reminder row is shown only when roomnum is exactly the string "0"; any other
			// value hides it.
			remindRl.setVisibility(View.VISIBLE);
		}else{
			remindRl.setVisibility(View.GONE);
		}


	}

	/**
	 * 图片缓存文件
	 */
	public File getFileInfo(String path) {
		// The name is the MD5 of the full URL, so the same image URL always maps to the same file
		// in the external cache directory.
		String imageName = MD5Utils.MD5(path);
		return new File(getExternalCacheDir(), imageName);
	}
}
