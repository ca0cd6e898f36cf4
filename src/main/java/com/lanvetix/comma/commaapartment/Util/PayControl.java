/*
 * Pays for an order through the Alipay SDK or the WeChat SDK and reports the outcome in a dialog
 * whose texts and list screen come from the constructor. For Alipay, pay(PayInfoBean) builds a
 * quoted order string, signs it and runs PayTask on a new thread. The result is posted to
 * mHandler, which toasts and shows a dialog by status. For WeChat, genPayReq adds a nonce, a time
 * stamp and an MD5 sign, sends the request through msgApi and then shows the success dialog.
 */
package com.lanvetix.comma.commaapartment.Util;

import Alipay.PayResult;
import Alipay.SignUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lanvetix.comma.commaapartment.Bean.PayInfoBean;
import com.lanvetix.comma.commaapartment.CustomView.CustomDialog;
import com.lanvetix.comma.commaapartment.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import gallarel.MD5;

/**
 * Pays an order by Alipay or WeChat and shows the answer. Every screen that pays goes through it;
 * the texts and the list screen of its dialogs are the paying screen's.
 */
public class PayControl {

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, and
     * SDK_CHECK_FLAG only shows its obj in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Runs the SDK calls and dialogs, and is finished by every dialog button, so the paying screen
     * closes once the payment is answered.
     */
    private Activity activity;
    private String successTitle, successMessage, failMessage, listLabel;
    /**
     * The screen opened by the dialog's second button, which is labelled listLabel.
     */
    private Class<?> listActivity;
    private IWXAPI msgApi;
    private CustomDialog dialog;

    public PayControl(Activity activity, String successTitle, String successMessage, String failMessage,
                      String listLabel, Class<?> listActivity) {
        this.activity = activity;
        this.successTitle = successTitle;
        this.successMessage = successMessage;
        this.failMessage = failMessage;
        this.listLabel = listLabel;
        this.listActivity = listActivity;
        // The WeChat API object is created and registered here, once per PayControl, before pay()
        // can send a request through it.
        msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * selpayway 1 pays by Alipay, any other value by WeChat.
     */
    public void pay(int selpayway, PayInfoBean bean) {
        if (selpayway==1){
            pay(bean);
        }else {
            // Only these four fields come from the bean; genPayReq replaces appId with its own
            // constant and adds the nonce, time stamp and sign.
            PayReq pr=new PayReq();
            pr.appId=bean.getAppid();
            pr.packageValue=bean.getPackage_value();
            pr.partnerId=bean.getPartnerid();
            pr.prepayId=bean.getPrepayid();
            genPayReq(pr);
        }
    }

    /**
     * Shows the chosen pay method (1 Alipay, else WeChat) in a screen's pay-method row.
     */
    public static void showPayWay(int selpayway, ImageView iv, TextView tv) {
        if (selpayway == 1) {
            iv.setImageResource(R.drawable.title_logo_alipay_icon);
            tv.setText("支付宝");
        } else {
            iv.setImageResource(R.drawable.title_logo_weixin_icon);
            tv.setText("微信");
        }
    }

    /**
     * 确定 closes the paying screen; the other button opens the list where the order stands.
     */
    private void showDialog(String title, String message) {
        // Each call builds a new dialog into the field; the second button opens listActivity and
        // then finishes this screen, so going back doesn't return to the paid order.
        dialog=new CustomDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        }).setNegativeButton(listLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, listActivity);
                activity.startActivity(intent);
                activity.finish();
            }
        }).create();
        // A touch outside doesn't close it, so the user leaves by one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void genPayReq(PayReq req){
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        req.appId="YOUR_WECHAT_APP_ID";
        // The pairs are added already in name order and genAppSign joins them without sorting, so
        // this is the order that gets signed.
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
        showDialog(successTitle, successMessage);

    }

    /**
     * Joins each pair as name=value& and ends with key= and the key, as in
     * "appid=A&noncestr=N&...&timestamp=T&key=K". It then upper-cases the digest of those bytes in
     * the platform default charset; a null value is appended as the text "null".
     */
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
        // The nonce is the digest of a random number from 0 to 9999 written as text.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private long genTimeStamp() {
        // Seconds, not milliseconds, since the epoch.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Created with no looper argument, so it runs on the thread that built PayControl; the pay
     * thread posts its result here so toasts and dialogs happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    ContentUtil.makeLog("支付宝结果",resultInfo);

                    // Only the status picks the branch; resultInfo is just logged.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        showDialog(successTitle, successMessage);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // While pending, only a toast appears and no dialog, so the paying
                            // screen stays open.
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                            // The failure dialog uses a fixed title with the constructor's
                            // failMessage.
                            showDialog("支付失败", failMessage);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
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
        // If any of the three is empty, a warning dialog whose button closes the screen is shown,
        // and no payment starts.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(activity)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    activity.finish();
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
            // If encoding threw, the sign would be used unencoded.
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo+ "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay waits until the payment ends, so its result reaches the screen only through
        // mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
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

        // Every value is wrapped in double quotes and pairs are joined by '&', as in
        // partner="P"&seller_id="S"; a null getter value becomes the text "null" inside the
        // quotes.
        return orderInfo;
    }
    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the sign in pay(), naming the method that sign() uses.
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

        // Signs with the same key constant that pay() checks for emptiness before building the
        // order.
        return SignUtils.sign(content, RSA_PRIVATE);
    }
}
