// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view: the map's drawing is the SDK's native renderer. */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {}

    public void showScaleControl(boolean show) {}

    /**
     * These do nothing here, unlike the SDK's MapView, which resumes, pauses and frees its map.
     */
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
