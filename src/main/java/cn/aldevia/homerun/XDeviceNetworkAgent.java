/*
 * Sends the XLink connect result for a device to a caller's OnNetListener. checkIsInner starts a
 * connection, and the shared connectDeviceListener turns the result into innerNet, outerNet or
 * enableConnect. The static mOnNetListener links the two, so each per-call callback first sets it
 * to its own listener under a class-wide lock and then forwards.
 */
package cn.aldevia.homerun;

import android.util.Log;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;

public class XDeviceNetworkAgent {
    private final static String TAG = XDeviceNetworkAgent.class.getSimpleName();

    private static XDeviceNetworkAgent xDeviceNetworkAgent;

    /**
     * Lazy singleton without locking; the instance is created on the first call.
     */
    public static XDeviceNetworkAgent getInstance() {
        if (xDeviceNetworkAgent == null) {
            xDeviceNetworkAgent = new XDeviceNetworkAgent();
        }
        return xDeviceNetworkAgent;
    }

    public void checkIsInner(XDevice xDevice, OnNetListener onNetListener) {
        // Each connect gets its own listener, so every call's results reach the listener passed
        // with it. A negative return from connectDevice reports enableConnect immediately.
        this.mOnNetListener = onNetListener;
        final OnNetListener callListener = onNetListener;
        int result = XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), -1, new ConnectDeviceListener() {
            @Override
            public void onConnectDevice(XDevice device, int connectResult) {
                synchronized (XDeviceNetworkAgent.class) {
                    mOnNetListener = callListener;
                    connectDeviceListener.onConnectDevice(device, connectResult);
                }
            }
        });
        if (result < 0 && onNetListener != null) {
            onNetListener.enableConnect();
        }
    }

    /**
     * Shared by every call; checkIsInner writes it and connectDeviceListener reads it.
     */
    static OnNetListener mOnNetListener;

    /**
     * Callbacks for connect result 0 (innerNet), result 1 (outerNet), and any other result or a
     * failed start (enableConnect).
     */
    public interface OnNetListener {

        void innerNet();

        void outerNet();

        void enableConnect();
    }

    private ConnectDeviceListener connectDeviceListener = new ConnectDeviceListener() {

        @Override
        public void onConnectDevice(XDevice xDevice, int result) {
            Log.d(TAG, "onConnectDevice() called with: xDevice = [" + xDevice + "], result = [" + result + "]");
            String tips;
            // Result 1 is logged as control through the cloud and 0 as control over the local
            // network. Each listener call is skipped when mOnNetListener is null.
            switch (result) {
                case 1:
                    tips = "正在通过云端控制设备(" + xDevice.getMacAddress() + ")";
                    Log.d(TAG, "onConnectDevice: " + tips);
                    if (mOnNetListener != null) {
                        mOnNetListener.outerNet();
                    }
                    break;
                case 0:
                    tips = "正在局域网控制设备(" + xDevice.getMacAddress() + ")";
                    Log.d(TAG, "onConnectDevice: " + tips);
                    if (mOnNetListener != null) {
                        mOnNetListener.innerNet();
                    }
                    break;
                default:
                    if (mOnNetListener != null) {
                        mOnNetListener.enableConnect();
                    }
                    break;
            }
        }
    };
}
