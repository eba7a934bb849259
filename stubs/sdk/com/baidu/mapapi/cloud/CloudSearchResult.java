// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public int total;
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<>();
}
