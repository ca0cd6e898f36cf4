/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** The places a search found. */
public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois = new ArrayList<PoiInfo>();

    PoiResult(List<PoiInfo> pois) {
        this.pois.addAll(pois);
        error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    @Override
    public String toString() {
        return "PoiResult " + error + " " + pois.size();
    }
}
