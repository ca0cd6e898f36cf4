/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** The stand-in makes no detail searches; the type is only named by listeners. */
public class PoiDetailResult extends SearchResult {
}
