/*
 * Shows the detail of a buy-now rental order passed in through the intent extras, and lets the
 * user pay it while it is pending. setupViews reads the serialized bean and the order id, fills
 * the views, masks the ID card number and computes the lease end date. For orders added less than
 * 1800 seconds ago it starts a countdown that hides the pay bar when it ends. setListeners wires
 * back, pay-way selection, commit and the price-detail popup. Commit sends the order id and
 * selpayway to BuyNowDetailPayInfoModel and hands the returned PayInfoBean to PayControl.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.Model.BuyNowDetailPayInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.PayControl;
import com.lanvetix.comma.commaapartment.Util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.drakeet.library.UIButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 即买
 *
 */

public class BuyNowDetailActivity extends BaseActivity {

    private RelativeLayout backRl;
    private TextView hotelNameTv,statusTv ,roomNameTv,mianjiTv,clockTv,priceTv,zuqiTv,nameTv,telTv,buyWayTv;
    private TextView priceDetailTv,yajinTv;
    private RelativeLayout buyTypeRl;
    private TextView buyTypeTv;
    private ImageView buyTypeIv,clockIv;
    private UIButton commitUbt;
    private LinearLayout payll;
    private TextView allpriceTv,idcardTv;
    private TextView pop_allprice,pop_yajinTv,pop_yuezuTv;
    BuyNowOrderDetailBean bean;
    /**
     * Holds the order total parsed from bean.getPrice() inside setprice, not a sum of setprice's
     * arguments.
     */
    double allprice=0;
    private CustomDialog dialog;
    private String orderId;
    private CountDownTimer timer;
    /**
     * Public and static, so its value outlives this screen; setupViews resets it to 1 and onResume
     * re-reads it to redraw the chosen pay way.
     */
    public static int selpayway=1;
    private Animation fromAnim,toAnim;
    private RelativeLayout bgRl;
    /**
     * Shared by the closeRl and pop_priceDetailTv listeners, which both flip it, so either control
     * can open or close the popup.
     */
    private boolean popisshow=false;
    private RelativeLayout closeRl;
    private TextView pop_priceDetailTv;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buynow_detail;
    }

    @Override
    protected void setupViews() {
        // The static survives earlier instances, so it is reset here to start from pay way 1.
        selpayway=1;
        // The extras must carry both "bean" and "id"; the bean fields read below are parsed as
        // numbers and dates.
        bean= (BuyNowOrderDetailBean) getIntent().getExtras().getSerializable("bean");
        orderId=getIntent().getExtras().getString("id");
        backRl= (RelativeLayout) findViewById(R.id.back_rl);
        hotelNameTv= (TextView) findViewById(R.id.hotelname_tv);
        statusTv= (TextView) findViewById(R.id.status_tv);
        roomNameTv= (TextView) findViewById(R.id.roomname_tv);
        mianjiTv= (TextView) findViewById(R.id.mianji_tv);
        clockTv= (TextView) findViewById(R.id.clock_tv);
        clockIv= (ImageView) findViewById(R.id.clock_iv);
        priceTv= (TextView) findViewById(R.id.zujin_tv);
        zuqiTv= (TextView) findViewById(R.id.zuqi_tv);
        nameTv= (TextView) findViewById(R.id.name_tv);
        telTv= (TextView) findViewById(R.id.tel_tv);
        buyWayTv= (TextView) findViewById(R.id.buyway_tv);
        priceDetailTv= (TextView) findViewById(R.id.pricedetail_tv);
        yajinTv= (TextView) findViewById(R.id.yajin_tv);
        buyTypeTv= (TextView) findViewById(R.id.buytype_tv);
        buyTypeIv= (ImageView) findViewById(R.id.buytype_iv);
        buyTypeRl= (RelativeLayout) findViewById(R.id.buytype_rl);
        commitUbt= (UIButton) findViewById(R.id.commit_ubt);
        payll= (LinearLayout) findViewById(R.id.pay_ll);
        allpriceTv= (TextView) findViewById(R.id.price_tv);
        idcardTv= (TextView) findViewById(R.id.idcard_tv);
        pop_allprice= (TextView) findViewById(R.id.pop_allprice_tv);
        pop_yajinTv= (TextView) findViewById(R.id.pop_yajin_tv);
        pop_yuezuTv= (TextView) findViewById(R.id.yuezu_tv);
        bgRl= (RelativeLayout) findViewById(R.id.bg_rl);
        pop_priceDetailTv= (TextView) findViewById(R.id.pop_pricedetail_tv);
        closeRl= (RelativeLayout) findViewById(R.id.close_rl);

        fromAnim = AnimationUtils.loadAnimation(this, R.anim.home_anim_from);
        toAnim = AnimationUtils.loadAnimation(this, R.anim.home_anim_to);

        // setprice takes the monthly rent as its first argument; Float.parseFloat throws
        // NumberFormatException if the term price is not numeric.
        setprice(Float.parseFloat(bean.getTerm_price()),0,0);

        // Keeps indices 0 to 3 and the last four characters and stars the rest: an 18-character
        // number shows 4 characters, 10 asterisks, then 4 characters. With 8 or fewer characters
        // nothing is masked.
        String uploadIdCode=bean.getId_card();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uploadIdCode.length(); i++) {
            char c = uploadIdCode.charAt(i);
            if (i <=3 || i >= uploadIdCode.length()-4) {
                sb.append(c);
            } else {
                sb.append('*');
            }
        }
        idcardTv.setText(sb.toString());


        // Enlarges only character index 4 to 26dp, which is the first digit after the
        // four-character prefix "金额:￥" that setprice writes.
        SpannableString  builder = new SpannableString(allpriceTv.getText());
        builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allpriceTv.setText(builder);
        hotelNameTv.setText(bean.getApartmentname());
        // Status 10 means pending and is the only case that shows the pay bar; 20 is paid, -10
        // failed, and any other value is shown as expired.
        int status=Integer.parseInt(bean.getStatus());
        if (status==10){
            statusTv.setText("待支付");
            payll.setVisibility(View.VISIBLE);

        }else if (status==20){
            statusTv.setText("支付成功");
            payll.setVisibility(View.GONE);
        }else if (status==-10){
            statusTv.setText("支付失败");
            payll.setVisibility(View.GONE);
        }else {
            statusTv.setText("已过期");
            payll.setVisibility(View.GONE);
        }


        roomNameTv.setText(bean.getRoomname()+" "+bean.getRoom_num());
        mianjiTv.setText("面积："+bean.getSpace()+"M²");
        priceTv.setText("租金："+bean.getTerm_price()+"元/月");
        nameTv.setText(bean.getTruename());
        telTv.setText(bean.getMobile());
        buyWayTv.setText(bean.getPay_way_title());
        // Renders as "rent*months manage*months", using the same term_month for both products.
        priceDetailTv.setText(bean.getTerm_price()+"*"+bean.getTerm_month()+" "+bean.getManage_price()+"*"+bean.getTerm_month());
        yajinTv.setText(bean.getTerm_price());
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String dstr=bean.getIn_date();
        Date d = null;
        try{
           d = sdf.parse(dstr);
        } catch (ParseException e){
            e.printStackTrace();
        }
        // The end date is in_date plus term_month months; GregorianCalendar clamps the day, so a
        // start on the 31st plus one month lands on the last day of a shorter month.
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        c.add(Calendar.MONTH,Integer.parseInt(bean.getTerm_month()));
        String month="";
        // Calendar.MONTH is zero-based, hence the +1; single digits are zero-padded, so index 2
        // becomes "03".
        if((c.get(Calendar.MONTH) +1)<10){
            month="0"+(c.get(Calendar.MONTH) +1);
        }else {
            month=""+(c.get(Calendar.MONTH) +1);
        }
        String day="";
        if (c.get(Calendar.DAY_OF_MONTH)<10){
            day="0"+c.get(Calendar.DAY_OF_MONTH);
        }else {
            day=""+c.get(Calendar.DAY_OF_MONTH);
        }
        String time=c.get(Calendar.YEAR)+"-"+month+"-"+day;
        zuqiTv.setText("租期："+bean.getIn_date()+"~"+time);
        // Elapsed time since the order was added, with now taken in whole seconds by dividing the
        // millisecond clock by 1000.
        long shijiancha=System.currentTimeMillis()/1000-Tools.ToTimestamp(bean.getAdddate());
        // A 1800-second payment window; an order added 600 seconds ago gets a 1200-second
        // countdown ticking once a second.
        long alltime=1800;
        if (shijiancha>alltime){
            //隐藏
            clockTv.setVisibility(View.GONE);
            clockIv.setVisibility(View.GONE);
        }else {
            ContentUtil.makeLog("现在"+System.currentTimeMillis(),"下单"+Tools.ToTimestamp(bean.getAdddate()));
            timer=new CountDownTimer((alltime-shijiancha)*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Takes the minutes and seconds of the Date returned for the remaining
                    // milliseconds and zero-pads each to two digits for an mm:ss label.
                    Date d=Tools.toTimeDate(millisUntilFinished);
                    String min="";
                    if(d.getMinutes()>=10){
                        min=""+d.getMinutes();
                    }else {
                        min="0"+d.getMinutes();
                    }
                    String s="";
                    if (d.getSeconds()>=10){
                        s=""+d.getSeconds();
                    }else {
                        s="0"+d.getSeconds();
                    }
                    clockTv.setText(min+":"+s);
                }

                @Override
                public void onFinish() {
                    // When the window ends, the clock and the pay bar are hidden, though the
                    // status text is left unchanged.
                    clockTv.setVisibility(View.GONE);
                    clockIv.setVisibility(View.GONE);
                    payll.setVisibility(View.GONE);
                }
            };
            timer.start();
        }
        setListeners();
    }

    private void setListeners(){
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

                Intent intent=new Intent(BuyNowDetailActivity.this,SelBuyTypeActivity.class);
                // The "from" extra tells SelBuyTypeActivity which screen opened it.
                intent.putExtra("from","buynow_detail");
                startActivity(intent);
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成支付信息
                String uid= MyApplication.pref.getString("userid","");
                new BuyNowDetailPayInfoModel(BuyNowDetailActivity.this).commit(uid, orderId, "" + selpayway, new BuyNowDetailPayInfoModel.BuyNowDetailPayInfoScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess,PayInfoBean bean) {
                        // Only a successful response starts payment; on failure nothing happens
                        // here.
                        if (isSuccess){
                            // PayControl receives the success texts and MyOrderListActivity as its
                            // target, plus the current selpayway and the pay info returned by the
                            // model.
                            new PayControl(BuyNowDetailActivity.this, "预定成功", "可以在我的入住单查看入住信息",
                                    "可以在我的入住单中继续完成支付", "我的入住单", MyOrderListActivity.class).pay(selpayway, bean);
                        }
                    }
                });
            }
        });


        // An empty listener consumes clicks on the popup background so they do not reach the views
        // beneath it.
        bgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截背景点击
            }
        });

        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing plays fromAnim and hiding plays toAnim; the visibility change follows
                // each animation start.
                if (!popisshow) {
                    popisshow=true;
                    bgRl.startAnimation(fromAnim);
                    bgRl.setVisibility(View.VISIBLE);
                } else {
                    popisshow=false;
                    bgRl.startAnimation(toAnim);
                    bgRl.setVisibility(View.GONE);
                }
            }
        });

        pop_priceDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!popisshow) {
                    popisshow=true;
                    bgRl.startAnimation(fromAnim);
                    bgRl.setVisibility(View.VISIBLE);
                } else {
                    popisshow=false;
                    bgRl.startAnimation(toAnim);
                    bgRl.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null when the payment window had already passed in setupViews; cancelling stops
        // onTick and onFinish from touching views after destroy.
        if (timer!=null){
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from SelBuyTypeActivity, so the icon and
        // text follow the current selpayway.
        PayControl.showPayWay(selpayway, buyTypeIv, buyTypeTv);
    }

    public void setprice(float yuezu, float guanli, int zuqi){
        allprice=Double.parseDouble(bean.getPrice());
        ContentUtil.makeLog("总价",""+allprice);
        // For a zero total the text is "金额:￥0元" and the span covers index 4, the single "0".
        if (allprice==0){
            allpriceTv.setText("金额:￥0元");
            SpannableString  builder = new SpannableString(allpriceTv.getText());
            builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            allpriceTv.setText(builder);
            //pop显示
            pop_allprice.setText("金额:￥0元");
        }else {
            // DecimalFormat "#.00" always gives two decimals but may drop the integer zero: 1234.5
            // becomes "1234.50" and 0.5 becomes ".50".
            allpriceTv.setText("金额:￥" + new DecimalFormat("#.00").format(allprice) + "元");
            //pop显示
            pop_allprice.setText("总额：￥" + new DecimalFormat("#.00").format(allprice) + "元");

            SpannableString  builder = new SpannableString(allpriceTv.getText());
            // The span runs from index 4 to length minus 2, exclusive; for "金额:￥1234.50元" it
            // enlarges "1234.5", leaving the last digit and "元" at normal size.
            builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, allpriceTv.getText().length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            allpriceTv.setText(builder);
        }
       // The popup shows the float rent times min_month, for example "3000.0x12", and the deposit
       // as one month of rent, "3000.0x1".
       pop_yuezuTv.setText(yuezu+"x"+Integer.parseInt(bean.getMin_month()));
       pop_yajinTv.setText(yuezu+"x1");
    }
}
