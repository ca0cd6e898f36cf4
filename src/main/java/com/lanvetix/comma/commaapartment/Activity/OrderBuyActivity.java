/*
 * Collects a booking from pickers and fields and hands it to commit. setupViews resets the three
 * statics, reads the hotel, the room types and the shown type from the extras, fills the header
 * and builds the date list; setListeners wires each row. The room and pay-method screens and the
 * terms page write only the statics, and onResume applies them. A new room clears the plan and
 * term and refetches that room's plans, and the pay method and checkbox are redrawn. Submission
 * checks the fields in a fixed order and calls commit; subclasses change the layout, from(), the
 * terms, moreRefusal, showPrice and commit.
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
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Bean.PayTypeBean;
import com.lanvetix.comma.commaapartment.Bean.RoomBean;
import com.lanvetix.comma.commaapartment.Bean.RoomTypeBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.GetPayTypeModel;
import com.lanvetix.comma.commaapartment.Model.GetRoomListModel;
import com.lanvetix.comma.commaapartment.Model.OrderBuyModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.library.UIButton;

/**
 * 预定. Opened from HotelDetailActivity with extras "bean", "typelist" and "seltyoe" (the room type
 * shown). The user chooses the room (SelRoomActivity), the plan of the room, the pay method
 * (SelBuyTypeActivity), the day in and the months, fills in the contact, agrees to the booking
 * terms (WebViewActivity), and the reservation made is paid. BuynowActivity (立即入住) is this
 * screen with its own layout, terms, id card, price and order.
 */
public class OrderBuyActivity extends BaseActivity {

	/**
	 * Written back by the screens this one opens: the room chosen (-1 none), the pay method (1
	 * Alipay, 2 WeChat) and whether the booking terms were agreed to.
	 */
	public static int selroomIndex = -1;
	public static int selpayway = 1;
	public static boolean isRead = false;

	private RelativeLayout backRl;
	private TextView hotelNameTv, roomTypeTv, priceTv, adressTv;
	private RelativeLayout roomRl, paytypeRl, indateRl, termRl, buyTypeRl, xieyiRl;
	private TextView roomTv, paytypeTv, indateTv, termTv, buyTypeTv;
	private ImageView buyTypeIv, xieyiIv;
	private EditText truenameEt, telEt, peopleEt;
	private UIButton commitUbt;
	/**
	 * Shared by the plan, date and term pickers; each opening replaces it, and the plan listener
	 * reads the picked index through it.
	 */
	private WheelDialog wd;

	protected HotelDetailBean bean;
	private ArrayList<RoomTypeBean> typelist;
	protected RoomTypeBean roomtype;
	/**
	 * The last list fetched for the room type; selroomIndex, written by SelRoomActivity, indexes
	 * into it.
	 */
	private ArrayList<RoomBean> roomlist = new ArrayList<RoomBean>();
	protected RoomBean selroom;
	/**
	 * The plans of the chosen room, fetched in onResume; the plan picker's titles follow this
	 * list's order.
	 */
	private ArrayList<PayTypeBean> paytypelist = new ArrayList<PayTypeBean>();
	protected PayTypeBean selpaytype;
	private ArrayList<String> datelist = new ArrayList<String>();
	/**
	 * Null until picked. selterm holds the number of months as text, such as "6", and is cleared
	 * whenever the plan or the room changes.
	 */
	protected String selindate, selterm;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_orderbuy;
	}

	@Override
	protected void setupViews() {
		// The statics outlive the screen, so each opening starts again with no room, Alipay, and
		// the terms not agreed.
		selroomIndex = -1;
		selpayway = 1;
		isRead = false;
		bean = (HotelDetailBean) getIntent().getExtras().getSerializable("bean");
		typelist = (ArrayList<RoomTypeBean>) getIntent().getExtras().getSerializable("typelist");
		// seltyoe is the index of the shown type in typelist; a missing extra reads as 0, the
		// first type.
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
		peopleEt = (EditText) findViewById(R.id.people_et);
		buyTypeRl = (RelativeLayout) findViewById(R.id.buytype_rl);
		buyTypeIv = (ImageView) findViewById(R.id.buytype_iv);
		buyTypeTv = (TextView) findViewById(R.id.buytype_tv);
		xieyiRl = (RelativeLayout) findViewById(R.id.xieyi_rl);
		xieyiIv = (ImageView) findViewById(R.id.xieyi_sel_iv);
		commitUbt = (UIButton) findViewById(R.id.commit_ubt);

		hotelNameTv.setText(bean.getAPARTMENTNAME());
		roomTypeTv.setText(roomtype.getRoomname());
		priceTv.setText(roomtype.getPrice() + "元/月");
		adressTv.setText(bean.getADDRESS());
		// The contact phone starts as the saved mobile number, or empty if none is saved.
		telEt.setText(MyApplication.pref.getString("mobile", ""));

		// 入住日期：今天起30天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Today comes first, then one day more for each of the 30 entries; the list is built once
		// per opening.
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 30; i++) {
			datelist.add(sdf.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		setListeners();
	}

	/** The "from" SelRoomActivity and SelBuyTypeActivity write back by. */
	protected String from() {
		return "order";
	}

	protected String termsUrl() {
		return "http://m.apartment.example/apph5/rule_order.html";
	}

	/** Also the title WebViewActivity's agree button knows the screen by. */
	protected String termsTitle() {
		return "预定协议";
	}

	/** The refusal for a field only this screen has, or null. */
	protected String moreRefusal() {
		return null;
	}

	/** Shows what the plan chosen costs (null: none chosen). */
	protected void showPrice(PayTypeBean paytype) {
	}

	/** Makes the order and pays it. */
	protected void commit(String uid, String truename, String tel, String people) {
		// Reached only after the submit checks, so selroom and selpaytype are set. The order takes
		// the ids of the hotel, room, type and plan, plus the contact, the method and the uid.
		new OrderBuyModel(OrderBuyActivity.this).commit(bean.getID(), selroom.getId(), roomtype.getId(), selindate,
				selterm, truename, tel, selpaytype.getId(), "" + selpayway, uid, people, new OrderBuyModel.OrderBuyScuccessCallBack() {
					@Override
					public void isSuccess(boolean flag, PayInfoBean payInfoBean) {
						if (flag) {
							new PayControl(OrderBuyActivity.this, "预定成功", "可以在我的预定单查看预定信息",
									"可以在我的预定单中继续完成支付", "我的预定单", MyOrderListActivity.class).pay(selpayway, payInfoBean);
						}
					}
				});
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
				// Rooms are fetched on each tap and saved before SelRoomActivity opens, so the
				// index it writes back is read against the same list in onResume.
				new GetRoomListModel(OrderBuyActivity.this).commit(roomtype.getId(), new GetRoomListModel.GetRoomListScuccessCallBack() {
					@Override
					public void isSuccess(boolean isSuccess, ArrayList<RoomBean> result) {
						if (isSuccess) {
							roomlist = result;
							Intent intent = new Intent(OrderBuyActivity.this, SelRoomActivity.class);
							intent.putExtra("from", from());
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
				// Plans belong to a room, so none can be offered before a room is chosen.
				if (selroom == null) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请先选择房间");
					return;
				}
				// Titles are listed in paytypelist's order, so the index of the picked title is
				// also the plan's index.
				final ArrayList<String> titles = new ArrayList<String>();
				for (PayTypeBean pb : paytypelist) {
					titles.add(pb.getTitle());
				}
				wd = new WheelDialog(OrderBuyActivity.this, titles);
				if (selpaytype != null) {
					wd.setvalue(selpaytype.getTitle());
				}
				wd.show();
				wd.setSexListener(new WheelDialog.OnSexCListener() {
					@Override
					public void onClick(String item) {
						selpaytype = paytypelist.get(wd.getProvinceItem(item));
						paytypeTv.setText(item);
						// The base showPrice does nothing; BuynowActivity shows the first payment
						// here.
						showPrice(selpaytype);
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
				wd = new WheelDialog(OrderBuyActivity.this, datelist);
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
					ContentUtil.makeToast(OrderBuyActivity.this, "请先选择付款方式");
					return;
				}
				// Months are offered from the plan's termList, so a plan must be chosen first.
				wd = new WheelDialog(OrderBuyActivity.this, termList(selpaytype));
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
				Intent intent = new Intent(OrderBuyActivity.this, SelBuyTypeActivity.class);
				intent.putExtra("from", from());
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
					Intent intent = new Intent(OrderBuyActivity.this, WebViewActivity.class);
					intent.putExtra("url", termsUrl());
					intent.putExtra("title", termsTitle());
					startActivity(intent);
				}
			}
		});
		commitUbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String truename = truenameEt.getText().toString();
				String tel = telEt.getText().toString();
				String people = peopleEt.getText().toString();
				// The first missing field wins, in this order: room, plan, date, months, name,
				// phone, the subclass's own field, head count, then the terms. commit is called
				// only when all pass.
				if (selroom == null) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请选择房间");
				} else if (selpaytype == null) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请选择付款方式");
				} else if (selindate == null) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请选择入住日期");
				} else if (selterm == null) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请选择租期");
				} else if (truename.length() == 0) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请输入联系人姓名");
				} else if (tel.length() == 0) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请输入联系人电话");
				} else if (moreRefusal() != null) {
					ContentUtil.makeToast(OrderBuyActivity.this, moreRefusal());
				} else if (people.length() == 0) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请输入入住人数");
				} else if (!isRead) {
					ContentUtil.makeToast(OrderBuyActivity.this, "请阅读并同意" + termsTitle());
				} else {
					commit(MyApplication.pref.getString("userid", ""), truename, tel, people);
				}
			}
		});
	}

	/**
	 * The months a plan allows: from its shortest stay up to a year (or just the shortest, if longer).
	 */
	static ArrayList<String> termList(PayTypeBean paytype) {
		ArrayList<String> list = new ArrayList<String>();
		// min_term must be a whole number. With 3 the list is "3" to "12", ten entries; with 12 it
		// is just "12"; with 15 just "15", since the upper bound never falls below min.
		int min = Integer.parseInt(paytype.getMin_term());
		for (int i = min; i <= Math.max(min, 12); i++) {
			list.add("" + i);
		}
		return list;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选房页写回的房间：换了房间就重新取该房间的付款方式
		if (selroomIndex >= 0 && selroomIndex < roomlist.size() && roomlist.get(selroomIndex) != selroom) {
			// Rooms are compared by reference, and an index outside roomlist is skipped.
			selroom = roomlist.get(selroomIndex);
			roomTv.setText(selroom.getRoom_num());
			// The plan, months and price depended on the old room, so they are cleared before the
			// new room's plans are fetched.
			selpaytype = null;
			paytypeTv.setText("");
			selterm = null;
			termTv.setText("");
			showPrice(null);
			new GetPayTypeModel(this).commit(selroom.getId(), new GetPayTypeModel.GetPayTypeisScuccessCallBack() {
				@Override
				public void isSuccess(boolean ok, ArrayList<PayTypeBean> beanList) {
					if (ok) {
						// Only a successful answer replaces paytypelist.
						paytypelist = beanList;
					}
				}
			});
		}
		// The pay method may have changed in SelBuyTypeActivity.
		PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
		// isRead is written back by the terms page and cleared by a second tap on the row; the
		// checkbox picture follows it.
		if (isRead) {
			xieyiIv.setImageResource(R.drawable.title_button_msg_selected);
		} else {
			xieyiIv.setImageResource(R.drawable.title_button_msg_default);
		}
	}
}
