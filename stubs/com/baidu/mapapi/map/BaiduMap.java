package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (not on Maven Central): keeps the overlays added, the
 * info window shown, the area last set by a map status and the location data; its MapView shows
 * them. A tap on a marker view reaches the marker click listener, a tap elsewhere the map click
 * listener.
 */
public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    final List<Overlay> mOverlays = new ArrayList<Overlay>();
    InfoWindow mInfoWindow;
    // The area shown, from the last map status; null until one is set.
    LatLngBounds mBounds;
    MyLocationData mLocationData;
    boolean mMyLocationEnabled;
    OnMarkerClickListener mMarkerClickListener;
    OnMapClickListener mMapClickListener;

    private final MapView mMapView;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mMapView.showOverlay(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlay.mMap = null;
        mOverlays.remove(overlay);
        mMapView.hideOverlay(overlay);
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
            removeOverlay(overlay);
        }
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.showInfoWindow(infoWindow);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.hideInfoWindow();
            mInfoWindow = null;
        }
    }

    /**
     * Bounds are shown as given; a status shows 360 / 2^zoom degrees around its target. A status
     * without a target keeps the area shown.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.mBounds != null) {
            mBounds = update.mBounds;
        } else if (update.mStatus.target != null) {
            LatLng target = update.mStatus.target;
            double half = 180 / Math.pow(2, update.mStatus.zoom);
            mBounds = new LatLngBounds.Builder()
                    .include(new LatLng(target.latitude + half, target.longitude + half))
                    .include(new LatLng(target.latitude - half, target.longitude - half)).build();
        }
        mMapView.requestLayout();
        mMapView.invalidate();
    }

    /**
     * The plain view does not animate: the status is set at once.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mMapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        mMapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }
}
