package com.lanvetix.comma.commaapartment.Util.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.lanvetix.comma.commaapartment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层: the route's line through the way points of its steps, and a marker at each end.
 * Subclasses give the end icons; null keeps the default start / end icon.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private DrivingRouteLine route;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<LatLng> points = new ArrayList<LatLng>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (route == null) {
            return;
        }
        points.clear();
        for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                // the next step starts where the last one ended
                LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (last == null || last.latitude != p.latitude || last.longitude != p.longitude) {
                    points.add(p);
                }
            }
        }
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(Color.parseColor("#2B7BD6"))));
        BitmapDescriptor start = getStartMarker();
        BitmapDescriptor end = getTerminalMarker();
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(route.getStarting().getLocation())
                .icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.route_start_icon))));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(route.getTerminal().getLocation())
                .icon(end != null ? end : BitmapDescriptorFactory.fromResource(R.drawable.route_end_icon))));
    }

    /** Moves and zooms the map so the whole route shows. */
    public void zoomToSpan() {
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** A tap on one of the route's markers is taken (nothing to show); others are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return overlays.contains(marker);
    }
}
