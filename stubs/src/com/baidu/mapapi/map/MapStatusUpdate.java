/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** A change of the map's status: a whole new status, a new zoom, or a box to show whole. */
public class MapStatusUpdate {

    private final MapStatus status;
    private final Float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, Float zoom, LatLngBounds bounds) {
        this.status = status;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (status != null) {
            return status;
        }
        if (zoom != null) {
            return new MapStatus(current.target, zoom);
        }
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        float fit = current.zoom;
        if (width > 0 && height > 0 && latSpan > 0 && lonSpan > 0) {
            double degrees = Math.max(lonSpan / width, latSpan / height);
            fit = (float) Math.min(21, Math.log(360 / (256 * degrees)) / Math.log(2));
        }
        return new MapStatus(bounds.getCenter(), fit);
    }
}
