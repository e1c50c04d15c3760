/*
 * Declares callbacks for a timer list screen: edit and normal state, loading, and per-timer update
 * and deletion outcomes.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.mvp.MvpBaseView;

import java.util.List;

public interface DeviceTimerListView extends MvpBaseView {
    void showEditState();

    void showNormalState();

    void showStartLoadingTimer();

    void showSuccessLoadingTimer(List<Timer> loadedTimerList);

    void showErrorLoadingTimer();

    /**
     * The update callbacks receive the affected Timer, while the delete error and finish callbacks
     * receive none.
     */
    void showStartUpdatingTimer(Timer timer);

    void showFailUpdatingTimer(Timer timer);

    void showSuccessUpdatingTimer(Timer timer);

    void showStartDeletingTimer(Timer deletedTimer);

    void showErrorDeletingTimer();

    void showFinishDeletingTimer();
}
