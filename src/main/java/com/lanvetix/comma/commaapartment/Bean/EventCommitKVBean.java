/*
 * Pairs an item's name and numeric id with its entered values as a serializable holder. The id is
 * a primitive int, so it reads 0 until set, while the two strings start as null.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

public class EventCommitKVBean implements Serializable{
    private String itemname;

    private int activityitemid;
    private String values;

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public int getActivityitemid() {
        return activityitemid;
    }

    public void setActivityitemid(int activityitemid) {
        this.activityitemid = activityitemid;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
