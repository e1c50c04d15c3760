/*
 * Declares success and error callbacks for syncing a list of HistoryData.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.homerun.model.HistoryData;

import com.legendmohe.rappid.mvp.MvpBaseView;

import java.util.List;

public interface PetHistoryChartView extends MvpBaseView {
    void onSuccessSyncData(List<HistoryData> data);

    void onErrorSyncData(Throwable throwable);
}
