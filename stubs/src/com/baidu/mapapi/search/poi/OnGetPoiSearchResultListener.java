/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
