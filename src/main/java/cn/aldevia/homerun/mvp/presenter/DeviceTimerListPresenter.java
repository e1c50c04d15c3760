/*
 * Presents a device's timer list: it loads timers from the device through CmdManager, falls back
 * to a per-device cache when loading fails, and hands the non-empty timers to TimerManager2 and
 * the view. A small state machine switches the view between normal and edit modes. Delete and
 * enable actions run through DeleteTimerUsecase and UpdateTimerUsecase, and their success or
 * failure flags are handled on the UI bus, which onActivityCreate registers with. setDevice and
 * setACache must be called before refreshTimerList, since loading dereferences both.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.homerun.manager.TimerManager2;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.mvp.usecase.DeleteTimerUsecase;
import cn.aldevia.homerun.mvp.usecase.UpdateTimerUsecase;
import cn.aldevia.homerun.mvp.view.DeviceTimerListView;
import cn.aldevia.homerun.protocol.CmdConstant;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.util.ACache;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.event.State;
import com.legendmohe.rappid.event.StateMachine;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DeviceTimerListPresenter extends MvpBaseActivityPresenter<DeviceTimerListView> {

    private static final String TAG = DeviceTimerListPresenter.class.getSimpleName();

    /**
     * Device whose timers are shown; refreshTimerList does nothing while it is null.
     */
    private Device mDevice;
    private ACache aCache;

    public enum StateEvent {
        TURN_INTO_EDIT,
        BACK_TO_NORMAL
    }

    private StateMachine mStateMachine;

    /**
     * Position of the timer being toggled in TimerManager2's list. doEnableTimer replaces the
     * element at this position, so it must lie between 0 and size minus 1, or the list throws
     * IndexOutOfBoundsException.
     */
    private int index;

    public DeviceTimerListPresenter(DeviceTimerListView view) {
        super(view);

        setupStateMachine();
    }

    /**
     * Only two links exist: normal goes to edit on TURN_INTO_EDIT, and edit goes back on
     * BACK_TO_NORMAL. The machine starts in normal.
     */
    private void setupStateMachine() {
        mStateMachine = new StateMachine();

        EditState editState = new EditState();
        NormalState normalState = new NormalState();
        mStateMachine.addState(editState);
        mStateMachine.addState(normalState);

        editState.linkTo(normalState, StateEvent.BACK_TO_NORMAL);
        normalState.linkTo(editState, StateEvent.TURN_INTO_EDIT);

        mStateMachine.start(normalState);
    }

    public class NormalState extends State {

        public NormalState() {
            super("NormalState");
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            // The view is switched only when arriving from the edit state; entering from anywhere
            // else leaves the view untouched.
            if (fromState.isEqualState(EditState.class)) {
                if (isViewAttached()) {
                    getView().showNormalState();
                }
            }
        }
    }

    public class EditState extends State {

        public EditState() {
            super("EditState");
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            if (fromState.isEqualState(NormalState.class)) {
                if (isViewAttached()) {
                    getView().showEditState();
                }
            }
        }
    }

    @Override
    public void onActivityCreate() {
        BusProvider.getUIBusInstance().register(this);
    }

    /**
     * Shows the loading indicator and then starts the asynchronous load. With no device set, it
     * neither shows progress nor loads.
     */
    public void refreshTimerList() {
        if (mDevice != null) {
            if (isViewAttached()) {
                getView().showStartLoadingTimer();
            }
            getTimerList();
        }
    }

    @Override
    public void onActivityDestory() {
        BusProvider.getUIBusInstance().unregister(this);
        CmdManager.getInstance().cancelTask(CmdConstant.CmdType.D_CMD_TYPE_GET_MEAL_INFO);
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    public Device getDevice() {
        return mDevice;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setACache(ACache cache){
        aCache = cache;
    }

    /**
     * Maps the delete and update usecase flags received on the UI bus to view feedback; any other
     * flag is ignored.
     */
    @Subscribe
    public void onLoadTImerListEvent(MvpBaseEvent event){
        if(event.getFlag() == DeleteTimerUsecase.Event.SUCCESS){
            if (isViewAttached()) {
                getView().showFinishDeletingTimer();
            }
        }else if(event.getFlag() == DeleteTimerUsecase.Event.FAIL){
            if (isViewAttached()) {
                getView().showErrorDeletingTimer();
            }
        }else if(event.getFlag() == UpdateTimerUsecase.Event.SUCCESS){
            if (isViewAttached()) {
                getView().showSuccessUpdatingTimer(null);
            }
        }else if(event.getFlag() == UpdateTimerUsecase.Event.FAIL){
            if (isViewAttached()) {
                getView().showFailUpdatingTimer(null);
            }
        }
    }

    public void doTurnIntoEditState() {
        mStateMachine.postEvent(StateEvent.TURN_INTO_EDIT);
    }

    public void doBackToNormalState() {
        mStateMachine.postEvent(StateEvent.BACK_TO_NORMAL);
    }

    public void doDeleteTimer(List<Timer> timerList) {
        if (isViewAttached()) {
            getView().showStartDeletingTimer(null);
        }
        new DeleteTimerUsecase(mDevice).execute(timerList);
    }

    /**
     * Does nothing when the timer already has the requested state. Otherwise it edits a copy of
     * TimerManager2's list, so the manager's own list stays as loaded, puts the changed timer at
     * index and sends the whole list. For example, with four timers and index 2, the list sent
     * still has four timers, with slot 2 replaced.
     */
    public void doEnableTimer(boolean enable, Timer timer) {
        if (enable == timer.isEnabled()) {
            return;
        }
        timer.setEnabled(enable);
        List<Timer> mList = new ArrayList<>(TimerManager2.getInstance().getAllTimer());
        mList.remove(index);
        mList.add(index, timer);
        new UpdateTimerUsecase(mDevice).execute(mList);
    }

    private void getTimerList(){
        // Failures are retried through RetryWithDelay before onError runs, and results are
        // delivered on the schedulers from RxUtil.applySchedulers.
        Observable.create(CmdManager.getInstance().getTimerList(mDevice.getXDevice()))
                .compose(RxUtil.<Timer[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<Timer[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isViewAttached()){
                            // Falls back to the timers last cached under the device's MAC address,
                            // which were stored as an array and are copied element by element into
                            // a Timer array.
                            Object[] o = (Object[]) aCache.getAsObject(mDevice.getXDevice().getMacAddress());
                            if(o != null){
                                Timer[] timers = new Timer[o.length];
                                for(int i = 0;i<timers.length;i++){
                                    timers[i] = (Timer) o[i];
                                }
                                handleTimeArray(timers);
                            }else{
                                // No cached copy exists, so the load is reported as failed.
                                getView().showErrorLoadingTimer();
                            }
                        }
                    }

                    // Each successful reply overwrites the device's cached copy, so a later failed
                    // load shows the most recent timers.
                    @Override
                    public void onNext(Timer[] timers) {
                        // cache for 30 days
                        aCache.put(mDevice.getXDevice().getMacAddress(),timers,2592000);
                        handleTimeArray(timers);
                    }
                });
    }

    /**
     * Rebuilds TimerManager2 from scratch, keeping the array order, so timers from an earlier load
     * never mix with this one; the view then gets the manager's full list.
     */
    private void handleTimeArray(Timer[] timers){
        TimerManager2.getInstance().clearAll();
        for (int i = 0; i < timers.length; i++) {
            byte[] bytes = timers[i].toBytes();
            // all-zero timers are empty slots and are skipped
            byte[] initBytes = new byte[bytes.length];
            if (!Arrays.equals(bytes,initBytes)) {
                TimerManager2.getInstance().addTimer(timers[i]);
            }
        }
        if(isViewAttached())  {
            getView().showSuccessLoadingTimer(TimerManager2.getInstance().getAllTimer());
        }
    }


}
