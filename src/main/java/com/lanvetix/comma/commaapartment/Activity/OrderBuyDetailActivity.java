/*
 * Fills the detail views from the reservation bean in the "bean" extra and shows the pay row only
 * when the status is unpaid. The pay method sits in the static selpayway: reset to 1 at open,
 * written by SelBuyTypeActivity and redrawn in onResume. The pay button asks
 * OrderBuyDetailPayInfoModel for pay info by the reservation number and hands a success to
 * PayControl.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.OrderBuyOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Model.OrderBuyDetailPayInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.PayControl;

/**
 * 预定单详情: shows one reservation; an unpaid one can be paid with the method chosen in
 * SelBuyTypeActivity (from "orderbuy_detail").
 */
public class OrderBuyDetailActivity extends BaseActivity {

    private RelativeLayout backRl;
    private TextView hotelNameTv, statusTv, ordernoTv, roomNameTv, mianjiTv, priceTv, zuqiTv, nameTv, telTv, buyWayTv, allpriceTv;
    private RelativeLayout buyTypeRl;
    private TextView buyTypeTv;
    private ImageView buyTypeIv;
    private TextView commitTv;
    private LinearLayout payll;
    /**
     * The reservation from the "bean" extra; all the text shown comes from it.
     */
    OrderBuyOrderDetailBean bean;
    /**
     * Starts at 1 on each opening; SelBuyTypeActivity writes the user's choice here.
     */
    public static int selpayway = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderbuy_detail;
    }

    @Override
    protected void setupViews() {
        // Reset because the static outlives earlier openings.
        selpayway = 1;
        bean = (OrderBuyOrderDetailBean) getIntent().getExtras().getSerializable("bean");
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        hotelNameTv = (TextView) findViewById(R.id.hotelname_tv);
        statusTv = (TextView) findViewById(R.id.status_tv);
        ordernoTv = (TextView) findViewById(R.id.orderno_tv);
        roomNameTv = (TextView) findViewById(R.id.roomname_tv);
        mianjiTv = (TextView) findViewById(R.id.mianji_tv);
        priceTv = (TextView) findViewById(R.id.zujin_tv);
        zuqiTv = (TextView) findViewById(R.id.zuqi_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        telTv = (TextView) findViewById(R.id.tel_tv);
        buyWayTv = (TextView) findViewById(R.id.buyway_tv);
        allpriceTv = (TextView) findViewById(R.id.price_tv);
        buyTypeRl = (RelativeLayout) findViewById(R.id.buytype_rl);
        buyTypeTv = (TextView) findViewById(R.id.buytype_tv);
        buyTypeIv = (ImageView) findViewById(R.id.buytype_iv);
        commitTv = (TextView) findViewById(R.id.commit_tv);
        payll = (LinearLayout) findViewById(R.id.pay_ll);

        hotelNameTv.setText(bean.getAPARTMENTNAME());
        statusTv.setText(statusText(bean.getStatus()));
        // Only an unpaid reservation can be paid.
        payll.setVisibility("10".equals(bean.getStatus()) ? View.VISIBLE : View.GONE);
        // The number and the date the reservation was added share one line, two spaces apart.
        ordernoTv.setText("预定单号：" + bean.getReserveno() + "  " + bean.getAdddate());
        roomNameTv.setText(bean.getRoomname() + " " + bean.getRoom_num());
        mianjiTv.setText("面积：" + bean.getSpace() + "M²");
        // Rent and management fee are shown per month as the bean gives them, with no arithmetic
        // here.
        priceTv.setText("租金：" + bean.getTerm_price() + "元/月  管理费：" + bean.getManage_price() + "元/月");
        zuqiTv.setText("入住：" + bean.getIn_date() + "  租期：" + bean.getTerm_month() + "个月");
        nameTv.setText("入住人：" + bean.getTruename());
        telTv.setText("手机号：" + bean.getMobile());
        buyWayTv.setText("付款方式：" + bean.getPay_way_title());
        // The total is the bean's price as it stands; unlike BuynowActivity, nothing is computed.
        allpriceTv.setText("金额:￥" + bean.getPrice() + "元");
        setListeners();
    }

    private void setListeners() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buyTypeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新选择支付方式
                Intent intent = new Intent(OrderBuyDetailActivity.this, SelBuyTypeActivity.class);
                intent.putExtra("from", "orderbuy_detail");
                startActivity(intent);
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成支付信息
                String uid = MyApplication.pref.getString("userid", "");
                // Pay info is made anew for the existing reservation number with the method chosen
                // now; a failed answer leaves the screen as it is.
                new OrderBuyDetailPayInfoModel(OrderBuyDetailActivity.this).commit(uid, bean.getReserveno(), "" + selpayway, new OrderBuyDetailPayInfoModel.OrderBuyDetailPayInfoScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean flag, PayInfoBean payInfoBean) {
                        if (flag) {
                            // Passes the same titles and target screen that OrderBuyActivity
                            // passes to PayControl.
                            new PayControl(OrderBuyDetailActivity.this, "预定成功", "可以在我的预定单查看预定信息",
                                    "可以在我的预定单中继续完成支付", "我的预定单", MyOrderListActivity.class).pay(selpayway, payInfoBean);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on each resume, so a method picked in SelBuyTypeActivity shows on return.
        PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
    }

    /**
     * The words for an order status, as the stay order's detail shows them: 10 unpaid, 20 paid,
     * -10 failed, anything else expired.
     */
    public static String statusText(String status) {
        // Each status is compared against the literal, so null or an unknown code such as "30"
        // falls through to 已过期 without throwing.
        if ("10".equals(status)) {
            return "待支付";
        } else if ("20".equals(status)) {
            return "支付成功";
        } else if ("-10".equals(status)) {
            return "支付失败";
        }
        return "已过期";
    }
}
