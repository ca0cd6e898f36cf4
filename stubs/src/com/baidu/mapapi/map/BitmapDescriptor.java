/* Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): only the members the app calls. */
package com.baidu.mapapi.map;

/** A marker icon: the drawable it is made from. Two descriptors of one drawable are equal. */
public class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resId == resId;
    }

    @Override
    public int hashCode() {
        return resId;
    }
}
