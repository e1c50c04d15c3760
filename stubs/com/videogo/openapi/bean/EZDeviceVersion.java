// Stand-in for the Ezviz open SDK's EZDeviceVersion (com.videogo.openapi.bean): written from the app's calls only.
package com.videogo.openapi.bean;

public class EZDeviceVersion {

    private final String mCurrentVersion;
    private final String mNewestVersion;
    private final int mIsNeedUpgrade;

    public EZDeviceVersion(String currentVersion, String newestVersion, int isNeedUpgrade) {
        mCurrentVersion = currentVersion;
        mNewestVersion = newestVersion;
        mIsNeedUpgrade = isNeedUpgrade;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public String getNewestVersion() {
        return mNewestVersion;
    }

    /**
     * Non-zero when the newest version differs from the current one.
     */
    public int getIsNeedUpgrade() {
        return mIsNeedUpgrade;
    }
}
