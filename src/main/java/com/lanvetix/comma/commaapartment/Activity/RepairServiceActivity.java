/*
 * Lets a tenant book a repair visit. setData fills a picker with the next seven days and hourly
 * slots and preloads the address and phone from shared preferences. The picker listener stores the
 * chosen day and hour. The submit listener validates them and sends the request through
 * ServiceRepairModel together with the user, apartment and room ids read from preferences. A
 * successful submit shows a dialog whose two buttons both finish the screen.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.widget.TwoWheelDialog;
import com.lanvetix.comma.commaapartment.Model.ServiceRepairModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

public class RepairServiceActivity extends BaseActivity
{
	private RelativeLayout backRl, selTimeRl;
	private TextView   dataTv, timeTv, adressTv;
	private EditText telEt, commentEt;
	private UIButton commitUbt;

	private TwoWheelDialog wd;
	ArrayList<String>  time1 = new ArrayList<String>();
	ArrayList<String>  time2 = new ArrayList<String>();
	/**
	 * Both are null until the first pick; the submit check uses that to detect that no time was
	 * chosen.
	 */
	String         seldate, seltime;
	private CustomDialog dialog;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_service_repair;
	}

	@Override
	protected void setupViews() {
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		selTimeRl = (RelativeLayout) findViewById(R.id.seltime_rl);
		dataTv = (TextView) findViewById(R.id.data_tv);
		timeTv = (TextView) findViewById(R.id.time_tv);
		adressTv = (TextView) findViewById(R.id.adress_tv);
		telEt = (EditText) findViewById(R.id.tel_et);
		commentEt = (EditText) findViewById(R.id.comment_et);
		commitUbt = (UIButton) findViewById(R.id.commit_ubt);

		setListeners();
		setData();
	}

	private void setData()
	{
		final Calendar c = Calendar.getInstance();
		for (int i = 0; i < 7; i++)
		{
			// The increment comes before the first entry, so the list runs from tomorrow to seven
			// days ahead and excludes today.
			c.add(Calendar.DAY_OF_YEAR, 1);// 今天+1天
			// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
			String s = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "(" + Tools.getweek(c) + ")";
			ContentUtil.makeLog("日期", s);
			time1.add(s);
		}

		// full hours from 7:00 to 19:00
		int h = 7;
		String m = "00";
		// Thirteen passes, with h raised from the second pass on, give 7:00, 8:00 up to 19:00;
		// hours have no leading zero.
		for (int i = 0; i < 13; i++)
		{
			if (i != 0)
				h++;
			String str = h + ":" + m;
			time2.add(str);
		}
		dataTv.setText("");
		timeTv.setText("");
		// The apartment name and room number are joined without a separator; a missing key adds an
		// empty string.
		adressTv.setText(MyApplication.pref.getString("apartmentname", "") + MyApplication.pref.getString("room_num", ""));
		// The contact phone is prefilled with the stored mobile number and can be edited.
		telEt.setText(MyApplication.pref.getString("mobile", ""));
	}

	private void setListeners()
	{
		selTimeRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				wd = new TwoWheelDialog(RepairServiceActivity.this, time1, time2);
				// Preset with the previous choice so that reopening shows it; on the first open
				// both values are null.
				wd.setvalue(seldate);
				wd.setvalue2(seltime);
				wd.show();
				wd.setSexListener(new TwoWheelDialog.OnWVCListener()
				{

					@Override
					public void onClick(String text1, String text2)
					{
						seldate = text1;
						seltime = text2;
						timeTv.setText(seldate + " " + seltime);
					}

				});
			}
		});

		backRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		commitUbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// These ids are read at submit time, so they reflect the preferences at that
				// moment; a missing key gives null, which is passed to the model as it is.
				final String username = MyApplication.pref.getString("user_name", null);
				final String hotelId = MyApplication.pref.getString("apatment_id", null);
				final String roomId = MyApplication.pref.getString("room_detail_id", null);

				if (seldate == null || seltime == null)
				{
					ContentUtil.makeToast(RepairServiceActivity.this, "请选择服务时间");
				}
				else
				{

					// Drops the bracketed weekday and adds seconds: a date entry "Y-M-D(weekday)"
					// with the slot "9:00" becomes "Y-M-D 9:00:00".
					String[] strs = seldate.split("[(]");
					final String time = strs[0] + " " + seltime + ":00";
					final String telphone = telEt.getText().toString();
					// Checks run in the order time, phone, description; the first failure shows a
					// toast and stops.
					if (telphone == null || telphone.length() < 1)
					{
						ContentUtil.makeToast(RepairServiceActivity.this, "请输入联系电话");
					}
					else
					{
						String ps = commentEt.getText().toString();
						if (ps == null || ps.length() < 1)
						{
							ContentUtil.makeToast(RepairServiceActivity.this, "请填写维修描述");
						}
						else
						{
							ServiceRepairModel model = new ServiceRepairModel(RepairServiceActivity.this);
							model.commit(username, hotelId, roomId, time, telphone, ps, new ServiceRepairModel.ServiceRepairScuccessCallBack()
							{

								@Override
								public void isSuccess(boolean success)
								{
									if (success)
									{
										dialog = new CustomDialog.Builder(RepairServiceActivity.this).setTitle("预约维修成功").setMessage("可以在预约的服务中查看预约信息").setPositiveButton("确定", new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												finish();
											}
										}).setNegativeButton("预约的服务", new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(DialogInterface dialog, int which)
											{
												finish();
											}
										}).create();
										// Tapping outside can't dismiss the dialog; both of its
										// buttons finish the screen.
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									}
								}
							});
						}
					}
				}
			}
		});
	}

	@Override
	protected void initialized()
	{

	}
}
