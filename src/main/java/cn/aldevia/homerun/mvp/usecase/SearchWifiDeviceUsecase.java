/*
 * Implements the usecase interface with no behaviour: execute returns null, and stop and cancel do
 * nothing.
 */
package cn.aldevia.homerun.mvp.usecase;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;

public class SearchWifiDeviceUsecase implements MvpBaseUsecase<String> {
    @Override
    public MvpBaseUsecase execute(String... params) {
        return null;
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }
}
