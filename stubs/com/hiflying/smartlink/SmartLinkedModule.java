package com.hiflying.smartlink;

// Stand-in for the HiFlying smartlink SDK (not on Maven Central): the module that joined the network.
public class SmartLinkedModule {

    private final String mMac;
    private final String mIp;

    public SmartLinkedModule(String mac, String ip) {
        mMac = mac;
        mIp = ip;
    }

    /**
     * The module is known by its MAC.
     */
    public String getId() {
        return mMac;
    }

    public String getMac() {
        return mMac;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule [mac=" + mMac + ", ip=" + mIp + "]";
    }
}
