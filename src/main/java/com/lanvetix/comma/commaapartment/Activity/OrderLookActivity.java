/*
 * Shows a booking form for one apartment passed in by the caller, lets the user pick a day and a
 * period of the day on a two-wheel picker, and submits the booking through OrderLookModel.
 * setupViews reads the HotelDetailBean extra, fills the day and period lists and the header texts,
 * then wires the listeners. The picker listener stores the choice in the sel* fields, and the
 * submit listener validates those fields and sends them. A successful submit opens a dialog whose
 * two buttons both close the screen.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.CustomView.widget.TwoWheelDialog;
import com.lanvetix.comma.commaapartment.Model.OrderLookModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;

import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

public class OrderLookActivity extends BaseActivity
{

	private RelativeLayout backRl;
	private TextView       hotelName, priceTv, adressTv;
	private EditText usernameEt;
	private RelativeLayout seltimeRl;
	private TextView       timeTv;
	private EditText telEt, commentEt;
	private UIButton commitUbt;

	/**
	 * Seven picker entries, today first, each written as year-month-day followed by the weekday in
	 * brackets; filled once in setupViews.
	 */
	ArrayList<String> datelist = new ArrayList<String>();
	/**
	 * The three day-period entries shown on the second wheel, in the order they are added in
	 * setupViews.
	 */
	ArrayList<String> timelist = new ArrayList<String>();
	/**
	 * The chosen date with the bracketed weekday removed, as sent to the server; it stays empty
	 * until the user picks, and the submit check relies on that.
	 */
	String        seldate      = "";
	// The chosen date as the picker lists it (with the weekday), to preset the picker again.
	String        seldateText  = "";
	String        seltime      = "";
	/**
	 * One more than getProvinceItem2 returns for the chosen period, and sent as the period value;
	 * it is -1 until a pick, but the submit check on seldate means a pick has happened before it
	 * is sent.
	 */
	int           seltimeIndex = -1;
	HotelDetailBean bean         = new HotelDetailBean();
	private TwoWheelDialog wd;
	private CustomDialog   dialog;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_orderlook;
	}

	@Override
	protected void setupViews() {

		// The caller must put a HotelDetailBean under the "bean" extra; its name, price and
		// address fill the header below, and its ID is sent with the booking.
		bean=(HotelDetailBean) getIntent().getExtras().getSerializable("bean");
		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		hotelName = (TextView) findViewById(R.id.name_tv);
		priceTv = (TextView) findViewById(R.id.price_tv);
		adressTv = (TextView) findViewById(R.id.adress_tv);
		usernameEt = (EditText) findViewById(R.id.name_et);
		seltimeRl = (RelativeLayout) findViewById(R.id.seltime_rl);
		timeTv = (TextView) findViewById(R.id.time_tv);
		telEt = (EditText) findViewById(R.id.tel_et);
		commentEt = (EditText) findViewById(R.id.comment_et);
		commitUbt = (UIButton) findViewById(R.id.commit_ubt);

		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 7; i++)
		{
			// The first pass skips the increment, so the list starts with today and ends six days
			// later.
			if (i != 0)
				c.add(Calendar.DAY_OF_YEAR, 1);// 今天+1天
			// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
			String s = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + "(" + Tools.getweek(c) + ")";
			// Calendar.MONTH is zero-based, hence the +1 when building the entry; no field is
			// zero-padded, so a single-digit month or day appears as one digit.
			ContentUtil.makeLog("日期", s);
			datelist.add(s);
		}
		timelist.add("上午");
		timelist.add("下午");
		timelist.add("晚上");
		hotelName.setText(bean.getAPARTMENTNAME());
		priceTv.setText(bean.getPRICE() + "元");
		adressTv.setText(bean.getADDRESS());
		setListeners();

	}

	private void setListeners()
	{
		backRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		seltimeRl.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new picker is built on each tap and preset with the previous choice so that
				// reopening shows it again; seldateText keeps the weekday form because that is how
				// the picker lists the entry.
				wd = new TwoWheelDialog(OrderLookActivity.this, datelist, timelist);
				wd.setvalue(seldateText);
				wd.setvalue2(seltime);
				wd.show();
				wd.setSexListener(new TwoWheelDialog.OnWVCListener()
				{

					@Override
					public void onClick(String text1, String text2)
					{
						seldate = text1;
						seldateText = text1;
						seltime = text2;
						seltimeIndex = wd.getProvinceItem2(text2) + 1;
						// The label is set before the weekday is stripped below, so it shows the
						// full picker text while seldate ends up holding only the date part.
						timeTv.setText(seldate + " " + seltime);
						// keep only the date part, without the weekday in brackets
						String[] strs = text1.split("[(]");
						seldate = strs[0];
					}

				});
			}
		});

		commitUbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String username = usernameEt.getText().toString();
				String tel = telEt.getText().toString();
				String comment = commentEt.getText().toString();
				// Checks run in the order name, phone, date; the first empty one shows a toast and
				// nothing is sent.
				if (username == null || username.length() == 0)
				{
					ContentUtil.makeToast(OrderLookActivity.this, "请输入联系人姓名");
				}
				else if (tel == null || tel.length() == 0)
				{
					ContentUtil.makeToast(OrderLookActivity.this, "请输入联系人电话");
				}
				else if (seldate == null || seldate.length() == 0)
				{
					ContentUtil.makeToast(OrderLookActivity.this, "请选择预约时间");
				}
				else
				{
					// The user id comes from shared preferences and is null when no "userid" has
					// been stored.
					String uid = MyApplication.pref.getString("userid", null);
					OrderLookModel model = new OrderLookModel(OrderLookActivity.this);
					model.commit(bean.getID(), username, seldate, seltimeIndex + "", tel, comment, uid, new OrderLookModel.OrderLookScuccessCallBack()
					{

						@Override
						public void isSuccess(boolean success)
						{
							// Only success is handled here; on failure the form stays as it is.
							if (success)
							{
								dialog = new CustomDialog.Builder(OrderLookActivity.this).setTitle("预约成功").setMessage("可以在我的预约单查看预约信息").setPositiveButton("确定", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										finish();
									}
								}).setNegativeButton("我的预约单", new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										finish();
									}
								}).create();
								// Tapping outside can't dismiss the dialog, so the user leaves
								// through one of the two buttons, each of which finishes the
								// screen.
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void initialized()
	{

	}

}
