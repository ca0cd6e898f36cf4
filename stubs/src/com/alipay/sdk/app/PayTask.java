/*
 * Stand-in for Alipay's payment SDK (PayTask), which is not served. Payment is not rebuilt: every
 * payment answers as not paid, in the SDK's answer format.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers "resultStatus={4000}" (the payment did not go through) for any order.
     */
    public String pay(String payInfo, boolean isShowPayLoading) {
        Log.i("PayTask", "pay " + payInfo);
        return "resultStatus={4000};memo={支付未完成};result={}";
    }
}
