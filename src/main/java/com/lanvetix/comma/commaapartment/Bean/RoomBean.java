/*
 * Holds one room's fields as text, each with a setter; price and roomname can be set but have no
 * getter here.
 */
package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * One room of a room type as GetRoomListModel reads it; all values as text.
 */
public class RoomBean implements Serializable {

    private String id;
    private String room_num;
    /**
     * window_open, space and roomfloor stay text, so sorting or filtering rooms by floor or area
     * needs parsing outside this class.
     */
    private String window_open;
    private String space;
    private String price;
    private String roomfloor;
    /**
     * remarks is null until set, so a screen showing it must allow for null as well as empty text.
     */
    private String remarks;
    private String roomname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getWindow_open() {
        return window_open;
    }

    public void setWindow_open(String window_open) {
        this.window_open = window_open;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRoomfloor() {
        return roomfloor;
    }

    public void setRoomfloor(String roomfloor) {
        this.roomfloor = roomfloor;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }
}
