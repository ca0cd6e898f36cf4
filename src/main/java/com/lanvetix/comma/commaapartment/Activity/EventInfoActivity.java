/*
 * Builds an event sign-up form from the event's items and sends the answers to make the order.
 * setupViews reads both extras, fills the header, sets ispay from the list bean's fee type, and
 * shows or hides the price and pay rows. The submit button walks the adapter's items and their
 * rows to collect the answers, and commit turns them into JSON for GetEventPayInfoModel. The pay
 * method lives in the static selpayway, which SelBuyTypeActivity writes and onResume shows again.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanvetix.comma.commaapartment.Adapter.EventinfoAdapter;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.EventCommitKVBean;
import com.lanvetix.comma.commaapartment.Bean.EventDetailBean;
import com.lanvetix.comma.commaapartment.Bean.EventItemBean;
import com.lanvetix.comma.commaapartment.Bean.EventListBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.SelfListView;
import com.lanvetix.comma.commaapartment.Model.GetEventPayInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.util.ArrayList;

import me.drakeet.library.UIButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名. Opened from EventDetailActivity with an EventDetailBean under "bean" and an EventListBean
 * under "listbean". The form comes from the event's items; a paid event (fee type "2") shows its
 * price and pay method and is paid once the order is made, a free one is signed up at once.
 */
public class EventInfoActivity extends BaseActivity {

	private RelativeLayout backRl;
	private TextView titleTv;
	private ImageView mainIv;
	private TextView nameTv;
	private TextView timeTv;
	private RelativeLayout buyTypeRl;
	private ImageView buyTypeIv;
	private TextView buyTypeTv;
	private RelativeLayout priceRl;
	private TextView priceTv;
	private SelfListView lv;
	private UIButton commitUbt;
	private EventDetailBean bean;
	private EventListBean listbean;
	private EventinfoAdapter adapter;
	/**
	 * True for a paid event; set once in setupViews and read again when the order comes back, to
	 * choose between paying and the done dialog.
	 */
	private boolean ispay;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in setupViews: the default scene picture while loading, for an empty address and on
	 * failure, cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
	 */
	private DisplayImageOptions options;
	private CustomDialog dialog;
	/**
	 * Written by SelBuyTypeActivity (from "event"): 1 Alipay, any other value WeChat.
	 */
	public static int selpayway=1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_info;
	}

	@Override
	protected void setupViews() {
		// The static is reset on each opening, so a method chosen on an earlier visit doesn't
		// carry over.
		selpayway=1;
		bean=(EventDetailBean) getIntent().getExtras().getSerializable("bean");
		listbean=(EventListBean) getIntent().getExtras().getSerializable("listbean");

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_scene_2x)
		.showImageForEmptyUri(R.drawable.default_scene_2x)
		.showImageOnFail(R.drawable.default_scene_2x)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		backRl=(RelativeLayout) findViewById(R.id.back_rl);
		titleTv=(TextView) findViewById(R.id.title_tv);
		mainIv=(ImageView) findViewById(R.id.event_iv);
		nameTv=(TextView) findViewById(R.id.name_tv);
		timeTv=(TextView) findViewById(R.id.time_tv);
		buyTypeRl=(RelativeLayout) findViewById(R.id.buytype_rl);
		buyTypeIv=(ImageView) findViewById(R.id.buytype_iv);
		buyTypeTv=(TextView) findViewById(R.id.buytype_tv);
		priceRl=(RelativeLayout) findViewById(R.id.price_rl);
		priceTv=(TextView) findViewById(R.id.price_tv);
		commitUbt=(UIButton) findViewById(R.id.commit_ubt);
		lv=(SelfListView) findViewById(R.id.main_lv);

		titleTv.setText(bean.getTitle());
		// The host has no trailing slash, so pushimg must bring its own leading "/".
		imageLoader.displayImage("http://m.apartment.example" + bean.getPushimg(), mainIv, options);
		nameTv.setText(bean.getTitle());
		timeTv.setText("活动时间："+bean.getBegindate()+"~"+bean.getEnddate());
		// The fee type decides as on the detail screen's price bar: "2" is paid.
		ispay="2".equals(listbean.getTypeBean().getCode());
		if(ispay){
			// The price is cut to whole yuan before ".00" is added, so "128.5" shows as
			// "￥128.00元".
			int price=(int) Double.parseDouble(bean.getPrice());
			priceTv.setText("￥"+price+".00元");
			SpannableString builder = new SpannableString(priceTv.getText());
			// The span runs from just after "￥" to three characters before the end. For "￥99.00元"
			// (7 characters) that is indices 1 to 3, "99.", drawn at 26 dp converted to pixels,
			// while "00元" keeps the normal size.
			builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this, 26)), 1, priceTv.getText().toString().length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(builder);
		}else{
			// A free event has nothing to pay, so both rows are hidden and selpayway stays at 1.
			priceRl.setVisibility(View.GONE);
			buyTypeRl.setVisibility(View.GONE);
		}

		adapter=new EventinfoAdapter(this, bean.getItemList());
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
		buyTypeRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// SelBuyTypeActivity writes its choice into selpayway by the "event" key; onResume
				// shows it on return.
				Intent intent=new Intent(EventInfoActivity.this,SelBuyTypeActivity.class);
				intent.putExtra("from","event");
				startActivity(intent);
			}
		});
		commitUbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The answers are read back from the rows: the picked text of a picker item, the
				// typed text of any other. A needed item left empty stops the sign-up.
				ArrayList<EventCommitKVBean> kvbeans=new ArrayList<>();
				for(int i=0;i<adapter.getCount();i++){
					EventItemBean item=adapter.getItem(i);
					// Row i is taken as the list's child i, which matches item i only when the
					// list lays out every row starting from the first.
					View row=lv.getChildAt(i);
					String value;
					// Item type "1" is a picker whose chosen text sits in value_tv and is taken
					// untrimmed; typed text is trimmed, so blanks alone count as empty.
					if("1".equals(item.getItemtype())){
						value=((TextView) row.findViewById(R.id.value_tv)).getText().toString();
					}else{
						value=((EditText) row.findViewById(R.id.et)).getText().toString().trim();
					}
					// Only items whose isneed is "1" must be filled; the first empty one shows 请选择
					// or 请填写 with its name, and nothing is sent.
					if("1".equals(item.getIsneed())&&value.length()==0){
						ContentUtil.makeToast(EventInfoActivity.this, ("1".equals(item.getItemtype())?"请选择":"请填写")+item.getItemname());
						return;
					}
					EventCommitKVBean kv=new EventCommitKVBean();
					// The item id must be a whole number, or parseInt throws.
					kv.setActivityitemid(Integer.parseInt(item.getId()));
					kv.setItemname(item.getItemname());
					kv.setValues(value);
					kvbeans.add(kv);
				}
				commit(kvbeans);
			}
		});
	}

	/**
	 * Sends the answers as a JSON array of {activityitemid, itemname, values}; the order made, a paid
	 * event is paid and a free one is signed up.
	 */
	private void commit(ArrayList<EventCommitKVBean> kvbeans) {
		// Each answer becomes {activityitemid, itemname, values}. A JSONException is only logged,
		// and the array is sent with whatever was added before it.
		JSONArray ja=new JSONArray();
		try {
			for(EventCommitKVBean kv:kvbeans){
				JSONObject jo=new JSONObject();
				jo.put("activityitemid", kv.getActivityitemid());
				jo.put("itemname", kv.getItemname());
				jo.put("values", kv.getValues());
				ja.put(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String uid=MyApplication.pref.getString("userid","");
		// selpayway goes with every order, free ones too, where the hidden pay row leaves it at 1.
		new GetEventPayInfoModel(this).commit(uid, bean.getId(), selpayway+"", ja.toString(), new GetEventPayInfoModel.GetEventPayInfoScuccessCallBack() {
			@Override
			public void isSuccess(boolean isSuccess, PayInfoBean payInfoBean) {
				// On failure nothing more happens here, and the form stays open.
				if(isSuccess){
					if(ispay){
						new PayControl(EventInfoActivity.this, "报名成功", "可以在我的活动查看报名信息", "报名已提交，可以在我的活动查看", "我的活动", MyEventistActivity.class).pay(selpayway, payInfoBean);
					}else{
						showDialog();
					}
				}
			}
		});
	}

	private void showDialog() {
		dialog=new CustomDialog.Builder(this).setTitle("报名成功").setMessage("可以在我的活动查看报名信息").setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("我的活动", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(EventInfoActivity.this, MyEventistActivity.class);
				startActivity(intent);
				finish();
			}
		}).create();
		// Touching outside doesn't close the dialog, so the user leaves by one of its two buttons,
		// and both finish this screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so a method picked in SelBuyTypeActivity shows as soon as the
		// user comes back.
		PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
	}
}
