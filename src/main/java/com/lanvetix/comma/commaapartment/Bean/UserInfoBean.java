/*
 * Holds a user's data as string fields with plain getters and setters and no checks, so every
 * value, dates, prices, counts and flags alike, is kept exactly as given and must be parsed by
 * whoever reads it. Being Serializable, the whole object can be written out and read back as one
 * unit.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * A user: the account fields (login, profile) and, after the check-in request, the fields of the
 * user's current stay. All values are text and null until set.
 */
public class UserInfoBean implements Serializable {

    /**
     * The login name, a separate field from user_name further down, so setting one leaves the
     * other unchanged.
     */
    private String username;
    private String truename;
    private String mobile;
    private String email;
    private String nickname;
    private String headimg;
    private String weixinno;
    private String weixinimg;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String sex;
    /**
     * Stored as whatever text the setter got; nothing here parses it or checks it against
     * constellation.
     */
    private String birthday;
    private String constellation;
    private String profession;
    /**
     * A bare id, kept apart from room_id, room_detail_id, apatment_id and orderdetailid, which
     * each hold a different reference.
     */
    private String id;
    private String room_id;
    /**
     * price, deposit, term_price and manage_price are all text, so summing them needs parsing, and
     * a null or non-numeric value makes that parse fail.
     */
    private String price;
    private String room_num;
    /**
     * Held as text like the other amounts; an empty string and null are both possible.
     */
    private String deposit;
    private String roomorderon;
    /**
     * Kept as given, with no length or format check.
     */
    private String id_card;
    private String order_type;
    /**
     * A flag held as text rather than a boolean, so callers compare strings; null means it was
     * never set.
     */
    private String isCheckin;
    private String room_detail_id;
    /**
     * The field name keeps this spelling, and the getter and setter follow it, so a rename has to
     * change all three together.
     */
    private String apatment_id;
    private String pay_way_id;
    private String pay_type_id;
    /**
     * The term length is text, like the prices, and needs parsing before use as a number.
     */
    private String term_month;
    private String term_price;
    private String manage_price;
    /**
     * in_date, end_date and adddate are unparsed text, so comparing them as dates needs a parse in
     * the format the sender used.
     */
    private String in_date;
    /**
     * Separate from username above; the two can hold different values.
     */
    private String user_name;
    private String adddate;
    private String space;
    /**
     * Text with no fixed set of values here.
     */
    private String status;
    private String apartmentname;
    private String roomname;
    private String end_date;
    private String orderdetailid;
    /**
     * A count kept as text; parse it before doing any arithmetic.
     */
    private String total_people;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getWeixinno() {
        return weixinno;
    }

    public void setWeixinno(String weixinno) {
        this.weixinno = weixinno;
    }

    public String getWeixinimg() {
        return weixinimg;
    }

    public void setWeixinimg(String weixinimg) {
        this.weixinimg = weixinimg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getRoomorderon() {
        return roomorderon;
    }

    public void setRoomorderon(String roomorderon) {
        this.roomorderon = roomorderon;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Returns the raw text, or null before the check-in fields were filled.
     */
    public String getIsCheckin() {
        return isCheckin;
    }

    public void setIsCheckin(String isCheckin) {
        this.isCheckin = isCheckin;
    }

    public String getRoom_detail_id() {
        return room_detail_id;
    }

    public void setRoom_detail_id(String room_detail_id) {
        this.room_detail_id = room_detail_id;
    }

    /**
     * The getter keeps the field's spelling.
     */
    public String getApatment_id() {
        return apatment_id;
    }

    public void setApatment_id(String apatment_id) {
        this.apatment_id = apatment_id;
    }

    public String getPay_way_id() {
        return pay_way_id;
    }

    public void setPay_way_id(String pay_way_id) {
        this.pay_way_id = pay_way_id;
    }

    public String getPay_type_id() {
        return pay_type_id;
    }

    public void setPay_type_id(String pay_type_id) {
        this.pay_type_id = pay_type_id;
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

    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getOrderdetailid() {
        return orderdetailid;
    }

    public void setOrderdetailid(String orderdetailid) {
        this.orderdetailid = orderdetailid;
    }

    public String getTotal_people() {
        return total_people;
    }

    /**
     * Stores the text as given, including null or an empty string.
     */
    public void setTotal_people(String total_people) {
        this.total_people = total_people;
    }
}
