/*
 * Holds one sign-up's order fields as text together with the list kvs of answers; payTypeId and
 * kvs are the only values that can be read back.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The detail of one event sign-up with the answers given.
 */
public class MyEventInfoBean implements Serializable {
    private String paystatus;
    private String adddate;
    private String payTypeId;
    private String orderno;
    private String activityid;
    private String id;
    private String username;
    private String status;
    /**
     * Serializing this bean also writes every element of kvs, so EventCommitKVBean must be
     * Serializable or writing throws NotSerializableException; kvs is null until set.
     */
    private ArrayList<EventCommitKVBean> kvs;

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<EventCommitKVBean> getKvs() {
        return kvs;
    }

    public void setKvs(ArrayList<EventCommitKVBean> kvs) {
        this.kvs = kvs;
    }
}
