package com.lanvetix.comma.commaapartment.Activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Bean.PayTypeBean;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.text.DecimalFormat;

/**
 * 立即入住. Opened from HotelDetailActivity with extras "bean", "typelist" and "seltyoe" (the room
 * type shown). The user chooses the room (SelRoomActivity), the plan of the room, the pay method
 * (SelBuyTypeActivity), the day in and the months, fills in the tenant, agrees to the stay terms
 * (WebViewActivity), and the stay order made is paid: the months of rent the plan pays at a time,
 * and a month's rent as deposit. The form is OrderBuyActivity's, whose selroomIndex, selpayway and
 * isRead this screen shares (only one of the two is open at a time; each resets them on open).
 */
public class BuynowActivity extends OrderBuyActivity {

	private TextView allpriceTv;
	private EditText idcardEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buynow;
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		idcardEt = (EditText) findViewById(R.id.idcard_et);
		allpriceTv = (TextView) findViewById(R.id.price_tv);
	}

	@Override
	protected String from() {
		return "buy";
	}

	@Override
	protected String termsUrl() {
		return "http://m.apartment.example/apph5/rule_checkin.html";
	}

	@Override
	protected String termsTitle() {
		return "入住协议";
	}

	@Override
	protected String moreRefusal() {
		if (idcardEt.getText().toString().length() == 0) {
			return "请输入身份证号";
		}
		return null;
	}

	@Override
	protected void showPrice(PayTypeBean paytype) {
		if (paytype == null) {
			allpriceTv.setText("");
		} else {
			setprice(Float.parseFloat(paytype.getTerm_price()), Integer.parseInt(paytype.getMin_month()));
		}
	}

	@Override
	protected void commit(String uid, String truename, String tel, String people) {
		// 新的入住单：order_type 1，无原入住单
		new BuyNowModel(BuynowActivity.this).commit(bean.getID(), selroom.getId(), roomtype.getId(), selindate,
				selterm, selpaytype.getId(), selpaytype.getTerm_price(), selpaytype.getMan_price(), truename,
				idcardEt.getText().toString(), tel, "" + selpayway, "1", uid, "", "", people, new BuyNowModel.OrderBuyScuccessCallBack() {
					@Override
					public void isSuccess(boolean flag, PayInfoBean payInfoBean) {
						if (flag) {
							new PayControl(BuynowActivity.this, "预定成功", "可以在我的入住单查看入住信息",
									"可以在我的入住单中继续完成支付", "我的入住单", MyOrderListActivity.class).pay(selpayway, payInfoBean);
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
}
