// Stand-in for the NV camera SDK's LibContext (com.macrovideo.sdk.media): written from the app's calls only.
// Keeps the server zone chosen for this process; -1 until one is set.
package com.macrovideo.sdk.media;

public class LibContext {

    private static volatile int sZoneIndex = -1;

    public static void SetZoneIndex(int zoneIndex) {
        sZoneIndex = zoneIndex;
    }

    public static int GetZoneIndex() {
        return sZoneIndex;
    }
}
