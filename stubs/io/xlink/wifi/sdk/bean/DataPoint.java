// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
// The app names this type in a listener signature and reads nothing from it.
package io.xlink.wifi.sdk.bean;

public class DataPoint {
}
