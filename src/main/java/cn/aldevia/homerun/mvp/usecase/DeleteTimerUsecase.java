/*
 * Sends a device's timer list, with the deleted entries already left out by the caller, through
 * the shared updateTimersLists logic. Success and failure come back only as SUCCESS or FAIL events
 * with no payload on the UI bus.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;

import java.util.List;

public class DeleteTimerUsecase extends AbstUpdateTimerUsecase {

    public enum Event {
        SUCCESS,
        FAIL,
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

    public DeleteTimerUsecase(Device device) {
        mDevice = device;
    }

    @Override
    public MvpBaseUsecase execute(List<Timer> ... params) {

        // The list in params[0] is sent for mDevice's XDevice; any further lists are ignored.
        updateTimersLists(mDevice.getXDevice(), params[0]);

        return this;
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }
}
