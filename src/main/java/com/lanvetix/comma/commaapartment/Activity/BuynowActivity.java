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
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Bean.PayTypeBean;
import com.lanvetix.comma.commaapartment.Bean.RoomBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.GetPayTypeModel;
import com.lanvetix.comma.commaapartment.Model.GetRoomListModel;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

/**
 * 立即入住. Opened from HotelDetailActivity with extras "bean", "typelist" and "seltyoe" (the room
 * type shown). The user chooses the room (SelRoomActivity), the plan of the room, the pay method
 * (SelBuyTypeActivity), the day in and the months, fills in the tenant, agrees to the stay terms
 * (WebViewActivity), and the stay order made is paid: the months of rent the plan pays at a time,
 * and a month's rent as deposit.
 */
public class BuynowActivity extends BaseActivity {

	/**
	 * Written back by the screens this one opens: the room chosen (-1 none), the pay method (1
	 * Alipay, 2 WeChat) and whether the stay terms were agreed to.
	 */
	public static int selroomIndex = -1;
	public static int selpayway = 1;
	public static boolean isRead = false;

	private RelativeLayout backRl;
	private TextView hotelNameTv, roomTypeTv, priceTv, adressTv;
	private RelativeLayout roomRl, paytypeRl, indateRl, termRl, buyTypeRl, xieyiRl;
	private TextView roomTv, paytypeTv, indateTv, termTv, buyTypeTv, allpriceTv;
	private ImageView buyTypeIv, xieyiIv;
	private EditText truenameEt, telEt, idcardEt, peopleEt;
	private UIButton commitUbt;
	private WheelDialog wd;

	private HotelDetailBean bean;
	private ArrayList<RoomTypeBean> typelist;
	private RoomTypeBean roomtype;
	private ArrayList<RoomBean> roomlist = new ArrayList<RoomBean>();
	private RoomBean selroom;
	private ArrayList<PayTypeBean> paytypelist = new ArrayList<PayTypeBean>();
	private PayTypeBean selpaytype;
	private ArrayList<String> datelist = new ArrayList<String>();
	private String selindate, selterm;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buynow;
	}

	@Override
	protected void setupViews() {
		selroomIndex = -1;
		selpayway = 1;
		isRead = false;
		bean = (HotelDetailBean) getIntent().getExtras().getSerializable("bean");
		typelist = (ArrayList<RoomTypeBean>) getIntent().getExtras().getSerializable("typelist");
		roomtype = typelist.get(getIntent().getExtras().getInt("seltyoe"));

		backRl = (RelativeLayout) findViewById(R.id.back_rl);
		hotelNameTv = (TextView) findViewById(R.id.hotelname_tv);
		roomTypeTv = (TextView) findViewById(R.id.roomtype_name_tv);
		priceTv = (TextView) findViewById(R.id.yuezu_tv);
		adressTv = (TextView) findViewById(R.id.adress_tv);
		roomRl = (RelativeLayout) findViewById(R.id.selroom_rl);
		roomTv = (TextView) findViewById(R.id.room_tv);
		paytypeRl = (RelativeLayout) findViewById(R.id.paytype_rl);
		paytypeTv = (TextView) findViewById(R.id.paytype_tv);
		indateRl = (RelativeLayout) findViewById(R.id.indate_rl);
		indateTv = (TextView) findViewById(R.id.indate_tv);
		termRl = (RelativeLayout) findViewById(R.id.term_rl);
		termTv = (TextView) findViewById(R.id.term_tv);
		truenameEt = (EditText) findViewById(R.id.truename_et);
		telEt = (EditText) findViewById(R.id.tel_et);
		idcardEt = (EditText) findViewById(R.id.idcard_et);
		peopleEt = (EditText) findViewById(R.id.people_et);
		buyTypeRl = (RelativeLayout) findViewById(R.id.buytype_rl);
		buyTypeIv = (ImageView) findViewById(R.id.buytype_iv);
		buyTypeTv = (TextView) findViewById(R.id.buytype_tv);
		xieyiRl = (RelativeLayout) findViewById(R.id.xieyi_rl);
		xieyiIv = (ImageView) findViewById(R.id.xieyi_sel_iv);
		allpriceTv = (TextView) findViewById(R.id.price_tv);
		commitUbt = (UIButton) findViewById(R.id.commit_ubt);

		hotelNameTv.setText(bean.getAPARTMENTNAME());
		roomTypeTv.setText(roomtype.getRoomname());
		priceTv.setText(roomtype.getPrice() + "元/月");
		adressTv.setText(bean.getADDRESS());
		telEt.setText(MyApplication.pref.getString("mobile", ""));

		// 入住日期：今天起30天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 30; i++) {
			datelist.add(sdf.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, 1);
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
		roomRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetRoomListModel(BuynowActivity.this).commit(roomtype.getId(), new GetRoomListModel.GetRoomListScuccessCallBack() {
					@Override
					public void isSuccess(boolean isSuccess, ArrayList<RoomBean> result) {
						if (isSuccess) {
							roomlist = result;
							Intent intent = new Intent(BuynowActivity.this, SelRoomActivity.class);
							intent.putExtra("from", "buy");
							intent.putExtra("list", roomlist);
							intent.putExtra("type", roomtype.getRoomname());
							intent.putExtra("selindex", selroomIndex);
							startActivity(intent);
						}
					}
				});
			}
		});
		paytypeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selroom == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请先选择房间");
					return;
				}
				final ArrayList<String> titles = new ArrayList<String>();
				for (PayTypeBean pb : paytypelist) {
					titles.add(pb.getTitle());
				}
				wd = new WheelDialog(BuynowActivity.this, titles);
				if (selpaytype != null) {
					wd.setvalue(selpaytype.getTitle());
				}
				wd.show();
				wd.setSexListener(new WheelDialog.OnSexCListener() {
					@Override
					public void onClick(String item) {
						selpaytype = paytypelist.get(wd.getProvinceItem(item));
						paytypeTv.setText(item);
						setprice(Float.parseFloat(selpaytype.getTerm_price()), Integer.parseInt(selpaytype.getMin_month()));
						// 租期不短于方案的最短租期
						selterm = null;
						termTv.setText("");
					}
				});
			}
		});
		indateRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wd = new WheelDialog(BuynowActivity.this, datelist);
				wd.setvalue(selindate);
				wd.show();
				wd.setSexListener(new WheelDialog.OnSexCListener() {
					@Override
					public void onClick(String item) {
						selindate = item;
						indateTv.setText(item);
					}
				});
			}
		});
		termRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selpaytype == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请先选择付款方式");
					return;
				}
				wd = new WheelDialog(BuynowActivity.this, OrderBuyActivity.termList(selpaytype));
				wd.setvalue(selterm);
				wd.show();
				wd.setSexListener(new WheelDialog.OnSexCListener() {
					@Override
					public void onClick(String item) {
						selterm = item;
						termTv.setText(item + "个月");
					}
				});
			}
		});
		buyTypeRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BuynowActivity.this, SelBuyTypeActivity.class);
				intent.putExtra("from", "buy");
				startActivity(intent);
			}
		});
		xieyiRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已同意时点击取消；未同意时打开协议页，由其同意按钮勾选
				if (isRead) {
					isRead = false;
					xieyiIv.setImageResource(R.drawable.title_button_msg_default);
				} else {
					Intent intent = new Intent(BuynowActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://m.apartment.example/apph5/rule_checkin.html");
					intent.putExtra("title", "入住协议");
					startActivity(intent);
				}
			}
		});
		commitUbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String truename = truenameEt.getText().toString();
				String tel = telEt.getText().toString();
				String idcard = idcardEt.getText().toString();
				String people = peopleEt.getText().toString();
				if (selroom == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请选择房间");
				} else if (selpaytype == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请选择付款方式");
				} else if (selindate == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请选择入住日期");
				} else if (selterm == null) {
					ContentUtil.makeToast(BuynowActivity.this, "请选择租期");
				} else if (truename.length() == 0) {
					ContentUtil.makeToast(BuynowActivity.this, "请输入联系人姓名");
				} else if (tel.length() == 0) {
					ContentUtil.makeToast(BuynowActivity.this, "请输入联系人电话");
				} else if (idcard.length() == 0) {
					ContentUtil.makeToast(BuynowActivity.this, "请输入身份证号");
				} else if (people.length() == 0) {
					ContentUtil.makeToast(BuynowActivity.this, "请输入入住人数");
				} else if (!isRead) {
					ContentUtil.makeToast(BuynowActivity.this, "请阅读并同意入住协议");
				} else {
					String uid = MyApplication.pref.getString("userid", "");
					// 新的入住单：order_type 1，无原入住单
					new BuyNowModel(BuynowActivity.this).commit(bean.getID(), selroom.getId(), roomtype.getId(), selindate,
							selterm, selpaytype.getId(), selpaytype.getTerm_price(), selpaytype.getMan_price(), truename, idcard,
							tel, "" + selpayway, "1", uid, "", "", people, new BuyNowModel.OrderBuyScuccessCallBack() {
								@Override
								public void isSuccess(boolean flag, PayInfoBean payInfoBean) {
									if (flag) {
										new PayControl(BuynowActivity.this, "预定成功", "可以在我的入住单查看入住信息",
												"可以在我的入住单中继续完成支付", "我的入住单", MyOrderListActivity.class).pay(selpayway, payInfoBean);
									}
								}
							});
				}
			}
		});
	}

	/**
	 * 首付：方案每次付的月数的租金，加一个月租金的押金
	 */
	public void setprice(float yuezu, int zuqi) {
		double allprice = yuezu * zuqi + yuezu;
		allpriceTv.setText("金额:￥" + new DecimalFormat("0.00").format(allprice) + "元");
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选房页写回的房间：换了房间就重新取该房间的付款方式
		if (selroomIndex >= 0 && selroomIndex < roomlist.size() && roomlist.get(selroomIndex) != selroom) {
			selroom = roomlist.get(selroomIndex);
			roomTv.setText(selroom.getRoom_num());
			selpaytype = null;
			paytypeTv.setText("");
			selterm = null;
			termTv.setText("");
			allpriceTv.setText("");
			new GetPayTypeModel(this).commit(selroom.getId(), new GetPayTypeModel.GetPayTypeisScuccessCallBack() {
				@Override
				public void isSuccess(boolean ok, ArrayList<PayTypeBean> beanList) {
					if (ok) {
						paytypelist = beanList;
					}
				}
			});
		}
		if (selpayway == 1) {
			buyTypeIv.setImageResource(R.drawable.title_logo_alipay_icon);
			buyTypeTv.setText("支付宝");
		} else {
			buyTypeIv.setImageResource(R.drawable.title_logo_weixin_icon);
			buyTypeTv.setText("微信");
		}
		if (isRead) {
			xieyiIv.setImageResource(R.drawable.title_button_msg_selected);
		} else {
			xieyiIv.setImageResource(R.drawable.title_button_msg_default);
		}
	}
}
