// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
// A device as the SDK reports it (from a LAN scan or from XlinkAgent.JsonToDevice). Two XDevices with the same MAC
// are the same device.
package io.xlink.wifi.sdk;

import java.io.Serializable;

public class XDevice implements Serializable {

    private final String mMacAddress;
    private final int mDeviceId;
    private final String mProductId;
    private int mAccessKey;
    private int mSubKey;
    // versions carried through the JSON form: Wi-Fi module hardware, MCU hardware and MCU firmware
    final int mVersion;
    final int mMcuHardVersion;
    final int mMcuSoftVersion;

    XDevice(String macAddress, int deviceId, String productId, int accessKey,
            int version, int mcuHardVersion, int mcuSoftVersion) {
        mMacAddress = macAddress;
        mDeviceId = deviceId;
        mProductId = productId;
        mAccessKey = accessKey;
        mVersion = version;
        mMcuHardVersion = mcuHardVersion;
        mMcuSoftVersion = mcuSoftVersion;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public String getProductId() {
        return mProductId;
    }

    /**
     * -1 while no access key is set on the device.
     */
    public int getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(int accessKey) {
        mAccessKey = accessKey;
    }

    public void setSubKey(int subKey) {
        mSubKey = subKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XDevice && mMacAddress.equals(((XDevice) o).mMacAddress);
    }

    @Override
    public int hashCode() {
        return mMacAddress.hashCode();
    }

    @Override
    public String toString() {
        return "XDevice{mac=" + mMacAddress + ", deviceId=" + mDeviceId + ", productId=" + mProductId
                + ", mcuSoftVersion=" + mMcuSoftVersion + "}";
    }
}
