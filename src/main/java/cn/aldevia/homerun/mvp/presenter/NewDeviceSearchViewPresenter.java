/*
 * Drives a device-discovery screen. A search starts on resume and stops on pause, found devices
 * are collected into a list adapter, and they are then connected. The search runs in one of two
 * modes fixed at construction: a product-id search, or a camera search that also carries a Wi-Fi
 * SSID, password and camera serial number. Results arrive as bus events once onActivityStart has
 * registered the presenter. A two-state machine (idle, searching) turns START/STOP events into
 * view updates. Five seconds after the first device appears, every listed device goes to a
 * bulk-connect usecase, while doConfigDevice connects only the selected one.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.util.Log;

import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.usecase.ConnectNewDevice2Usecase;
import cn.aldevia.homerun.mvp.usecase.ConnectNewDeviceUsecase;
import cn.aldevia.homerun.mvp.usecase.SearchDeviceUsecase;
import cn.aldevia.homerun.mvp.view.NewDeviceSearchView;
import cn.aldevia.homerun.ui.adapter.NewDeviceSearchRecyclerViewAdapter;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.event.State;
import com.legendmohe.rappid.event.StateMachine;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.util.NetworkUtil;
import com.squareup.otto.Subscribe;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class NewDeviceSearchViewPresenter extends MvpBaseActivityPresenter<NewDeviceSearchView> {
    private static final String TAG = "NewDeviceSearch";

    /**
     * Replaced on every doSearch, and stopSearch stops whichever one is current, so stopSearch
     * (and therefore onActivityPause) needs a doSearch to have run first.
     */
    private SearchDeviceUsecase mSearchDeviceUsecase;

    private NewDeviceSearchRecyclerViewAdapter mAdapter;

    private StateMachine mStateMachine;

    public enum SearchEvent {
        START_SEARCHING,
        STOP_SEARCHING,
    }

    /**
     * Mode values for mSearchType: only the four-argument constructor switches to camera mode,
     * otherwise the default is the Wi-Fi/product-id search.
     */
    private final int SEARCH_CAMERA_TYPE = 0;
    private final int SEARCH_WIFI_TYPE = 1;

    private String mPid;
    /**
     * Stays null in product-id mode, and is only passed to the connect usecases in camera mode.
     */
    private final String mCameraSN;

    private String mWifiSSID;
    private String mWifiPwd;

    private int mSearchType = SEARCH_WIFI_TYPE;

    public NewDeviceSearchViewPresenter(NewDeviceSearchView view, String pid) {
        super(view);
        mCameraSN = null;
        mAdapter = new NewDeviceSearchRecyclerViewAdapter(getView());
        mPid = pid;
        setupStateMachine();
    }

    /**
     * Camera mode keeps the SSID and password for the search and the serial number for connecting,
     * and fixes the product id to a configured constant instead of taking one.
     */
    public NewDeviceSearchViewPresenter(NewDeviceSearchView view, String cameraSn, String ssid, String pwd) {
        super(view);

        mCameraSN = cameraSn;
        mWifiSSID = ssid;
        mWifiPwd = pwd;
        mSearchType = SEARCH_CAMERA_TYPE;
        mPid = Config.PRODUCT_ID_EVZ;

        mAdapter = new NewDeviceSearchRecyclerViewAdapter(getView());
        setupStateMachine();
    }

    /**
     * Only two transitions exist: idle to searching on START_SEARCHING and searching to idle on
     * STOP_SEARCHING. Starting in idle means the first START_SEARCHING triggers
     * SearchingState.onEnter, which clears the list.
     */
    private void setupStateMachine() {
        State searchingState = new SearchingState();
        State idleState = new IdleState();

        searchingState.linkTo(idleState, SearchEvent.STOP_SEARCHING);
        idleState.linkTo(searchingState, SearchEvent.START_SEARCHING);

        mStateMachine = new StateMachine();
        mStateMachine.addStates(searchingState, idleState);
        mStateMachine.start(idleState);
    }

    @Override
    public void onActivityStart() {
        // Registering makes the three @Subscribe methods live; events posted while the activity is
        // stopped are not delivered to this presenter.
        BusProvider.getUIBusInstance().register(this);
        // The pending access key held by the connect usecase is cleared both when the screen
        // becomes visible and when it stops, so none carries over between visits.
        ConnectNewDeviceUsecase.cleanPendingAccessKey(getView().getContext());
    }

    @Override
    public void onActivityStop() {
        BusProvider.getUIBusInstance().unregister(this);
        ConnectNewDeviceUsecase.cleanPendingAccessKey(getView().getContext());
    }

    @Override
    public void onActivityDestory() {
        super.onActivityDestory();
        // Stops a bulk connect that is still running and cancels a five-second timer that has not
        // fired yet, so neither touches the adapter or view after destruction.
        if (connectNewDevice2Usecase != null) {
            connectNewDevice2Usecase.stop();
        }
		if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }

    @Override
    public void onActivityResume() {
        // The construction mode picks the overload: a camera search needs the Wi-Fi credentials,
        // and a product search needs only the product id.
        if (mSearchType == SEARCH_CAMERA_TYPE) {
            doSearch(mWifiSSID, mWifiPwd);
        } else {
            doSearch(mPid);
        }
    }

    @Override
    public void onActivityPause() {
        stopSearch();
    }

    public NewDeviceSearchRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public void doSearch(String ssid, String pwd) {
        // START_SEARCHING is posted before the usecase starts, so the machine enters searching and
        // clears the old results before the new search can deliver devices.
        mStateMachine.postEvent(SearchEvent.START_SEARCHING);
        mSearchDeviceUsecase = new SearchDeviceUsecase(getView().getContext(), ssid, pwd).execute();
    }

    public void doSearch(String pid) {
        mStateMachine.postEvent(SearchEvent.START_SEARCHING);
        mSearchDeviceUsecase = new SearchDeviceUsecase(getView().getContext(), mPid).execute();
    }

    public void stopSearch() {
        // Only halts the usecase and posts no STOP_SEARCHING, so the state machine leaves
        // searching only on a timeout or server event.
        mSearchDeviceUsecase.stop();
    }

    public void doConfigDevice() {
        // The search is stopped before connecting so that no further NEW_DEVICE events change the
        // list while the chosen device is being subscribed.
        stopSearch();

        XDevice xdevice = lastSelectedItem();
        if (isViewAttached()) {
            getView().showSubscribingDevice(xdevice);

            // Same split as the bulk connect in delaySubscribe: the camera serial number is passed
            // only in camera mode.
            if (mSearchType == SEARCH_CAMERA_TYPE) {
                new ConnectNewDeviceUsecase(getView().getContext(), mCameraSN, mPid).execute(xdevice);
            } else {
                new ConnectNewDeviceUsecase(getView().getContext(), mPid).execute(xdevice);
            }
        }
    }

    public XDevice lastSelectedItem() {
        return mAdapter.getLastSelectedItem();
    }

    /**
     * Otto dispatches by parameter type, so every posted MvpBaseEvent reaches all three subscriber
     * methods, and each one acts only on its own flags.
     */
    @Subscribe
    public void receiveNewDevice(MvpBaseEvent event) {
        Log.d(TAG, "receiveNewDevice() called with: " + "event.Flag() = [" + event.getFlag() + "]");
        if (event.getFlag() == SearchDeviceUsecase.Event.NEW_DEVICE) {
            XDevice xdevice = (XDevice) event.getData();
            // Checked before adding, so only the first device of a search starts the five-second
            // timer. A new search clears the list, so its first device starts a fresh timer.
            if (mAdapter.getAllItems().size() == 0) {
                delaySubscribe();
            }
            mAdapter.addItem(xdevice);
            // The first device received is auto-selected, so doConfigDevice has a target without
            // user input.
            if (mAdapter.getLastSelectedItem() == null) {
                mAdapter.setDefaultFirstSelected();
            }
        } else if (event.getFlag() == SearchDeviceUsecase.Event.SEARCH_TIMEOUT) {
            // Moves to idle, where IdleState shows either the no-result or the with-result view.
            mStateMachine.postEvent(SearchEvent.STOP_SEARCHING);
        } else if (event.getFlag() == SearchDeviceUsecase.Event.SERVER_NO_CONNECT) {
            // The SDK agent is restarted only while Wi-Fi is connected, but the search ends in
            // either case.
            if (NetworkUtil.isConnectedWifi(getView().getContext())) {
                 XlinkAgent.getInstance().start();
            }
            mStateMachine.postEvent(SearchEvent.STOP_SEARCHING);
        }
    }

    @Subscribe
    public void onSubscribeDeviceEvent(MvpBaseEvent event) {
        // Results of the single-device connect started by doConfigDevice; the failure and
        // unauthorised cases carry an Integer code.
        if (event.getFlag() == ConnectNewDeviceUsecase.Event.SUBSCRIBE_SUCCESS) {
            if (isViewAttached()) {
                getView().showSubscribeDeviceSucccess();
            }
        } else if (event.getFlag() == ConnectNewDeviceUsecase.Event.SUBSCRIBE_FAIL) {
            if (isViewAttached()) {
                getView().showSubscribeDeviceError((Integer) event.getData());
            }
        } else if (event.getFlag() == ConnectNewDeviceUsecase.Event.SUBSCRIBE_UNAUTH) {
            if (isViewAttached()) {
                getView().showSubscribeDeviceUnauth((Integer) event.getData());
            }
        }
    }

    @Subscribe
    public void onSubscribeDevice2Event(MvpBaseEvent event) {
        // Results of the bulk connect started by delaySubscribe; a failure carries no code, so the
        // default failure message is shown.
        if (event.getFlag() == ConnectNewDevice2Usecase.Event.SUCCESS) {
            if (isViewAttached()) {
                getView().showSubscribeDeviceSucccess();
            }
        } else if (event.getFlag() == ConnectNewDevice2Usecase.Event.FAIL) {
            if (isViewAttached()) {
                getView().showDefaultSubscribeDeviceFail();
            }
        }
    }

	/**
	 * Kept so that onActivityDestory can stop a bulk connect still in progress.
	 */
	private ConnectNewDevice2Usecase connectNewDevice2Usecase;

    /**
     * Holds the pending five-second timer so that onActivityDestory can cancel it.
     */
    private Subscription subscribe;
    // Connects all found devices five seconds after the first one shows up
    private void delaySubscribe() {
        // The timer fires once on the main thread and reads the adapter at that moment. If the
        // first device arrives at 0 s, devices found at 2 s and 4 s are connected too, but one
        // found at 6 s is not.
        subscribe = Observable.timer(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (isViewAttached()) {
                            if (mSearchType == SEARCH_CAMERA_TYPE) {
                                connectNewDevice2Usecase = new ConnectNewDevice2Usecase(getView().getContext(), mCameraSN, mPid).execute(mAdapter.getAllItems());
                            } else {
                                connectNewDevice2Usecase = new ConnectNewDevice2Usecase(getView().getContext(), mPid).execute(mAdapter.getAllItems());
                            }
                        }
                    }
                });
    }

    /**
     * Reacts only when arriving from searching via STOP_SEARCHING, which reports whether the
     * finished search found anything.
     */
    private class IdleState extends State {

        public IdleState() {
            super(IdleState.class.getSimpleName());
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            if (fromState.isEqualState(SearchingState.class)) {
                if (event == SearchEvent.STOP_SEARCHING) {
                    // No items means the search finished empty; otherwise the view keeps the list
                    // and shows the stopped-with-results state.
                    if (mAdapter.getItemCount() <= 0) {
                        if (isViewAttached()) {
                            getView().showNewSearchResultNoResult();
                        }
                    } else {
                        getView().showStopSearchingWithResult();
                    }
                }
            }
        }
    }

    /**
     * On entering from idle via START_SEARCHING, it clears the previous results and shows the
     * searching indicator.
     */
    private class SearchingState extends State {

        public SearchingState() {
            super(SearchingState.class.getSimpleName());
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            if (fromState.isEqualState(IdleState.class)) {
                if (event == SearchEvent.START_SEARCHING) {
                    mAdapter.cleanItems();
                    if (isViewAttached()) {
                        getView().showBeginSearching();
                    }
                }
            }
        }
    }

}
