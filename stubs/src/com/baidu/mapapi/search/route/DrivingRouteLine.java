/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A driving route: the stand-in drives along the latitude first, then along the longitude. */
public class DrivingRouteLine extends RouteLine {

    /** A stretch of the route through its way points. */
    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

    DrivingRouteLine(LatLng from, LatLng to) {
        super(new RouteNode(from), new RouteNode(to));
        LatLng corner = new LatLng(from.latitude, to.longitude);
        steps.add(new DrivingStep(Arrays.asList(from, corner)));
        steps.add(new DrivingStep(Arrays.asList(corner, to)));
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
