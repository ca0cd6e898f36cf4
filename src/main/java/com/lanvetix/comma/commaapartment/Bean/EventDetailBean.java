/*
 * Carries an event's detail fields as text plus the list of its form items. The whole object can
 * be serialized because EventItemBean and its EventKVBean options are Serializable too.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An event's detail with its sign-up form items.
 */
public class EventDetailBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * dropping a field here stops objects serialized before the change from being read.
     */
    private String id;
    private String title;
    private String pushimg;
    private String begindate;
    private String enddate;
    /**
     * price and the two dates are text as sent; nothing here converts or compares them.
     */
    private String price;
    private String status;
    private String activitytypeid2;
    /**
     * itemList is null until setItemList runs; the getter hands back the same list, so adding or
     * removing items through it changes this bean.
     */
    private ArrayList<EventItemBean> itemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushimg() {
        return pushimg;
    }

    public void setPushimg(String pushimg) {
        this.pushimg = pushimg;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivitytypeid2() {
        return activitytypeid2;
    }

    public void setActivitytypeid2(String activitytypeid2) {
        this.activitytypeid2 = activitytypeid2;
    }

    public ArrayList<EventItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<EventItemBean> itemList) {
        this.itemList = itemList;
    }
}
