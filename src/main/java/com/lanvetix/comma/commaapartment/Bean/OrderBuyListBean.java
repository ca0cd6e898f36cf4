/*
 * Keeps one reservation row: its number, date, apartment, room, move-in date, name, phone, term,
 * rent, management fee, price, status and order id. Each field has a setter and most have a
 * getter.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * One reservation in the user's list, as the server sent it. All values are text.
 */
public class OrderBuyListBean implements Serializable {

    private String id;
    private String reserveno;
    private String adddate;
    /**
     * APARTMENTNAME keeps its upper-case spelling, so its accessors are getAPARTMENTNAME and
     * setAPARTMENTNAME.
     */
    private String APARTMENTNAME;
    private String room_num;
    private String in_date;
    /**
     * truename and mobile, like id, term_price, manage_price and orderid, can only be set here;
     * this list bean has no getter for them.
     */
    private String truename;
    private String mobile;
    /**
     * term_month and the price fields are text; anything that multiplies or adds them must parse
     * them and handle blank or null.
     */
    private String term_month;
    private String term_price;
    private String manage_price;
    private String price;
    private String status;
    /**
     * Unlike OrderBuyOrderDetailBean, this row has no roomname, pay_way_title or space field.
     */
    private String orderid;

    public void setId(String id) {
        this.id = id;
    }

    public String getReserveno() {
        return reserveno;
    }

    public void setReserveno(String reserveno) {
        this.reserveno = reserveno;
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

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTerm_month() {
        return term_month;
    }

    public void setTerm_month(String term_month) {
        this.term_month = term_month;
    }

    public void setTerm_price(String term_price) {
        this.term_price = term_price;
    }

    public void setManage_price(String manage_price) {
        this.manage_price = manage_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
