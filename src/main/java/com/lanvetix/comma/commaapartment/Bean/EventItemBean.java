/*
 * Describes one form item by name, type, a required flag and its options, all kept as set with no
 * checking.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of an event's sign-up form: itemtype "1" is picked from itemoption, any other type is typed in.
 */
public class EventItemBean implements Serializable {
    private String id;
    private String itemname;
    private String itemtype;
    /**
     * isneed is text rather than boolean, so callers compare its string value themselves.
     */
    private String isneed;
    private ArrayList<EventKVBean> itemoption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getIsneed() {
        return isneed;
    }

    public void setIsneed(String isneed) {
        this.isneed = isneed;
    }

    /**
     * Returns the stored option list itself, or null when none was set, so callers must check for
     * null before looping over it.
     */
    public ArrayList<EventKVBean> getItemoption() {
        return itemoption;
    }

    public void setItemoption(ArrayList<EventKVBean> itemoption) {
        this.itemoption = itemoption;
    }
}
