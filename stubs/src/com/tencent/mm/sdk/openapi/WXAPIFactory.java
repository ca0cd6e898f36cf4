/*
 * Stand-in for WeChat's SDK (com.tencent.mm.sdk), which is not served. There is no WeChat app here:
 * a registration is logged and kept, and a pay request is logged and not sent (the order stays unpaid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registered = null;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "sendReq prepayId=" + req.prepayId + " appId=" + registered + ": WeChat is not installed");
                return false;
            }
        };
    }
}
