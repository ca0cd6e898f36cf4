/*
 * Holds the details of one order as plain mutable values. Every field is a String that starts as
 * null, is filled only through its setter, and is returned by its getter exactly as last set, with
 * no parsing, trimming or validation. The class implements Serializable with the default form, so
 * an instance can be passed whole through Java serialization, and that form follows the field
 * names and types. Amounts, dates and month counts stay as text here, so any arithmetic or date
 * logic must parse them where they are used and must cope with null or non-numeric input.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class BuyNowOrderDetailBean implements Serializable{


    /**
     * Kept as text like the term fields. The setter stores whatever it is given, null included, so
     * a caller that needs a number has to convert it and check it.
     */
    private String min_month;

    public String getMin_month() {
        return min_month;
    }

    public void setMin_month(String min_month) {
        this.min_month = min_month;
    }

    /**
     * These accessors come before the price field, which is declared further down. Java resolves
     * class fields regardless of where they are declared, so moving members around does not change
     * behaviour.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Every value below is a String, even ids, dates, prices and status codes. Comparisons
     * therefore use string equality unless the caller converts the value first.
     */
    private String id;
    private String roomorderon;
    private String adddate;
    private String apartmentname;
    private String roomname;
    private String room_num;
    private String space;
    private String in_date;
    private String term_month;
    private String term_price;
    private String manage_price;
    private String truename;
    private String id_card;
    private String mobile;
    private String order_type;
    private String pay_type_id;
    private String status;

    /**
     * Price is stored apart from term_price and manage_price. The class never computes one from
     * the others, so whoever fills the bean must set each of them.
     */
    private String price;
    private String pay_way_title;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getApartmentname() {
        return apartmentname;
    }

    public void setApartmentname(String apartmentname) {
        this.apartmentname = apartmentname;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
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

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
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

    public String getPay_way_title() {
        return pay_way_title;
    }

    public void setPay_way_title(String pay_way_title) {
        this.pay_way_title = pay_way_title;
    }

    public String getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(String pay_type_id) {
        this.pay_type_id = pay_type_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
