// Stand-in for the NV camera SDK's Defines (com.macrovideo.sdk.defines): written from the app's calls only.
// The values are the stand-in's own; the app only passes them on.
package com.macrovideo.sdk.defines;

public class Defines {

    // A camera's address on its own access point.
    public static final String AP_MODE_IP = "192.168.1.1";
    public static final int _MRPort = 8800;
    public static final int SERVER_SAVE_TYPE_ADD = 1;
}
