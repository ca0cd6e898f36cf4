/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** The stand-in plans driving routes only; this type is only named by listeners. */
public class TransitRouteResult extends SearchResult {
}
