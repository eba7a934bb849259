// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.cloud;

import java.util.HashMap;
import java.util.Map;

public class CloudPoiInfo {
    public String title;
    public double latitude;
    public double longitude;
    public String tags;
    /** The table's own columns. */
    public Map<String, Object> extras = new HashMap<>();
}
