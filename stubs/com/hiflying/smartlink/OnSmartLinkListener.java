// Stand-in for the Hi-Flying SmartLink Wi-Fi provisioning library (com.hiflying.smartlink): written from the app's
// calls only.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
