/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: keeps its status, the overlays added to it and the one info window shown
 * (put over the map view as a child, so its text is seen). A tap on the view near a marker goes to
 * the marker-click listener.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** How near (in pixels) a tap must fall to a marker to click it. */
    private static final int TAP_SLOP = 40;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** The placeholder looks the same for every map type. */
    public void setMapType(int mapType) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status, view.getWidth(), view.getHeight());
    }

    /** The stand-in does not animate: the new status holds at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    /** What is drawn now, in the order it was added (the stand-in's own view of the map). */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        Point p = getProjection().toScreenLocation(window.position);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = Math.max(0, p.x);
        lp.topMargin = Math.max(0, p.y + window.yOffset);
        view.addView(window.view, lp);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    /** A tap at (x, y) of the view clicks the nearest marker within TAP_SLOP pixels, if any. */
    boolean tap(int x, int y) {
        Marker nearest = null;
        long best = (long) TAP_SLOP * TAP_SLOP;
        Projection projection = getProjection();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
                long d = (long) (p.x - x) * (p.x - x) + (long) (p.y - y) * (p.y - y);
                if (d <= best) {
                    best = d;
                    nearest = (Marker) overlay;
                }
            }
        }
        return nearest != null && markerClickListener != null && markerClickListener.onMarkerClick(nearest);
    }
}
