// Stand-in for the Baidu Android SDK: what the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Draws nothing: keeps what it is handed, so that a host can read the map and play taps on it. */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final List<Marker> markers = new ArrayList<>();
    private InfoWindow infoWindow;
    private MapStatus mapStatus = new MapStatus(null, 12);
    private MyLocationData locationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    public void clear() {
        markers.clear();
        infoWindow = null;
    }

    public void addOverlay(OverlayOptions options) {
        MarkerOptions o = (MarkerOptions) options;
        markers.add(new Marker(o.position, o.icon, o.title));
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** A status without a zoom keeps the current one. */
    public void setMapStatus(MapStatusUpdate update) {
        MapStatus s = update.status;
        mapStatus = new MapStatus(s.target, Float.isNaN(s.zoom) ? mapStatus.zoom : s.zoom);
    }

    /**
     * Applies at once, unlike the SDK, which animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {}

    /**
     * Ignored here, so location data is kept either way, unlike the SDK, which draws it only while
     * enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {}

    public void setTrafficEnabled(boolean enabled) {}

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Plays a tap on a marker. */
    public void click(Marker marker) {
        markerClickListener.onMarkerClick(marker);
    }

    /** Plays a tap on the map where no marker is. */
    public void click(LatLng latLng) {
        mapClickListener.onMapClick(latLng);
    }
}
