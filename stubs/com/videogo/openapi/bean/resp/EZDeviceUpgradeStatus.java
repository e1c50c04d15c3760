// Stand-in for the Ezviz open SDK's EZDeviceUpgradeStatus (com.videogo.openapi.bean.resp): written from the app's
// calls only.
package com.videogo.openapi.bean.resp;

public class EZDeviceUpgradeStatus {

    private final int mUpgradeStatus;
    private final int mUpgradeProgress;

    public EZDeviceUpgradeStatus(int upgradeStatus, int upgradeProgress) {
        mUpgradeStatus = upgradeStatus;
        mUpgradeProgress = upgradeProgress;
    }

    /**
     * 0 upgrading, 2 done, -1 no upgrade has run.
     */
    public int getUpgradeStatus() {
        return mUpgradeStatus;
    }

    /**
     * 0..100.
     */
    public int getUpgradeProgress() {
        return mUpgradeProgress;
    }
}
