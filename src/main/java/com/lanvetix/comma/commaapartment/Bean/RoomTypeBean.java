/*
 * Holds one room type's fields as strings behind getters and setters, plus a list of picture
 * paths. Being Serializable, the whole object, pics list included, can be written out and restored
 * as one unit.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One room type of an apartment as GetRoomTypeListModel reads it: all values as text, pics the
 * type's picture paths in the server's order.
 */
public class RoomTypeBean implements Serializable {

    private String id;
    private String roomname;
    private String roomnum;
    /**
     * price, roomnum and minspace are all text, so any numeric use needs a parse first.
     */
    private String price;
    private String complement;
    private String config;
    private String listimg;
    private String minspace;
    /**
     * Starts empty, so getPics returns null only if setPics was given null.
     */
    private ArrayList<String> pics = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomnum() {
        return roomnum;
    }

    public void setRoomnum(String roomnum) {
        this.roomnum = roomnum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setListimg(String listimg) {
        this.listimg = listimg;
    }

    public String getMinspace() {
        return minspace;
    }

    public void setMinspace(String minspace) {
        this.minspace = minspace;
    }

    /**
     * Returns the live list, so adding paths to it changes this bean.
     */
    public ArrayList<String> getPics() {
        return pics;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }
}
