// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
package io.xlink.wifi.sdk.listener;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;

import java.util.List;

public interface XlinkNetListener {
    void onStart(int code);

    void onLogin(int code);

    void onLocalDisconnect(int code);

    void onDisconnect(int code);

    void onRecvPipeData(short pipeId, XDevice device, byte[] data);

    void onRecvPipeSyncData(short pipeId, XDevice device, byte[] data);

    void onDeviceStateChanged(XDevice device, int status);

    void onDataPointUpdate(XDevice device, List<DataPoint> dataPoints, int i);

    void onEventNotify(EventNotify eventNotify);
}
