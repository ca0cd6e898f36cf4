package com.lanvetix.comma.commaapartment.Bean;

import java.io.Serializable;

/**
 * A place marked on the map, kept in its marker's extra info (so it must be Serializable).
 */
public class MapDotInfoBean implements Serializable {

    private double lat;
    private double lon;
    private String name;
    private String adress;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }
}
