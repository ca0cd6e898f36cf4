/*
 * Shows an apartment on a Baidu map, lets the user overlay nearby places of one category, and
 * plots a driving route to the apartment. setupViews reads the apartment bean from the intent,
 * parses its coordinates into hotelX and hotelY, centres and marks the map, and creates the POI
 * and route searches before wiring the click handlers that use them. A category tap stores its
 * type in seltype and starts an asynchronous nearby search; the result listener clears the map,
 * redraws the apartment, and adds one marker per place with the icon for seltype. The route button
 * clears the map and requests a driving route from the stored device location; the activity is its
 * own route listener and draws the result as an overlay.
 */
package com.lanvetix.comma.commaapartment.Activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lanvetix.comma.commaapartment.Application.MyApplication;
import com.lanvetix.comma.commaapartment.Base.BaseActivity;
import com.lanvetix.comma.commaapartment.Bean.HotelDetailBean;
import com.lanvetix.comma.commaapartment.Bean.MapDotInfoBean;
import com.lanvetix.comma.commaapartment.R;
import com.lanvetix.comma.commaapartment.Util.BitmapUtils;
import com.lanvetix.comma.commaapartment.Util.ContentUtil;
import com.lanvetix.comma.commaapartment.Util.overlayutil.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the route-plan listener so that driving results from mSearch arrive in
 * onGetDrivingRouteResult on this activity.
 */
public class HotelMapActivity extends BaseActivity implements OnGetRoutePlanResultListener {

    private RelativeLayout baclRl, yinhangRl, yiyuanRl, jingdianRl, gouwuRl, canyingRl, jiubaRl, yingyuanRl, yundongRl, gongjiaoRl, ditieRl, daohangRl, topRl;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private SDKReceiver mReceiver;
    private PoiSearch mPoiSearch;
    private List<PoiInfo> list = new ArrayList<>();
    /**
     * Category of the latest label tap, 1 to 10, matching the icon cases in the four-argument
     * setBaiduMapDot; it starts at 1, the metro icon.
     */
    private int seltype = 1;
    HotelDetailBean bean;
    /**
     * Apartment longitude (hotelX) and latitude (hotelY), parsed once in setupViews and reused by
     * every search and marker.
     */
    private double hotelX, hotelY;
    private LinearLayout anim1l, labelRl;
    private LinearLayout ll1, ll2;
    private ImageView topIv;
    /**
     * True while the label panel is raised; it starts false because setupViews slides the panel
     * down 68dp on open.
     */
    boolean isup = false;
    RouteLine route = null;
    boolean useDefaultIcon = false;
    private DrivingRouteOverlay routeOverlay;
    private PlanNode sNode;
    private PlanNode eNode;
    private RoutePlanSearch mSearch;

    @Override
    protected int getLayoutId() {
        // The Baidu SDK has to be initialized before a MapView exists, so it runs in the layout
        // getter, ahead of the layout that holds bmapView.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_hotelmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void setupViews() {
        // Requires intent extras holding a HotelDetailBean under "bean"; without them getExtras or
        // the bean access throws and the screen cannot open.
        bean = (HotelDetailBean) getIntent().getExtras().getSerializable("bean");
        baclRl = (RelativeLayout) findViewById(R.id.back_rl);
        daohangRl = (RelativeLayout) findViewById(R.id.daohang_rl);
        mapView = (MapView) findViewById(R.id.bmapView);
        ditieRl = (RelativeLayout) findViewById(R.id.rl1);
        gongjiaoRl = (RelativeLayout) findViewById(R.id.rl2);
        yinhangRl = (RelativeLayout) findViewById(R.id.rl3);
        yiyuanRl = (RelativeLayout) findViewById(R.id.rl4);
        jingdianRl = (RelativeLayout) findViewById(R.id.rl5);
        gouwuRl = (RelativeLayout) findViewById(R.id.rl6);
        canyingRl = (RelativeLayout) findViewById(R.id.rl7);
        jiubaRl = (RelativeLayout) findViewById(R.id.rl8);
        yingyuanRl = (RelativeLayout) findViewById(R.id.rl9);
        yundongRl = (RelativeLayout) findViewById(R.id.rl10);
        topRl = (RelativeLayout) findViewById(R.id.top_rl);
        topIv = (ImageView) findViewById(R.id.top_iv);
        labelRl = (LinearLayout) findViewById(R.id.label_rl);
        anim1l = (LinearLayout) findViewById(R.id.anim_ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        mPoiSearch = PoiSearch.newInstance();
        IntentFilter iFilter = new IntentFilter();
        // Only these two SDK action strings reach SDKReceiver; the receiver is unregistered in
        // onDestroy.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);                //使用普通地图类型
        // Double.parseDouble throws NumberFormatException if the bean's coordinate strings are not
        // numeric.
        hotelX = Double.parseDouble(bean.getCoordinateX());
        hotelY = Double.parseDouble(bean.getCoordinateY());
        ContentUtil.makeLog("公寓坐标", hotelX + ":" + hotelY);
        // Both two-argument helpers take (x, y), the longitude first, and build LatLng(y, x).
        moveBaiduMap(hotelX, hotelY);
        setBaiduMapDot(hotelX, hotelY);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Starts the label panel 68dp down, the lowered state that isup == false describes; the
        // top toggle animates between 0 and 68dp.
        ObjectAnimator.ofFloat(labelRl, "translationY", 0, BitmapUtils.dip2px(this, 68)).setDuration(300).start();

        setListeners();
    }

    private void setListeners() {
        // Each label gets its search keyword and a type number; the number only chooses the marker
        // icon when results arrive.
        setLabelListeners(ditieRl, "地铁站", 1);
        setLabelListeners(gongjiaoRl, "公交", 2);
        setLabelListeners(yinhangRl, "银行", 3);
        setLabelListeners(yiyuanRl, "医院", 4);
        setLabelListeners(jingdianRl, "景点", 5);
        setLabelListeners(gouwuRl, "购物", 6);
        setLabelListeners(canyingRl, "餐饮", 7);
        setLabelListeners(jiubaRl, "酒吧", 8);
        setLabelListeners(yingyuanRl, "影院", 9);
        setLabelListeners(yundongRl, "运动", 10);

        daohangRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the map removes the apartment marker and any POI markers, so only the
                // route overlay drawn later remains.
                route = null;
                mBaiduMap.clear();
                String lon = MyApplication.pref.getString("location_lon","");
                String lat = MyApplication.pref.getString("location_lat","");
                // The start point is the device location saved in preferences as strings; PlanNode
                // needs LatLng(latitude, longitude), hence lat before lon.
                sNode = PlanNode.withLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
                // The destination uses hotelY as latitude and hotelX as longitude, the same order
                // the helpers use.
                eNode = PlanNode.withLocation(new LatLng(hotelY, hotelX));
                mSearch.drivingSearch(new DrivingRoutePlanOption()
                        .from(sNode)
                        .to(eNode));
            }
        });
        baclRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRl.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                // Flips between the two panel positions and swaps the arrow icon, then inverts
                // isup so the next tap reverses the move.
                if (isup) {
                    ObjectAnimator.ofFloat(labelRl, "translationY", 0, BitmapUtils.dip2px(HotelMapActivity.this, 68)).setDuration(300).start();
                    topIv.setImageResource(R.drawable.map_up);
                    isup = false;
                } else {
                    ObjectAnimator.ofFloat(labelRl, "translationY", BitmapUtils.dip2px(HotelMapActivity.this, 68), 0).setDuration(300).start();
                    topIv.setImageResource(R.drawable.map_down);
                    isup = true;
                }
            }
        });
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            // Called asynchronously for each searchNearby started by a label tap; results with any
            // error leave the current markers untouched.
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The map is cleared and the apartment redrawn so that markers from a previous
                    // category do not stay beside the new ones.
                    mBaiduMap.clear();
                    ContentUtil.makeLog("百度检索", result.toString());
                    setBaiduMapDot(hotelX, hotelY);
                    moveBaiduMap(hotelX, hotelY);
                    list.clear();
                    list.addAll(result.getAllPoi());
                    for (int i = 0; i < list.size(); i++) {
                        PoiInfo p = list.get(i);
                        // seltype is read when the result arrives, so the icon reflects the most
                        // recent label tap; latitude is passed first, as this overload expects.
                        setBaiduMapDot(p.location.latitude, p.location.longitude, seltype, p);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        };

        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only POI markers carry an "info" bundle; the apartment marker has none, so
                // tapping it shows nothing.
                if (marker.getExtraInfo() != null && marker.getExtraInfo().containsKey("info")) {
                    MapDotInfoBean info = (MapDotInfoBean) marker.getExtraInfo().get("info");
                    final TextView tv = new TextView(getApplicationContext());
                    tv.setBackgroundResource(R.drawable.corner_blue_bg);
                    tv.setText(info.getName());
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    tv.setTextSize(14);
                    tv.setMaxWidth(BitmapUtils.dip2px(HotelMapActivity.this, 150));
                    tv.setSingleLine(true);
                    int pad = BitmapUtils.dip2px(HotelMapActivity.this, 5);
                    tv.setPadding(pad, pad, pad, pad);
                    LatLng ll = marker.getPosition();
                    // Projects the marker to a screen point and back to map coordinates, and
                    // anchors the window there, 60 pixels above the point.
                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                    InfoWindow mInfoWindow = new InfoWindow(tv, llInfo, -60);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the name label closes it.
                            mBaiduMap.hideInfoWindow();
                        }
                    });
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                // Returning true marks the click as handled for every marker, including those
                // without info.
                return true;
            }
        });
    }

    @Override
    protected void initialized() {

    }

    /**
     * Takes the longitude first, as the apartment's x and y come. The map is set to zoom 12 at
     * once, then animated to 15, so it visibly zooms in on the point.
     */
    private void moveBaiduMap(double lon, double lat) {
        LatLng point = new LatLng(lat, lon);
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Holds the last POI icon chosen; the two-argument setBaiduMapDot uses its own local
     * descriptor instead.
     */
    private BitmapDescriptor bitmap;

    /**
     * Unlike the two-argument overload, this one takes the latitude first. poi
     * must not be null. A type outside 1 to 10 reuses the icon from the previous call, because
     * bitmap is a field.
     */
    private void setBaiduMapDot(double lat, double lon, int type, PoiInfo poi) {
        LatLng point = new LatLng(lat, lon);
        ContentUtil.makeLog(lat + ";", lon + "");
        switch (type) {
            case 1:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.metro_landmark_icon);
                break;
            case 2:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.bus_landmark_icon);
                break;
            case 3:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.bank_landmark_icon);
                break;
            case 4:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.hospital_landmark_icon);
                break;
            case 5:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.attraction_landmark_icon);
                break;
            case 6:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.shopping_landmark_icon);
                break;
            case 7:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.catering_landmark_icon);
                break;
            case 8:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.bar_landmark_icon);
                break;
            case 9:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.cinema_landmark_icon);
                break;
            case 10:
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.game_landmark_icon);
                break;
            default:
                break;
        }
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        Marker mark = (Marker) (mBaiduMap.addOverlay(option));
        // The "info" key must match the one the marker click listener looks up, or no name window
        // opens for this marker.
        Bundle bundle = new Bundle();
//info必须实现序列化接口
        MapDotInfoBean info = new MapDotInfoBean();
        info.setLat(lat);
        info.setLon(lon);
        info.setName(poi.name);
        info.setAdress(poi.address);
        bundle.putSerializable("info", info);
        mark.setExtraInfo(bundle);
    }

    /**
     * Each tap searches the first result page (pageNum 0) within 5000 metres of the apartment;
     * results come back later through poiListener, not here.
     */
    public void setLabelListeners(View view, final String keyword, final int seltype) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentUtil.makeLog("按钮" + seltype, hotelY + ":" + hotelX);
                // Set before the search starts so the result listener picks the icon for this
                // category.
                HotelMapActivity.this.seltype = seltype;
                mPoiSearch.searchNearby(new PoiNearbySearchOption()
                        .location(new LatLng(hotelY, hotelX))
                        .radius(5000)
                        .keyword(keyword)
                        .pageNum(0));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // The POI search is released along with the map, and the receiver registered in setupViews
        // is removed here.
        mPoiSearch.destroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * Called with the result of the drivingSearch started by the route button; a null result or
     * any error gives a short toast and draws nothing.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有歧义时不绘制路线
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first suggested route line is kept and drawn, even when the result holds
            // several.
            route = result.getRouteLines().get(0);
            DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
            routeOverlay = overlay;
            // Hands marker clicks to the route overlay, which is passed to
            // setOnMarkerClickListener in place of the POI listener set in setListeners.
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(result.getRouteLines().get(0));
            overlay.addToMap();
            // Adjusts the zoom and centre so that the whole route fits on screen.
            overlay.zoomToSpan();
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Supplies the start and end icons for the route overlay; both depend on the shared
     * useDefaultIcon field, and getStartMarker returns null in every case.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                // Uses the apartment end icon only while useDefaultIcon is true; otherwise null is
                // returned.
                return BitmapDescriptorFactory.fromResource(R.drawable.gongyu_end_icon);
            }
            return null;
        }

    }

    /**
     * 构造广播监听类
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * Logs every broadcast action received, which can only be one of the two actions
         * registered in setupViews.
         */
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ContentUtil.makeLog("百度地图反馈", action);
            if (action
                    .equals("permission check error")) {
            }
        }
    }

    /**
     * Longitude first, as moveBaiduMap: pass (hotelX, hotelY). This marker has no extra info, so
     * tapping it opens nothing. The name window is skipped when the apartment name is null.
     */
    private void setBaiduMapDot(double lon, double lat) {

        LatLng point = new LatLng(lat, lon);
        ContentUtil.makeLog(lon + ";", lat + "");
        // The apartment gets its own fixed icon, unlike the POI markers, whose icon depends on
        // seltype.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_cateid_10);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        // The name label comes from the bean passed in the intent, not from a search result.
        String name = bean.getAPARTMENTNAME();
        if (name != null) {
            final TextView tv = new TextView(getApplicationContext());
            tv.setBackgroundResource(R.drawable.corner_blue_bg);
            tv.setText(name);
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setTextSize(14);
            tv.setMaxWidth(BitmapUtils.dip2px(HotelMapActivity.this, 150));
            tv.setSingleLine(true);
            int pad = BitmapUtils.dip2px(HotelMapActivity.this, 5);
            tv.setPadding(pad, pad, pad, pad);
            LatLng pt = new LatLng(lat, lon);
            // Opens the name window 60 pixels above the apartment point when the map is first set
            // up and after each successful POI result, since both paths call this method.
            InfoWindow mInfoWindow = new InfoWindow(tv, pt, -60);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }
}
