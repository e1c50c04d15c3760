/*
 * Creates and updates device timers from a timer-editing screen. setDevice must be called first,
 * because doUpdateTimer and doCreateTimer hand mDevice to the usecase constructors; the view shows
 * a saving or creating state before each usecase starts. Outcomes come back as MvpBaseEvent flags
 * on the UI bus, which the presenter hears only between onActivityStart and onActivityStop. Each
 * flag is mapped to a finish or error view call.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.mvp.usecase.CraeteTimerUsecase;
import cn.aldevia.homerun.mvp.usecase.UpdateTimerUsecase;
import cn.aldevia.homerun.mvp.view.DeviceTimerInfoView;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class DeviceTimerInfoPresenter extends MvpBaseActivityPresenter<DeviceTimerInfoView> {

    private static final String TAG = "TimerTaskViewPresenter";

    /**
     * The device and timer being edited are set together by setDevice and read back through the
     * getters; the save methods use only the device.
     */
    private Device mDevice;
    private Timer mTimer;

    public DeviceTimerInfoPresenter(DeviceTimerInfoView view) {
        super(view);
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStart() {
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public void onActivityStop() {
        BusProvider.getUIBusInstance().unregister(this);
    }

    public void setDevice(Device mDevice,  Timer timer) {
        this.mDevice = mDevice;
        this.mTimer = timer;
    }

    public Device getDevice() {
        return mDevice;
    }

    public Timer getTimer() {
        return mTimer;
    }

    public void doUpdateTimer(List<Timer> schedule){
        if (isViewAttached()) {
            getView().showStartSavingTimer();
        }
        // Both save paths take a list of timers, so one call can carry a whole schedule.
        new UpdateTimerUsecase(mDevice).execute(schedule);
    }

    public void doCreateTimer(List<Timer> timer){
        if (isViewAttached()) {
            getView().showStartCreatingTimer();
        }
        new CraeteTimerUsecase(mDevice).execute(timer);
    }

    @Subscribe
    public void onTimerInfoEditEvent(MvpBaseEvent event){
        if(event.getFlag() == UpdateTimerUsecase.Event.SUCCESS){
            if (isViewAttached()) {
            getView().showFinishSavingTimer();
            }
        }else if(event.getFlag() == UpdateTimerUsecase.Event.FAIL){
            if (getView() != null) {
                getView().showErrorSavingTimer();
            }
        }else if(event.getFlag() == CraeteTimerUsecase.Event.SUCCESS){
            if (isViewAttached()) {
                getView().showFinishCreatingTimer();
            }
        }else if(event.getFlag() == CraeteTimerUsecase.Event.FAIL){
            if (isViewAttached()) {
                getView().showErrorCreatingTimer();
            }
        }
    }
}
