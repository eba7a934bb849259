// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * Empty here, unlike the SDK's, which sets up the map library.
     */
    public static void initialize(Context context) {}
}
