// Stand-in for the Umeng share SDK (com.umeng.socialize): a share service, accepts the app's calls.
package com.umeng.socialize;

/**
 * Takes the share platforms' keys. There is no share service here to use them.
 */
public class PlatformConfig {

    /**
     * Empty body drops the keys, unlike Umeng, which stores them for sharing.
     */
    public static void setWeixin(String id, String secret) {
    }

    public static void setSinaWeibo(String key, String secret) {
    }
}
