/*
 * There are no tiles and no gestures, so the map cannot be dragged or pinched as the Baidu MapView
 * can, and points are placed linearly by latitude and longitude with no map projection.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapView (not on Maven Central): a plain FrameLayout with no
 * base map. It shows what its BaiduMap holds, scaled to the area of the last map status (else to
 * the bounds of the overlays): polylines and the location dot drawn in onDraw, markers and the
 * info window as child views at their points. Clicking a marker view calls the marker click
 * listener, clicking the info window its listener, a tap elsewhere the map click listener.
 */
public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mInfoWindowView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * The plain view has no zoom or scale controls to show.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    /**
     * No tiles are loaded, so there is nothing to resume or pause.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only the overlays and the info window go, and the BaiduMap stays usable afterwards, whereas
     * the Baidu MapView frees its map on destroy.
     */
    public void onDestroy() {
        mMap.clear();
    }

    void showOverlay(Overlay overlay) {
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            marker.mView = viewOf(marker.mIcon);
            marker.mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marker.mClickable && mMap.mMarkerClickListener != null) {
                        mMap.mMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            addView(marker.mView, new PointLayoutParams(marker.mPosition, 0));
        }
        invalidate();
    }

    void hideOverlay(Overlay overlay) {
        if (overlay.mView != null) {
            removeView(overlay.mView);
            overlay.mView = null;
        }
        invalidate();
    }

    void showInfoWindow(final InfoWindow infoWindow) {
        View view = infoWindow.mView != null ? infoWindow.mView : viewOf(infoWindow.mBitmap);
        if (infoWindow.mListener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoWindow.mListener.onInfoWindowClick();
                }
            });
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new PointLayoutParams(infoWindow.mPosition, infoWindow.mYOffset));
        mInfoWindowView = view;
    }

    void hideInfoWindow() {
        removeView(mInfoWindowView);
        mInfoWindowView = null;
    }

    private View viewOf(BitmapDescriptor bitmap) {
        if (bitmap != null && bitmap.mView != null) {
            return bitmap.mView;
        }
        ImageView image = new ImageView(getContext());
        if (bitmap != null && bitmap.mResId != 0) {
            image.setImageResource(bitmap.mResId);
        }
        return image;
    }

    /**
     * {south, west, north, east} of the area shown, or null when there is nothing to show.
     */
    private double[] area() {
        LatLngBounds bounds = mMap.mBounds;
        if (bounds == null || bounds.southwest == null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mMap.mOverlays) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).mPosition);
                } else if (overlay instanceof Polyline) {
                    for (LatLng point : ((Polyline) overlay).mPoints) {
                        builder.include(point);
                    }
                }
            }
            bounds = builder.build();
            if (bounds.southwest == null) {
                return null;
            }
        }
        return new double[]{bounds.southwest.latitude, bounds.southwest.longitude,
                bounds.northeast.latitude, bounds.northeast.longitude};
    }

    /**
     * The area fills the view less a tenth of its shorter side on each edge; a point-sized area
     * sits in the middle.
     */
    private Point toScreen(double[] area, LatLng point) {
        int pad = Math.min(getWidth(), getHeight()) / 10;
        double latSpan = area[2] - area[0];
        double lngSpan = area[3] - area[1];
        int x = lngSpan > 0 ? pad + (int) ((point.longitude - area[1]) / lngSpan * (getWidth() - 2 * pad)) : getWidth() / 2;
        int y = latSpan > 0 ? pad + (int) ((area[2] - point.latitude) / latSpan * (getHeight() - 2 * pad)) : getHeight() / 2;
        return new Point(x, y);
    }

    private LatLng fromScreen(double[] area, float x, float y) {
        int pad = Math.min(getWidth(), getHeight()) / 10;
        double lng = area[1] + (x - pad) / Math.max(1, getWidth() - 2 * pad) * (area[3] - area[1]);
        double lat = area[2] - (y - pad) / Math.max(1, getHeight() - 2 * pad) * (area[2] - area[0]);
        return new LatLng(lat, lng);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double[] area = area();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PointLayoutParams params = (PointLayoutParams) child.getLayoutParams();
            if (area == null || params.mPoint == null) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            Point p = toScreen(area, params.mPoint);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int bottomY = p.y + params.mYOffset;
            child.layout(p.x - width / 2, bottomY - height, p.x - width / 2 + width, bottomY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] area = area();
        if (area == null) {
            return;
        }
        for (Overlay overlay : mMap.mOverlays) {
            if (!(overlay instanceof Polyline) || !((Polyline) overlay).mVisible) {
                continue;
            }
            Polyline line = (Polyline) overlay;
            mPaint.setColor(line.mColor);
            mPaint.setStrokeWidth(line.mWidth);
            Point last = null;
            for (LatLng point : line.mPoints) {
                Point p = toScreen(area, point);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, mPaint);
                }
                last = p;
            }
        }
        MyLocationData location = mMap.mLocationData;
        if (mMap.mMyLocationEnabled && location != null) {
            Point p = toScreen(area, new LatLng(location.latitude, location.longitude));
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8, mPaint);
        }
    }

    /**
     * Every touch is consumed and only the finger's lift counts, so even a drag ends in a map
     * click; onMapPoiClick is never called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double[] area = area();
        if (event.getAction() == MotionEvent.ACTION_UP && area != null && mMap.mMapClickListener != null) {
            mMap.mMapClickListener.onMapClick(fromScreen(area, event.getX(), event.getY()));
        }
        return true;
    }

    private static class PointLayoutParams extends FrameLayout.LayoutParams {
        final LatLng mPoint;
        final int mYOffset;

        PointLayoutParams(LatLng point, int yOffset) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            mPoint = point;
            mYOffset = yOffset;
        }
    }
}
