/*
 * Declares callbacks for remaining food amount, manual feeding and bowl control; errors arrive as
 * Throwables.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface PetFeedManualView extends MvpBaseView {
    void showRemainFoodAmount(short amount);
    void showErrorRefreshRemainFoodAmount(Throwable e);
    void showFeedManualSuccess(byte amount);
    void showFeedManualError(Throwable e);
    /**
     * isClose and which carry the bowl action and the bowl targeted.
     */
    void showControlBowlSuccess(boolean isClose,byte which);
    void showControlBowlError(Throwable e);
}
