/*
 * Declares callbacks for searching for new devices and subscribing to one. Implementers also
 * receive item clicks, since the interface extends the adapter's OnItemClickedListener.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.homerun.ui.adapter.NewDeviceSearchRecyclerViewAdapter;

import com.legendmohe.rappid.mvp.MvpBaseView;

import io.xlink.wifi.sdk.XDevice;

public interface NewDeviceSearchView extends MvpBaseView, NewDeviceSearchRecyclerViewAdapter.OnItemClickedListener{
    void showBeginSearching();

    void showNewSearchResult(XDevice xdevice);

    void showStopSearchingWithResult();

    void showNewSearchResultNoResult();

    void showSubscribingDevice(XDevice xDeivce);

    void showSubscribeDeviceSucccess();

    /**
     * The code is a boxed Integer, so unlike the int codes elsewhere it can be null.
     */
    void showSubscribeDeviceUnauth(Integer code);

    void showSubscribeDeviceError(int errorCode);

    /**
     * Receives the found device itself rather than an error code.
     */
    void showDeviceAlreadyAuth(XDevice device);

    public void showDefaultSubscribeDeviceFail();

}
