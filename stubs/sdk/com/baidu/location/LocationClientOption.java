// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.location;

/** Only the scan span is used: the other choices are the device's. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {}

    /**
     * Ignored here, unlike the SDK, which returns fixes in this coordinate type.
     */
    public void setCoorType(String coorType) {}

    public void setIsNeedAddress(boolean need) {}

    public void setNeedDeviceDirect(boolean need) {}

    public void setOpenGps(boolean open) {}

    public void setLocationNotify(boolean notify) {}

    public void setIsNeedLocationDescribe(boolean need) {}

    public void setIsNeedLocationPoiList(boolean need) {}

    public void setIgnoreKillProcess(boolean ignore) {}

    public void SetIgnoreCacheException(boolean ignore) {}

    public void setEnableSimulateGps(boolean enable) {}
}
