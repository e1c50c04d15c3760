// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
// A notification pushed by the cloud; the app switches on messageType and parses notifyData.
package io.xlink.wifi.sdk.bean;

import java.nio.charset.StandardCharsets;

public class EventNotify {
    public int messageType;
    public byte[] notifyData;

    @Override
    public String toString() {
        return "EventNotify{messageType=" + messageType + ", notifyData="
                + (notifyData == null ? null : new String(notifyData, StandardCharsets.UTF_8)) + "}";
    }
}
