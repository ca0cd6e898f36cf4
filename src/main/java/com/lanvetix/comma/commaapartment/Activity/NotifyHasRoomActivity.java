/*
 * Form for asking to be told when a room type in an apartment becomes available. The apartment
 * bean, room type list and chosen type index come from intent extras. The room type details are
 * shown, and the next twelve months are prepared for a wheel picker. Two option rows set
 * selNotifyType to 0 (notify when a room frees up) or 1 (notify in a chosen month). Submit checks
 * the inputs, sends them through NotifyHasRoomModel and closes the screen only on success.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.NotifyHasRoomModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

public class NotifyHasRoomActivity extends BaseActivity{
	
	private RelativeLayout backRl;//返回
	
	/**
	 * Replaced in setupViews by the bean from the extras; the new instance here is never read.
	 */
	HotelDetailBean hotelBean = new HotelDetailBean();
	
	ArrayList<RoomTypeBean> typelist = new ArrayList<RoomTypeBean>();
	
	private TextView hotelnameTv;//酒店名称
	private TextView roomTypeTv;//房间类型
	private TextView priceTv;//房间月租
	private TextView adressTv;//酒店地址
	
	private EditText usernameEt;//填写联系人姓名
	
	private RelativeLayout hasRoomRl;//有房就通知
	
	private RelativeLayout monthRl;//在什么月份通知
	
	private ImageView selIv1,selIv2;//图标切换
	
	private TextView monthTv;//月份
	
	private EditText telEt;//手机号
	
	private UIButton commitUbt;//提交按钮
	
	private Intent intent;
	
	private WheelDialog mantypeWd;//月份选择器
	
	ArrayList<String> timelist = new ArrayList<String>();//月份
	
	int seltype = 0;//类型选择
	
	String seltime = null;//月份
	
	int selNotifyType = 0;//通知类型，0表示有房就通知，1表示什么月份通知
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_notify_hasroom;
	}

	@Override
	protected void setupViews() {
		intent = getIntent();
		// The extras must be present and hold "bean" and "typelist", since both are read without a
		// null check.
		hotelBean = (HotelDetailBean)intent.getExtras().getSerializable("bean");
		typelist = (ArrayList<RoomTypeBean>)intent.getExtras().getSerializable("typelist");
		// The key is read as "seltyoe"; if it is absent, Bundle.getInt returns 0, so the first
		// room type is used.
		seltype = intent.getExtras().getInt("seltyoe");
		
		backRl = (RelativeLayout)findViewById(R.id.back_rl);
		
		hotelnameTv = (TextView)findViewById(R.id.hotelname_tv);
		roomTypeTv = (TextView)findViewById(R.id.roomtype_name_tv);
		priceTv = (TextView)findViewById(R.id.yuezu_tv);
		adressTv = (TextView)findViewById(R.id.adress_tv);
		
		usernameEt = (EditText)findViewById(R.id.user_name_tv);
		
		hasRoomRl = (RelativeLayout)findViewById(R.id.hasroom_notify_rl);
		
		monthRl = (RelativeLayout)findViewById(R.id.month_notify_rl);
		
		selIv1 = (ImageView)findViewById(R.id.sel1_iv);
		selIv2 = (ImageView)findViewById(R.id.sel2_iv);
		
		monthTv = (TextView)findViewById(R.id.notify_month_tv);
		
		telEt = (EditText)findViewById(R.id.tel_et);
		
		commitUbt = (UIButton)findViewById(R.id.commit_ubt);
		
		hotelnameTv.setText(hotelBean.getAPARTMENTNAME());
		// seltype must be a valid index into typelist; the same index is used again on submit to
		// send the room type id.
		roomTypeTv.setText(typelist.get(seltype).getRoomname());
		priceTv.setText(typelist.get(seltype).getPrice());
		adressTv.setText(hotelBean.getADDRESS());
		
		monthTv.setText("");
		Calendar today = Calendar.getInstance();
		// Starts from next month, so the current month is never offered. The +1 turns Calendar's
		// 0-based month into 1..12, with no zero padding. Calendar.add carries over the year, so
		// starting in November of year Y gives "Y-12", then "Y+1-1" and so on for twelve entries.
		for(int i=0; i<12; i++){
			today.add(Calendar.MONTH, 1);
			String time = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH)+1);
			ContentUtil.makeLog("日期", time);
			timelist.add(time);
		}
		
		setListeners();
	}

	private void setListeners() {
		backRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//月份被点击
		monthRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The mode switches to 1 before any month is picked; seltime stays null until the
				// wheel reports a choice.
				selNotifyType = 1;
				selIv1.setImageResource(R.drawable.title_button_msg_default);
				selIv2.setImageResource(R.drawable.title_button_msg_selected);
				// A new dialog is built on every click over the same prebuilt timelist.
				mantypeWd = new WheelDialog(NotifyHasRoomActivity.this, timelist);
				mantypeWd.show();
				mantypeWd.setSexListener(new WheelDialog.OnSexCListener() {
					@Override
					public void onClick(String selectedTime) {
						monthTv.setText(selectedTime);
						seltime = selectedTime;
					}
				});
			}
		});
		
		//有房就通知被点击
		hasRoomRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching back to 0 does not clear seltime or monthTv, and commit sends seltime
				// for either type.
				selNotifyType = 0;
				selIv1.setImageResource(R.drawable.title_button_msg_selected);
				selIv2.setImageResource(R.drawable.title_button_msg_default);
			}
		});
		
		//提交
		commitUbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is the stored account name, which may be null, and it is separate from the
				// contact name typed into usernameEt.
				String username = MyApplication.pref.getString("user_name", null);
				
				// The month is required only in mode 1; in mode 0, a null seltime is allowed
				// through.
				if (selNotifyType == 1 && seltime == null) {
					ContentUtil.makeToast(NotifyHasRoomActivity.this, "请选择提醒月份");
					return;
				}
				
				final String name = usernameEt.getText().toString();
				if (name == null || name.length() < 1) {
					ContentUtil.makeToast(NotifyHasRoomActivity.this, "请填写联系人姓名");
					return;
				}
				
				final String tel = telEt.getText().toString();
				if (tel == null || tel.length() < 1) {
					ContentUtil.makeToast(NotifyHasRoomActivity.this, "请填写联系人手机号");
					return;
				}
				
				// selNotifyType is sent as the string "0" or "1".
				new NotifyHasRoomModel(NotifyHasRoomActivity.this).commit(username, ""+selNotifyType, seltime, name, tel, 
						hotelBean.getID(), typelist.get(seltype).getId(), new NotifyHasRoomModel.NotifyHasRoomScuccessCallBack() {
					
					@Override
					public void isSuccess(boolean isSuccess) {
						// On failure, the screen stays open and this callback shows nothing.
						if(isSuccess){
							ContentUtil.makeToast(NotifyHasRoomActivity.this, "已设定提醒，有房将会短信通知到您");
							finish();
						}
					}
				});
			}
		});
	}


	@Override
	protected void initialized() {

	}

}
