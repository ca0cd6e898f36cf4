/*
 * Every field has a matching getter and setter, and nothing is derived, defaulted or checked, so
 * whatever is set in a field is exactly what a payment call later reads from it.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * What an order is paid with: the Alipay order fields and the WeChat prepay fields. All values
 * are text and null until set.
 */
public class PayInfoBean implements Serializable {

    /**
     * partner through it_b_pay are the Alipay order values, each passed on exactly as its setter
     * got it.
     */
    private String partner;
    private String seller_id;
    private String out_trade_no;
    private String subject;
    private String body;
    /**
     * total_fee is text, so its format, such as the number of decimal places, is whatever the
     * setter was given.
     */
    private String total_fee;
    private String notify_url;
    private String service;
    private String payment_type;
    /**
     * _input_charset keeps its leading underscore, giving the accessor names get_input_charset and
     * set_input_charset.
     */
    private String _input_charset;
    private String it_b_pay;
    /**
     * sign and sign_type are held as set; nothing here computes or verifies the signature.
     */
    private String sign;
    private String sign_type;
    /**
     * appid, partnerid, prepayid and package_value are the WeChat prepay values; no nonce or
     * timestamp field exists here, so those have to come from elsewhere.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a reserved word in Java and cannot name a field, hence package_value.
     */
    private String package_value;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String get_input_charset() {
        return _input_charset;
    }

    public void set_input_charset(String _input_charset) {
        this._input_charset = _input_charset;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }
}
