// Stand-in for the Hi-Flying SmartLink Wi-Fi provisioning library (com.hiflying.smartlink): written from the app's
// calls only. The Wi-Fi module of a feeder that joined the Wi-Fi being provisioned.
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String mMac;
    private final String mSsid;

    public SmartLinkedModule(String mac, String ssid) {
        mMac = mac;
        mSsid = ssid;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mMac + ", ssid=" + mSsid + "}";
    }
}
