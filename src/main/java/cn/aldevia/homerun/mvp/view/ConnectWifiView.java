/*
 * Declares callbacks asking the user to connect to Wi-Fi and showing the current SSID.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface ConnectWifiView extends MvpBaseView {
    void showShouldConnectWifi();

    void showCurrentSSID(String ssid);

}
