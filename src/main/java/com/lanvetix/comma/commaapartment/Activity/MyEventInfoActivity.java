/*
 * Shows the details of an event the user has already signed up for, built from a MyEventBean and a
 * MyEventInfoBean passed as serializable intent extras. setupViews fills in the title, image,
 * dates and price, plus a list of key/value rows taken from the info bean. For a paid event it
 * copies the chosen payment type into the static selpayway. onResume draws whatever payment type
 * selpayway holds through PayControl. The button is given a fixed signed-up label and no click
 * handler.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Adapter.MyEventinfoAdapter;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.EventCommitKVBean;
import com.lanvetix.comma.commaapartment.Bean.MyEventBean;
import com.lanvetix.comma.commaapartment.Bean.MyEventInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.SelfListView;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.util.ArrayList;

import me.drakeet.library.UIButton;

public class MyEventInfoActivity extends BaseActivity {
	
	private RelativeLayout backRl;
	private TextView titleTv;
	private ImageView mainIv;
	private TextView nameTv;
	private TextView timeTv;
	private RelativeLayout buyTypeRl;
	private ImageView buyTypeIv;
	private TextView buyTypeTv;
	private ImageView pricerightIv;
	private RelativeLayout priceRl;
	private TextView priceTv;
	private SelfListView lv;
	private UIButton commitUbt;
	private MyEventBean listbean;
	private MyEventInfoBean infobean;
	private MyEventinfoAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	ArrayList<EventCommitKVBean> kvbeans=new ArrayList<>();
	private CustomDialog dialog;
	/**
	 * This field is public and static, so its value persists across instances of this screen. A
	 * free event does not reset it and keeps the last value stored.
	 */
	public static int selpayway=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_info;
	}

	@Override
	protected void setupViews() {
		// Both extras are required; a missing bundle or an object of the wrong type fails here,
		// before any view is filled.
		listbean=(MyEventBean) getIntent().getExtras().getSerializable("listbean");
		infobean=(MyEventInfoBean) getIntent().getExtras().getSerializable("infobean");
		
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_scene_2x) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_scene_2x)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_scene_2x) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
		.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
		.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
		.build();
		
		backRl=(RelativeLayout) findViewById(R.id.back_rl);
		titleTv=(TextView) findViewById(R.id.title_tv);
		mainIv=(ImageView) findViewById(R.id.event_iv);
		nameTv=(TextView) findViewById(R.id.name_tv);
		timeTv=(TextView) findViewById(R.id.time_tv);
		buyTypeRl=(RelativeLayout) findViewById(R.id.buytype_rl);
		buyTypeIv=(ImageView) findViewById(R.id.buytype_iv);
		buyTypeTv=(TextView) findViewById(R.id.buytype_tv);
		pricerightIv=(ImageView) findViewById(R.id.iv10);
		priceRl=(RelativeLayout) findViewById(R.id.price_rl);
		priceTv=(TextView) findViewById(R.id.price_tv);
		commitUbt=(UIButton) findViewById(R.id.commit_ubt);
		lv=(SelfListView) findViewById(R.id.main_lv);
		
		// The price string is parsed and then truncated, so "25.8" becomes 25 and "0.5" becomes 0,
		// which is treated as free below.
		int price=(int) Double.parseDouble(listbean.getPrice());
		if(price==0){
			buyTypeRl.setVisibility(View.GONE);
		}else{
			// payTypeId must be an integer string, otherwise parseInt throws.
			selpayway=Integer.parseInt(infobean.getPayTypeId());
		}
		pricerightIv.setVisibility(View.INVISIBLE);
		titleTv.setText(listbean.getTitle());
		// getListimg returns a path that is appended to a fixed host to form the image address.
		String url = "http://m.apartment.example" + listbean.getListimg();
		imageLoader.displayImage(url, mainIv, options);
		nameTv.setText(listbean.getTitle());
		timeTv.setText("活动时间："+listbean.getBegindate()+"~"+listbean.getEnddate());
		if(price==0){
			priceRl.setVisibility(View.GONE);
			buyTypeRl.setVisibility(View.GONE);
		}else{
			// For price 25 the text is "￥25.00元", which is 7 characters long. The span runs from
			// index 1 to length-3 = 4, so it enlarges "25." to 26dp and leaves the currency sign
			// and the trailing "00元" at normal size.
			priceTv.setText("￥"+price+".00元");
			SpannableString builder = new SpannableString(priceTv.getText());
			builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this, 26)), 1, priceTv.getText().toString().length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(builder);
		}
		commitUbt.setText("已报名");
		
		// getKvs supplies the key/value rows that the adapter shows in the list.
		adapter=new MyEventinfoAdapter(MyEventInfoActivity.this, infobean.getKvs());
        lv.setAdapter(adapter);
		
		setListeners();
		
	}

	@Override
	protected void initialized() {
	}
	
	private void setListeners() {
		backRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the payment row reflects the current selpayway even if the
		// value changed while this screen was in the background.
		PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
	}

	
	
	

}
