/*
 * Holds one order record as serializable String fields with plain getters and setters. It overlaps
 * with the order-detail bean in several fields but is a separate class, and no code here converts
 * between the two. Values are stored and returned unchanged, each starting as null.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class OrderBuyNowBean implements Serializable{


    /**
     * ID and orderid below are independent fields. Setting one leaves the other as it was, so
     * callers must fill whichever one they read back.
     */
    private String ID;
    private String roomorderon;
    private String adddate;
    private String APARTMENTNAME;
    private String room_num;
    private String in_date;
    private String term_month;
    /**
     * Term and management amounts are kept as text and never added together here. Any total must
     * be computed by parsing both values.
     */
    private String term_price;
    private String manage_price;
    private String truename;
    private String mobile;
    private String order_type;
    private String status;

    /**
     * This field is declared apart from the others, but it serializes and behaves the same way.
     */
    private String orderid;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRoomorderon() {
        return roomorderon;
    }

    public void setRoomorderon(String roomorderon) {
        this.roomorderon = roomorderon;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getAPARTMENTNAME() {
        return APARTMENTNAME;
    }

    public void setAPARTMENTNAME(String APARTMENTNAME) {
        this.APARTMENTNAME = APARTMENTNAME;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }

    public String getTerm_month() {
        return term_month;
    }

    public void setTerm_month(String term_month) {
        this.term_month = term_month;
    }

    public String getTerm_price() {
        return term_price;
    }

    public void setTerm_price(String term_price) {
        this.term_price = term_price;
    }

    public String getManage_price() {
        return manage_price;
    }

    public void setManage_price(String manage_price) {
        this.manage_price = manage_price;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
