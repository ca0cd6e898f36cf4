/*
 * Holds one sign-up row as text fields, joining the order values (ID, orderno, status, paystatus)
 * with those of its event (activityid, title, image, dates, price).
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * One of the user's event sign-ups (an event order) in the my-events list.
 */
public class MyEventBean implements Serializable {
    /**
     * ID is upper-case, so its accessors are getID and setID.
     */
    private String ID;
    private String activityid;
    private String activitytypeid;
    private String username;
    /**
     * status and paystatus are separate text fields; nothing here ties one to the other.
     */
    private String status;
    private String paystatus;
    private String title;
    private String listimg;
    private String begindate;
    private String enddate;
    /**
     * price is text as sent, so any sum or comparison needs a parse that handles blank or null.
     */
    private String price;
    private String orderno;
    /**
     * No serialVersionUID is declared, so the computed one changes whenever fields change, and
     * objects written before such a change fail to read afterwards.
     */
    private String adddate;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public void setActivitytypeid(String activitytypeid) {
        this.activitytypeid = activitytypeid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getListimg() {
        return listimg;
    }

    public void setListimg(String listimg) {
        this.listimg = listimg;
    }

    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }
}
