/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    /** The stand-in draws no lines, so the width is not kept. */
    public PolylineOptions width(int width) {
        return this;
    }

    /** The stand-in draws no lines, so the colour is not kept. */
    public PolylineOptions color(int color) {
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(new ArrayList<LatLng>(points));
    }
}
