package com.lanvetix.comma.commaapartment.Activity;

import Alipay.PayResult;
import Alipay.SignUtils;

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

import com.alipay.sdk.app.PayTask;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.BuyNowOrderDetailBean;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.Model.BuyNowDetailPayInfoModel;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.Tools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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

import gallarel.MD5;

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
    double allprice=0;
    private CustomDialog dialog;
    private String orderId;
    private CountDownTimer timer;
    public static int selpayway=1;
    private Animation fromAnim,toAnim;
    private RelativeLayout bgRl;
    private boolean popisshow=false;
    private RelativeLayout closeRl;
    private TextView pop_priceDetailTv;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private IWXAPI msgApi;
    private PayReq req;
    private StringBuffer sb;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buynow_detail;
    }

    @Override
    protected void setupViews() {
        selpayway=1;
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

        setprice(Float.parseFloat(bean.getTerm_price()),0,0);

        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        req = new PayReq();
        sb = new StringBuffer();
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


        SpannableString  builder = new SpannableString(allpriceTv.getText());
        builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        allpriceTv.setText(builder);
        hotelNameTv.setText(bean.getApartmentname());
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
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        c.add(Calendar.MONTH,Integer.parseInt(bean.getTerm_month()));
        String month="";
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
        long shijiancha=System.currentTimeMillis()/1000-Tools.ToTimestamp(bean.getAdddate());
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
                intent.putExtra("from","buynow_detail");
                startActivity(intent);
            }
        });
        commitUbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //生成支付信息
                String uid= MyApplication.pref.getString("userid","");
                new BuyNowDetailPayInfoModel(BuyNowDetailActivity.this).commit(uid, orderId, bean.getPay_type_id(), new BuyNowDetailPayInfoModel.BuyNowDetailPayInfoScuccessCallBack() {
                    @Override
                    public void isSuccess(boolean isSuccess,PayInfoBean bean) {
                        if (isSuccess){
                            if (selpayway==1){
                                pay(bean);
                            }else {
                                PayReq pr=new PayReq();
                                pr.appId=bean.getAppid();
                                pr.packageValue=bean.getPackage_value();
                                pr.partnerId=bean.getPartnerid();
                                pr.prepayId=bean.getPrepayid();
                                genPayReq(pr);
                            }
                        }
                    }
                });
            }
        });


        bgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截背景点击
            }
        });

        closeRl.setOnClickListener(new View.OnClickListener() {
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
        if (timer!=null){
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (selpayway==1){
            buyTypeIv.setImageResource(R.drawable.title_logo_alipay_icon);
            buyTypeTv.setText("支付宝");
        }else {
            buyTypeIv.setImageResource(R.drawable.title_logo_weixin_icon);
            buyTypeTv.setText("微信");
        }
    }

    private void genPayReq(PayReq req){
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        req.appId="YOUR_WECHAT_APP_ID";
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams .add(new BasicNameValuePair("appid", req.appId));
        signParams .add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams .add(new BasicNameValuePair("package", req.packageValue));
        signParams .add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams .add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams .add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign=genAppSign(signParams);
        ContentUtil.makeLog("微信签名","sign\n" + req.sign + "\n\n");
        Log.e("orion",signParams.toString());
        msgApi.sendReq(req);
        dialog=new CustomDialog.Builder(this).setTitle("预定成功").setMessage("可以在我的入住单查看入住信息").setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("我的入住单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(BuyNowDetailActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_API_KEY");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    ContentUtil.makeLog("支付宝结果",resultInfo);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BuyNowDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        dialog=new CustomDialog.Builder(BuyNowDetailActivity.this).setTitle("预定成功").setMessage("可以在我的入住单查看入住信息").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("我的入住单", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(BuyNowDetailActivity.this, MyOrderListActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BuyNowDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(BuyNowDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            dialog=new CustomDialog.Builder(BuyNowDetailActivity.this).setTitle("支付失败").setMessage("可以在我的入住单中继续完成支付").setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("我的入住单", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(BuyNowDetailActivity.this, MyOrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(BuyNowDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void pay(PayInfoBean payInfoBean) {
        // 订单
        String PARTNER=payInfoBean.getPartner();
        String RSA_PRIVATE="YOUR_RSA_PRIVATE_KEY";
        String SELLER=payInfoBean.getSeller_id();
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    finish();
                                }
                            }).show();
            return;
        }
        String orderInfo = getOrderInfo(payInfoBean);

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo+ "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BuyNowDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(PayInfoBean payInfoBean) {
        // 合作者身份ID
        String orderInfo = "partner="+"\""+payInfoBean.getPartner() +"\"";

        // 卖家支付宝账号
        orderInfo += "&" + "seller_id="+"\""+payInfoBean.getSeller_id()+"\"";

        // 商户网站唯一订单号
        orderInfo += "&" + "out_trade_no="+"\""+payInfoBean.getOut_trade_no()+"\"";

        // 商品名称
        orderInfo += "&" + "subject="+"\""+payInfoBean.getSubject()+"\"";

        // 商品详情
        orderInfo += "&" + "body="+"\""+payInfoBean.getBody()+"\"";

        // 商品金额
        orderInfo += "&" + "total_fee="+"\""+payInfoBean.getTotal_fee()+"\"";

        // 服务器异步通知页面路径
        orderInfo += "&" + "notify_url="+"\""+payInfoBean.getNotify_url()+"\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间，30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }
    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        String RSA_PRIVATE="YOUR_RSA_PRIVATE_KEY";

        return SignUtils.sign(content, RSA_PRIVATE);
    }


    public void setprice(float yuezu, float guanli, int zuqi){
        allprice=Double.parseDouble(bean.getPrice());
        ContentUtil.makeLog("总价",""+allprice);
        if (allprice==0){
            allpriceTv.setText("金额:￥0元");
            SpannableString  builder = new SpannableString(allpriceTv.getText());
            builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            allpriceTv.setText(builder);
            //pop显示
            pop_allprice.setText("金额:￥0元");
        }else {
            allpriceTv.setText("金额:￥" + new DecimalFormat("#.00").format(allprice) + "元");
            //pop显示
            pop_allprice.setText("总额：￥" + new DecimalFormat("#.00").format(allprice) + "元");

            SpannableString  builder = new SpannableString(allpriceTv.getText());
            builder.setSpan(new AbsoluteSizeSpan(BitmapUtils.dip2px(this,26)), 4, priceTv.getText().length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            allpriceTv.setText(builder);
        }
       pop_yuezuTv.setText(yuezu+"x"+Integer.parseInt(bean.getMin_month()));
       pop_yajinTv.setText(yuezu+"x1");
    }
}
