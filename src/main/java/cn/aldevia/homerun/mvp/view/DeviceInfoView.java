/*
 * Declares callbacks for removing a device and for an upload with a float progress and an int
 * state.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface DeviceInfoView extends MvpBaseView {
    void showStartRemovingDevice();

    void showFailRemovingDevice();

    void showSuccessRemovingDevice();

    void showStartUpload();
    void refreshProgress(float progress);

    void showAudioUploadState(int state);
}
