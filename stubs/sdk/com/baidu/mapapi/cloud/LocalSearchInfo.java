// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.cloud;

public class LocalSearchInfo {
    public String ak;
    public int geoTableId;
    public String q;
    public String region;
    public int pageIndex;
    public int pageSize;
}
