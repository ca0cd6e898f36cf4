/*
 * Stand-in for WeChat's SDK pay request (com.tencent.mm.sdk), which is not served: the fields the app sets.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
