/*
 * Runs the phone's location lookup through the location SDK's LocationClient behind one shared
 * instance. initLocation must come before start, since start uses the client it creates. Each fix
 * is written to static fields of ApplicationEx and then handed to the listener, if one is set.
 * With once set, the client stops after the first fix.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.priteren.smart.freezer.ApplicationEx;

/**
 * 定位工具：initLocation 建立定位客户端，start 开始定位，结果交给 GetLocationResultListener
 */
public class GetLocationUtil {

    public static final String TAG = "GetLocationUtil";

    /**
     * Created lazily and never cleared, so the client and the listener outlive the screen that set
     * them.
     */
    private static GetLocationUtil mInstance;

    public LocationClient mLocationClient;
    public GetLocationResultListener mListener;
    // 只定位一次，收到结果后停止
    public boolean mOnce;

    public static GetLocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new GetLocationUtil();
        }
        return mInstance;
    }

    public void initLocation(Context context, boolean needAddress) {
        // The application context keeps the client from holding an Activity; each call makes a new
        // client and registers a new callback on it.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Coordinate type string passed to the SDK; the latitude and longitude read in the
        // callback come in that system.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(needAddress);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // stop runs before the result is handled, so a one-shot lookup ends even if the
                // listener throws.
                if (mOnce) {
                    mLocationClient.stop();
                }
                // The phone's last fix: the install check and the install address read it from ApplicationEx
                if (location != null) {
                    ApplicationEx.lat = location.getLatitude();
                    ApplicationEx.lng = location.getLongitude();
                    ApplicationEx.myAdress = location.getAddrStr();
                }
                // Without a listener the fix is only stored.
                if (mListener == null) {
                    return;
                }
                if (location == null) {
                    mListener.onFaile();
                } else {
                    mListener.onSuccess(location);
                }
            }
        });
    }

    public void setGetLocationResultListener(GetLocationResultListener listener) {
        mListener = listener;
    }

    public void start(boolean once) {
        mOnce = once;
        mLocationClient.start();
    }

    public interface GetLocationResultListener {
        void onSuccess(BDLocation bdLocation);

        void onFaile();
    }
}
