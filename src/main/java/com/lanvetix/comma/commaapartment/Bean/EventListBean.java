/*
 * Holds a listed event's fields as text plus its fee type. It can go into an Intent as one
 * Serializable object because typeBean's class is Serializable too.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * One row of the event list; travels to the detail screen as the "bean" extra.
 */
public class EventListBean implements Serializable {
    /**
     * ID is upper-case, so its accessors are getID and setID, unlike the lower-case id of
     * EventDetailBean.
     */
    private String ID;
    private String title;
    private String listimg;
    private String begindate;
    /**
     * begindate and enddate stay text, so ordering events by date needs parsing outside this
     * class.
     */
    private String enddate;
    private String status;
    private String isskip;
    private String url;
    private String price;
    /**
     * typeBean is null until set, so a caller reading getTypeBean().getCode() must check for null
     * first.
     */
    private EventTypeBean typeBean;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsskip(String isskip) {
        this.isskip = isskip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public EventTypeBean getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(EventTypeBean typeBean) {
        this.typeBean = typeBean;
    }
}
