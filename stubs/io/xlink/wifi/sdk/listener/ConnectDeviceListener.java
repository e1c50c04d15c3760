// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;

public interface ConnectDeviceListener {
    void onConnectDevice(XDevice device, int result);
}
