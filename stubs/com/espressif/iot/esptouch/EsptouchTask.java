package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import standin.devices.WifiDeviceStandIn;

/**
 * Stand-in for the Espressif esptouch SDK's EsptouchTask (not on Maven Central). It sends nothing
 * on the network: the Wi-Fi module stand-in on this machine answers. With the SSID and password it
 * expects, the result is a success carrying the module's MAC and address; otherwise no module
 * answers and the result is a failure, reported at once instead of after the SDK's wait.
 */
public class EsptouchTask implements IEsptouchTask {

    public static final String TAG = "EsptouchTask";

    private final byte[] mApSsid;
    private final byte[] mApPassword;
    private IEsptouchListener mListener;
    private volatile boolean mInterrupted;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        mApSsid = apSsid;
        mApPassword = apPassword;
    }

    /**
     * Broadcast or multicast packets: the stand-in sends none, and the module does not need the
     * access point's BSSID either.
     */
    @Override
    public void setPackageBroadcast(boolean broadcast) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        mListener = listener;
    }

    /**
     * One module stand-in exists, so at most one result comes back whatever count is asked.
     */
    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        Charset utf8 = Charset.forName("UTF-8");
        if (mInterrupted) {
            results.add(new Result(false, true, null, null));
        } else if (WifiDeviceStandIn.joins(new String(mApSsid, utf8), new String(mApPassword, utf8))) {
            InetAddress address = null;
            try {
                address = InetAddress.getByName(WifiDeviceStandIn.ip);
            } catch (UnknownHostException e) {
                Log.e(TAG, "bad module address " + WifiDeviceStandIn.ip, e);
            }
            Result result = new Result(true, false, WifiDeviceStandIn.mac, address);
            results.add(result);
            if (mListener != null) {
                mListener.onEsptouchResultAdded(result);
            }
        } else {
            results.add(new Result(false, false, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        mInterrupted = true;
    }

    private static class Result implements IEsptouchResult {
        private final boolean mSuc;
        private final boolean mCancelled;
        private final String mBssid;
        private final InetAddress mInetAddress;

        private Result(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
            mSuc = suc;
            mCancelled = cancelled;
            mBssid = bssid;
            mInetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return mSuc;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public String getBssid() {
            return mBssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return mInetAddress;
        }
    }
}
