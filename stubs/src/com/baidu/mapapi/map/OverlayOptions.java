/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.map;

/** Describes an overlay; the map makes the overlay from it. */
public abstract class OverlayOptions {

    abstract Overlay create();
}
