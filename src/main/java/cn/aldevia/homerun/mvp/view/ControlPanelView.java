/*
 * Declares one callback that receives a battery value as an int.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface ControlPanelView extends MvpBaseView {
    void showBatteryUpdate(int data);
}
