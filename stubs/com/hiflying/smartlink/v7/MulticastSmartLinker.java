package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import standin.devices.WifiDeviceStandIn;

/**
 * Stand-in for the HiFlying smartlink SDK's MulticastSmartLinker (not on Maven Central). It sends
 * nothing on the network: the Wi-Fi module stand-in on this machine answers, after start returns.
 * With the SSID and password it expects, the listener gets onLinked with the module's MAC and
 * address, then onCompleted; otherwise no module answers and it gets onTimeOut. stop() drops an
 * answer not yet delivered.
 */
public class MulticastSmartLinker implements ISmartLinker {

    private static MulticastSmartLinker sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener mListener;
    private Runnable mAnswer;

    public static synchronized MulticastSmartLinker getInstance() {
        if (sInstance == null) {
            sInstance = new MulticastSmartLinker();
        }
        return sInstance;
    }

    /**
     * The mix of packet kinds to send; the stand-in sends none.
     */
    public void setMixType(int mixType) {
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) {
        final boolean joined = WifiDeviceStandIn.joins(ssid, password);
        stop();
        mAnswer = new Runnable() {
            @Override
            public void run() {
                OnSmartLinkListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (joined) {
                    listener.onLinked(new SmartLinkedModule(WifiDeviceStandIn.mac, WifiDeviceStandIn.ip));
                    listener.onCompleted();
                } else {
                    listener.onTimeOut();
                }
            }
        };
        mHandler.post(mAnswer);
    }

    @Override
    public void stop() {
        if (mAnswer != null) {
            mHandler.removeCallbacks(mAnswer);
            mAnswer = null;
        }
    }
}
