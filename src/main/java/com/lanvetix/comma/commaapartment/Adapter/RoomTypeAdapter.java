package com.lanvetix.comma.commaapartment.Adapter;

/**
 * The adapter of the room-type grid. HotelDetailActivity shows the types as tabs now and only
 * names this type (in its unused setGridView2), so it has no members.
 */
public class RoomTypeAdapter {
}
