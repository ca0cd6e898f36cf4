/*
 * Renews the current stay. setupViews reads the stay passed as "bean", fills the summary rows and
 * builds the twelve month choices, then setListeners wires the rows. The month row opens a wheel
 * and keeps the pick in selmonth. The pay row opens SelBuyTypeActivity, and onResume redraws that
 * row from the static selpayway. Commit sends the stay's order fields with the picked months and
 * pay way through BuyNowModel, and on success hands the returned pay info to PayControl.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.widget.WheelDialog;
import com.lanvetix.comma.commaapartment.Model.BuyNowModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;

import java.util.ArrayList;

import me.drakeet.library.UIButton;

/**
 * 续租. Opened from the fifth service type with extra "bean", the check-in UserInfoBean of the
 * current stay. The renewal keeps the stay's order fields; the user picks how many months and the
 * pay method.
 */
public class RenewActivity extends BaseActivity {

    private RelativeLayout backRl;
    private TextView hotelNameTv, roomNameTv, zuqiTv, priceTv;
    private RelativeLayout monthRl;
    private TextView monthTv;
    private RelativeLayout buyTypeRl;
    private ImageView buyTypeIv;
    private TextView buyTypeTv;
    private UIButton commitUbt;
    private WheelDialog wd;
    /**
     * The stay being renewed; every order field the commit sends, apart from months and pay way,
     * is read from it.
     */
    private UserInfoBean bean;
    ArrayList<String> months = new ArrayList<>();
    /**
     * Picked month count as text, "1" to "12". It stays null until the wheel returns a value, and
     * while it is null commit is refused.
     */
    String selmonth;
    /**
     * Static, so it outlives this screen and is read again in onResume; setupViews sets it back to
     * 1 on each opening.
     */
    public static int selpayway = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_renew;
    }

    @Override
    protected void setupViews() {
        // Without this reset, a new renewal would start with whatever pay way the field still held
        // from the last one.
        selpayway = 1;
        // The "bean" extra is required: getExtras returns null when the intent carries no extras,
        // and this line would then throw.
        bean = (UserInfoBean) getIntent().getExtras().getSerializable("bean");
        backRl = (RelativeLayout) findViewById(R.id.back_rl);
        hotelNameTv = (TextView) findViewById(R.id.hotelname_tv);
        roomNameTv = (TextView) findViewById(R.id.roomname_tv);
        zuqiTv = (TextView) findViewById(R.id.zuqi_tv);
        priceTv = (TextView) findViewById(R.id.zujin_tv);
        monthRl = (RelativeLayout) findViewById(R.id.month_rl);
        monthTv = (TextView) findViewById(R.id.month_tv);
        buyTypeRl = (RelativeLayout) findViewById(R.id.buytype_rl);
        buyTypeIv = (ImageView) findViewById(R.id.buytype_iv);
        buyTypeTv = (TextView) findViewById(R.id.buytype_tv);
        commitUbt = (UIButton) findViewById(R.id.commit_ubt);

        // 当前入住
        hotelNameTv.setText(bean.getApartmentname());
        roomNameTv.setText(bean.getRoomname() + " " + bean.getRoom_num());
        zuqiTv.setText("租期：" + bean.getIn_date() + "~" + bean.getEnd_date());
        priceTv.setText("租金：" + bean.getTerm_price() + "元/月");
        // Builds the strings "1" to "12", the only durations the wheel offers.
        for (int i = 1; i <= 12; i++) {
            months.add("" + i);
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
        monthRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and preset to the last pick.
                wd = new WheelDialog(RenewActivity.this, months);
                wd.setvalue(selmonth);
                wd.show();
                wd.setSexListener(new WheelDialog.OnSexCListener() {
                    @Override
                    public void onClick(String value) {
                        selmonth = value;
                        // For example, picking "3" shows "3个月".
                        monthTv.setText(selmonth + "个月");
                    }
                });
            }
        });
        buyTypeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenewActivity.this, SelBuyTypeActivity.class);
                intent.putExtra("from", "renew");
                startActivity(intent);
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No default month is set, so commit waits for an explicit pick.
                if (selmonth == null) {
                    ContentUtil.makeToast(RenewActivity.this, "请选择续租时长");
                    return;
                }
                // uid is the stored login name and is empty when logged out. It is sent with the
                // stay's fields, selmonth and the pay way, turned into text by "" + selpayway.
                String uid = MyApplication.pref.getString("userid", "");
                // 续租从当前租期结束那天开始
                new BuyNowModel(RenewActivity.this).commit(bean.getApatment_id(), bean.getRoom_detail_id(), bean.getRoom_id(), bean.getEnd_date(), selmonth, bean.getPay_way_id(), bean.getTerm_price(), bean.getManage_price(), bean.getTruename(), bean.getId_card(), bean.getMobile(), "" + selpayway, bean.getOrder_type(), uid, bean.getRoomorderon(), bean.getOrderdetailid(), bean.getTotal_people(), new BuyNowModel.OrderBuyScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess, PayInfoBean payInfoBean) {
                        // On failure this callback does nothing more.
                        if (isSuccess) {
                            // Payment starts only after the server accepts the renewal, using the
                            // pay info it returned and the current selpayway.
                            new PayControl(RenewActivity.this, "续租成功", "可以在我的入住单查看入住信息", "可以在我的入住单中继续完成支付", "我的入住单", MyOrderListActivity.class).pay(selpayway, payInfoBean);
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
        // Runs on first show and on each return, so the row shows whatever pay way the static
        // field holds when this screen comes back to the front.
        PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
    }
}
