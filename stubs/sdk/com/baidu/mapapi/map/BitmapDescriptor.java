// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    /** The drawable it was made from. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
