/*
 * Saves a device's timer list through updateTimersLists inherited from AbstUpdateTimerUsecase. The
 * saveSuccess and saveFail overrides turn the outcome into a SUCCESS or FAIL MvpBaseEvent with no
 * payload on the UI bus, where listeners pick it up.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;

import java.util.List;

public class UpdateTimerUsecase extends AbstUpdateTimerUsecase{

    public static enum Event{
        SUCCESS,
        FAIL
    }

    private Device mDevice;

    @Override
    public void saveSuccess() {
        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUCCESS, null));
    }

    @Override
    public void saveFail() {
        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.FAIL, null));
    }

    public UpdateTimerUsecase(Device device) {
        mDevice = device;
    }

    @Override
    public MvpBaseUsecase execute(List<Timer>... lists) {
       // Only the first list is passed on; the device and its XDevice must be non-null here.
       updateTimersLists(mDevice.getXDevice(), lists[0]);
        return this;
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

}
