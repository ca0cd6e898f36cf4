/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby search over a small table of its own: the places whose kind or name holds the keyword,
 * within the radius of the point, nearest first, ten a page. The answer comes later on the main
 * thread, as the SDK's does.
 */
public class PoiSearch {

    private static final int PAGE_SIZE = 10;

    /** kind, name, address, latitude, longitude */
    private static final String[][] PLACES = {
            {"地铁站", "人民广场地铁站", "黄浦区人民大道", "31.2329", "121.4752"},
            {"地铁站", "南京西路地铁站", "静安区南京西路", "31.2353", "121.4591"},
            {"公交", "西藏中路公交站", "黄浦区西藏中路", "31.2318", "121.4795"},
            {"银行", "工商银行黄浦支行", "黄浦区九江路", "31.2361", "121.4802"},
            {"银行", "建设银行浦东分行", "浦东新区世纪大道", "31.2286", "121.5275"},
            {"医院", "黄浦区中心医院", "黄浦区四川中路", "31.2385", "121.4863"},
            {"景点", "外滩", "黄浦区中山东一路", "31.2400", "121.4905"},
            {"景点", "豫园", "黄浦区安仁街", "31.2272", "121.4921"},
            {"购物", "来福士广场", "黄浦区西藏中路", "31.2338", "121.4766"},
            {"餐饮", "南京路美食广场", "黄浦区南京东路", "31.2348", "121.4785"},
            {"酒吧", "新天地酒吧街", "黄浦区太仓路", "31.2196", "121.4748"},
            {"影院", "大光明电影院", "黄浦区南京西路", "31.2352", "121.4706"},
            {"运动", "静安体育中心", "静安区康定路", "31.2337", "121.4442"},
            {"运动", "虹口足球场", "虹口区东江湾路", "31.2722", "121.4783"},
            {"购物", "七宝万科广场", "闵行区漕宝路", "31.1619", "121.3548"},
    };

    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always answers true and sends nothing out; unlike the Baidu SDK, which asks Baidu's online
     * place search, this one matches the keyword only against the fixed PLACES table in memory.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        final List<Double> distances = new ArrayList<Double>();
        for (String[] place : PLACES) {
            if (!place[0].contains(option.keyword) && !place[1].contains(option.keyword)) {
                continue;
            }
            PoiInfo poi = new PoiInfo();
            poi.name = place[1];
            poi.address = place[2];
            poi.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            double d = distance(option.location, poi.location);
            if (d > option.radius) {
                continue;
            }
            int i = 0;
            while (i < distances.size() && distances.get(i) <= d) {
                i++;
            }
            distances.add(i, d);
            found.add(i, poi);
        }
        int from = Math.min(found.size(), option.pageNum * PAGE_SIZE);
        final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** Metres between two points on the earth's surface. */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The distance uses a sphere of radius 6371000 metres.
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
