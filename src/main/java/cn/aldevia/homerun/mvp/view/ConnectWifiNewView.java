/*
 * Declares callbacks for a Wi-Fi connection and subscription flow: scan and subscription timeouts,
 * success, failures with codes, network errors, a verify-code prompt and a countdown.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

import io.xlink.wifi.sdk.XDevice;

public interface ConnectWifiNewView extends MvpBaseView{
    void scanTimeOut();
    void subscribeFail(XDevice initXdevice, int errorCode);
    void enzSubscirbeFail(int errorCode);
    void subscribeSuccess(XDevice initXdevice);
    void inputVertifyCode();
    void subscribeTimeout();
    void netWorkError(XDevice initXdevice);
    /**
     * Receives the current second together with a second value named lastTime.
     */
    void countdown(int second, int lastTime);
    void subscribeUnauth(XDevice device);
    void subscribeMethodFail(XDevice device, int errorCode);
}
