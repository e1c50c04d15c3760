/*
 * Handles Wi-Fi entry before a camera is set up. On resume it shows the current SSID, and
 * doConnect passes the entered SSID, password and caller extras to the next screen. That screen
 * depends on the flag set through setCameraBinded: DeviceSearchActivity when true,
 * ConnectCameraActivity otherwise. If Wi-Fi is not connected, the view is asked to prompt for it
 * instead.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import cn.aldevia.homerun.mvp.view.ConnectWifiView;
import cn.aldevia.homerun.ui.module.subscribe.ConnectCameraActivity;
import cn.aldevia.homerun.ui.module.subscribe.DeviceSearchActivity;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.NetworkUtil;

public class ConnectWifiViewPresenter extends MvpBaseActivityPresenter<ConnectWifiView> {

    private final static String TAG = "ConnectWifiViewPresenter";

    /**
     * These keys carry the SSID and password in the Intent extras for the next activity.
     */
    public final static String WIFI_SSID = "WIFI_SSID";
    public final static String WIFI_PASSWORD = "WIFI_PASSWORD";

    public ConnectWifiViewPresenter(ConnectWifiView view) {
        super(view);
    }

    private boolean mCameraBinded;

    @Override
    public void onActivityResume() {
        // The leading and trailing double quotes are removed separately, so "Home" in quotes
        // becomes Home and an unquoted name passes unchanged.
        String ssid = NetworkUtil.getCurrentWifiSSID(getView().getContext());
        if (ssid.startsWith("\"")){
            ssid = ssid.substring(1, ssid.length());
        }
        if (ssid.endsWith("\"")){
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        getView().showCurrentSSID(ssid);
    }

    public void doConnect(String ssid, String password, Bundle extras) {
        if (NetworkUtil.isConnectedWifi(getView().getContext())) {
            Intent intent;
            if (mCameraBinded) {
                intent = new Intent(getView().getContext(), DeviceSearchActivity.class);
                intent.putExtra("from", 0);
            } else {
                intent = new Intent(getView().getContext(), ConnectCameraActivity.class);
            }
            intent.putExtra(WIFI_SSID, ssid);
            intent.putExtra(WIFI_PASSWORD, password);
            // The caller's extras are added after the SSID and password, so any extras with the
            // same keys replace them.
            intent.putExtras(extras);
            getView().getContext().startActivity(intent);
        } else {
            getView().showShouldConnectWifi();
        }
    }

    public void setCameraBinded(boolean cameraBinded) {
        mCameraBinded = cameraBinded;
    }

    public boolean isCameraBinded() {
        return mCameraBinded;
    }

}
