/*
 * Declares callbacks for saving or creating a device timer, including a conflict callback that
 * receives the conflicting Timer.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface DeviceTimerInfoView extends MvpBaseView {
    void showStartSavingTimer();

    void showErrorSavingTimer();

    void showTimerConflict(Timer timer);

    void showStartCreatingTimer();

    void showFinishCreatingTimer();

    void showFinishSavingTimer();

    void showErrorCreatingTimer();
}
