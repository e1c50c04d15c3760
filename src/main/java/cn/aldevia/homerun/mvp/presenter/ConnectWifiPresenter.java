/*
 * Drives the screen that puts a newly added device on the network and subscribes it to the
 * account. Activity lifecycle calls start the work, and a 180-second countdown starts on create.
 * In onActivityStart, deviceType 0 probes a camera and registers it with EZManager; deviceType 1
 * pushes Wi-Fi credentials with SmartLink. Both paths then start a NewSearchDeviceUsecase, whose
 * bus events fill searchedXDeviceList and trigger ConnectNewDevice3Usecase. Each failure before
 * the countdown ends is stored in event_sub and restarts the path for that device type. When the
 * countdown ends, the view gets the last stored failure or a plain timeout.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.usecase.ConnectNewDevice3Usecase;
import cn.aldevia.homerun.mvp.usecase.NewSearchDeviceUsecase;
import cn.aldevia.homerun.mvp.view.ConnectWifiNewView;
import cn.aldevia.homerun.util.LogSaveUtil;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.NetworkUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.squareup.otto.Subscribe;
import com.videogo.exception.BaseException;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Registers itself as the SmartLink listener, so onLinked, onCompleted and onTimeOut come back to
 * this presenter while deviceType is 1.
 */
public class ConnectWifiPresenter extends MvpBaseActivityPresenter<ConnectWifiNewView> implements OnSmartLinkListener {

    private static final String TAG = ConnectWifiPresenter.class.getSimpleName();

    /**
     * Devices reported by the search, without duplicates; cleared on every failure so the next
     * found device schedules a new subscribe attempt.
     */
    private List<XDevice> searchedXDeviceList = new ArrayList<>();
    private ConnectNewDevice3Usecase connectNewDevice3Usecase;
    /**
     * Pending 5-second timer from delaySubscribe; unsubscribed on destroy.
     */
    private Subscription subscribe;
    /**
     * The 180-tick countdown; cancelled when subscription succeeds, so no timeout or failure is
     * reported after success.
     */
    private Subscription countdownSubscribe;
    /**
     * Set once the countdown completes; from then on handleSubsceibeFeedback ignores failures and
     * starts no new retries.
     */
    private boolean isCountdownCompleted = false;  //倒计时是否完成标识
    private MulticastSmartLinker mSmartLinker;
    private Context mContext;
    private NewSearchDeviceUsecase searchDeviceUsecase;  //搜索设备
    /**
     * Last failure event seen before the countdown ended; it decides which error the view shows at
     * the end.
     */
    private MvpBaseEvent event_sub;
    /**
     * Read from SubscribeInfoManager when the presenter is built; 0 takes the camera probe path, 1
     * takes the SmartLink path, and any other value starts neither.
     */
    private int deviceType = SubscribeInfoManager.getInstance().getDeviceType();
    /**
     * Both camera values are read at construction, so they must be set in SubscribeInfoManager
     * before this presenter is created.
     */
    private String  mVerifyCode = SubscribeInfoManager.getInstance().getCameraVeryCode();
    private String  mCameraSN = SubscribeInfoManager.getInstance().getCameraSN();

    private static final int WHAT_ONLINE_SUBSCRIBED = 0;
    private static final int WHAT_PROBE_FAIL = 1;

    /**
     * Built without a Looper argument, so it delivers on the thread that created the presenter;
     * background threads route their results here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                switch (msg.what){
                    // Stops any running search before starting a new one, so only one camera
                    // search feeds the bus at a time.
                    case WHAT_ONLINE_SUBSCRIBED:
                        if(searchDeviceUsecase != null){
                            searchDeviceUsecase.stop();
                        }
                        searchDeviceUsecase = new NewSearchDeviceUsecase(Config.PRODUCT_ID_EVZ).execute();
                        break;

                    // arg1 carries the error code from probe or addDevice, passed to the view as
                    // it is.
                    case WHAT_PROBE_FAIL:
                        if (isViewAttached()){
                            getView().enzSubscirbeFail(msg.arg1);
                        }
                        break;
                }
        }
    };

    public ConnectWifiPresenter(ConnectWifiNewView view) {
        super(view);

    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Registering on the bus is what lets the two @Subscribe methods below receive search and
        // subscribe events.
        BusProvider.getUIBusInstance().register(this);
        // The countdown starts at create, not start, so it covers the whole flow, including
        // retries.
        startCountDown();
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        if(deviceType == 0){
            LogSaveUtil.i("开始获取萤石摄像头信息");
            probeDeviceInfo();
        }else if(deviceType == 1){
            LogSaveUtil.i("开始SmartLink配网");
            initSmartLink();
            Startconnection(SubscribeInfoManager.getInstance().getWifiSsid(),SubscribeInfoManager.getInstance().getWifiPsw());
        }
    }

    @Override
    public void onActivityDestory() {
        super.onActivityDestory();
        BusProvider.getUIBusInstance().unregister(this);
        // Drops queued messages and posts, so a late probe result cannot start a search after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (deviceType == 1){
            StopConnection();
        }
        if (searchDeviceUsecase != null) {
            searchDeviceUsecase.stop();
        }
        if (connectNewDevice3Usecase != null) {
            connectNewDevice3Usecase.stop();
        }
        if (countdownSubscribe != null && !countdownSubscribe.isUnsubscribed()) {
            countdownSubscribe.unsubscribe();
        }
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }

    /**
     * 添加摄像头前先probe一次，如果probe成功再调用addDevice
     */
    private void probeDeviceInfo() {
        // probeDeviceInfo is a blocking call, so it runs on a new thread; its results reach the
        // handler thread by post or message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EZManager.getOpenSDK().probeDeviceInfo(mCameraSN);
                    LogSaveUtil.i("获取萤石摄像头信息成功，接着去注册到平台");
                    // Registration is posted to the handler so doAddCamera and its view calls run
                    // on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                doAddCamera(mVerifyCode);
                            }
                        }
                    });
                } catch (BaseException e) {
                    LogSaveUtil.i(" 获取萤石摄像头信息失败（可能摄像头已经注册过了）probeDeviceInfo fail :"+e.getErrorCode());
                    e.printStackTrace();

                    // Error code 120020 skips addDevice and goes straight to the search, the same
                    // code doAddCamera treats as success; any other code is shown to the view.
                    if (e.getErrorCode() == 120020){
                                handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = WHAT_PROBE_FAIL;
                        msg.arg1 = e.getErrorCode();
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }
    /**
     * 萤石摄像头添加到服务器，然后去网络搜索设备
     *
     * @param vertifyCode 验证码
     */
    public void doAddCamera(final String vertifyCode) {
        // An empty code stops here and asks the view for one; nothing is stored or sent.
        if (TextUtils.isEmpty(vertifyCode)) {
            getView().inputVertifyCode();
            return;
        }
        SubscribeInfoManager.getInstance().setCameraVeryCode(vertifyCode);
        mVerifyCode = vertifyCode;

        // addDevice returning false is turned into BaseException(-1), so onError reports -1 as its
        // code.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean result = EZManager.getOpenSDK().addDevice(mCameraSN, vertifyCode);
                    if (result) {
                        subscriber.onNext(true);
                    }else {
                        subscriber.onError(new BaseException(-1));
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                    // Sending onNext here makes an already-bound camera follow the same search
                    // path as a new one.
                    if (e.getErrorCode()==120020){ //当前设备已经在本账号下无需重复添加
                        subscriber.onNext(true);
                    }else {
                        subscriber.onError(e);
                    }
                }
            }
        }).compose(RxUtil.<Boolean>applySchedulers())
          .retryWhen(new RetryWithDelay(5, 5))
          .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Runs only after RetryWithDelay stops retrying; the error is cast to
                // BaseException to read its code.
                Message msg = Message.obtain();
                msg.what = WHAT_PROBE_FAIL;
                msg.arg1 = ((BaseException)e).getErrorCode();
                handler.sendMessage(msg);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Success goes through the handler, which restarts the camera search.
                handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
            }
        });
    }

    /**
     * 订阅设备时候延时执行方法
     */
    private void delaySubscribe() {
        // Waits 5 seconds after the first found device so that more devices can be added to the
        // list before the subscribe step gets them.
        subscribe = Observable.timer(5, TimeUnit.SECONDS)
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
                        if (isViewAttached()){
                            // A copy is passed so later adds or clears of searchedXDeviceList
                            // don't change the batch being subscribed.
                            ArrayList<XDevice> devices = new ArrayList<>(searchedXDeviceList);
                            if(deviceType == 0){
                                connectNewDevice3Usecase = new ConnectNewDevice3Usecase(getView().getContext(), mCameraSN, Config.PRODUCT_ID_EVZ).execute(devices);
                            }else if(deviceType == 1){
                                connectNewDevice3Usecase = new ConnectNewDevice3Usecase(getView().getContext(), Config.PRODUCT_ID_WIFI).execute(devices);
                            }
                       }
                    }
                });
    }

    @Subscribe
    public void receiveNewDevice(MvpBaseEvent event) {
        if (event.getFlag() == NewSearchDeviceUsecase.Event.NEW_DEVICE) {
            XDevice device = (XDevice) event.getData();
            // The size is checked before adding, so only the device that arrives when the list is
            // empty arms the timer; later devices just join the list.
            if (searchedXDeviceList.size() == 0) {
                delaySubscribe();
            }
            // Relies on XDevice equality, so a device reported twice stays in the list once.
            if (!searchedXDeviceList.contains(device)) {
                searchedXDeviceList.add(device);
            }
        } else if (event.getFlag() == NewSearchDeviceUsecase.Event.SEARCH_TIMEOUT) { //搜索失败
            handleSubsceibeFeedback(event);
        } else if (event.getFlag() == NewSearchDeviceUsecase.Event.SERVER_NO_CONNECT) {
            // Without Wi-Fi nothing is done; with Wi-Fi the code logs in again and restarts
            // XlinkAgent instead of showing a message.
            if (NetworkUtil.isConnectedWifi(getView().getContext())) { //已经连着WIFI了，还是连不上云端，那么去获取数据，不弹出提示信息
                UserManager.getInstance().tryLogin();
                XlinkAgent.getInstance().start();
            }
        }
    }

    @Subscribe
    public void onSubscribeDevice3Event(MvpBaseEvent event) {
        // 订阅成功关闭定时器
        if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUCCESS) {
            // The success device travels in arg1; failure events keep the device in arg1 and an
            // error code in data.
            LogSaveUtil.i("订阅成功了，结束订阅流程"+((XDevice) event.getArg1()).getMacAddress());
            // Stopping the countdown here means onCompleted never runs, so no timeout or stale
            // failure replaces the success.
            if (countdownSubscribe != null && !countdownSubscribe.isUnsubscribed()) {
                countdownSubscribe.unsubscribe();
            }
            if (isViewAttached()) {
                getView().subscribeSuccess((XDevice) event.getArg1());
            }
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.FAIL) {
            handleSubsceibeFeedback(event);
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.NETWORK_ERROR) {
            handleSubsceibeFeedback(event);
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_FAIL) {
            handleSubsceibeFeedback(event);
        }else if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_UNAUTH) { //订阅设备未授权
            handleSubsceibeFeedback(event);
        }
    }

    /**
     * 处理订阅后反馈
     *
     * @param event 事件参数
     */
    private void handleSubsceibeFeedback(MvpBaseEvent event) {
        // Retries happen only while the countdown is running; after it ends, onCompleted has
        // already reported to the view.
        if (!isCountdownCompleted) {
            event_sub = event;
            LogSaveUtil.i("收到订阅失败的消息了==="+event.getFlag());
            // Clearing the list lets the next NEW_DEVICE event arm delaySubscribe again.
            searchedXDeviceList.clear();
            if (deviceType == 0){
                probeDeviceInfo();
                LogSaveUtil.i("重新开始订阅萤石设备probeDeviceInfo()===");
            }else if(deviceType == 1){
                // Uses cancel rather than stop, then makes a new search for the Wi-Fi product.
                if (searchDeviceUsecase != null) {
                    searchDeviceUsecase.cancel();
                    searchDeviceUsecase = null;
                }
                searchDeviceUsecase = new NewSearchDeviceUsecase(Config.PRODUCT_ID_WIFI).execute();
                LogSaveUtil.i("重新开始订阅WIFI设备NewSearchDeviceUsecase()===");
            }

        }
    }

    /**
     * Startconnection hands mContext to SmartLink as it is, so set it before onActivityStart when
     * deviceType is 1.
     */
    public void setContext(Context context){
        mContext = context;
    }

    private void initSmartLink(){
        mSmartLinker = MulticastSmartLinker.getInstance();
    }

    //开始配置
    private void Startconnection(String SSID,String PSW){
        try {
            // The listener is set before start so that onCompleted or onTimeOut cannot come back
            // with no listener.
            mSmartLinker.setOnSmartLinkListener(this);
            mSmartLinker.start(mContext, PSW, SSID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //结束配置
    private void StopConnection(){
        try {
            LogSaveUtil.i("结束SmartLink配网");
            // The listener is removed first so that stopping produces no more callbacks into this
            // presenter.
            mSmartLinker.setOnSmartLinkListener(null);
            mSmartLinker.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {
        LogSaveUtil.i("SmartLink配网到设备==>>"+smartLinkedModule.toString());
    }

    @Override
    public void onCompleted() {
        LogSaveUtil.i("SmartLink配网完成，接着去内网搜索设备");
        // A finished SmartLink run and a timed-out one do the same thing: a fresh LAN search,
        // since the device may have joined anyway.
        if(searchDeviceUsecase != null){
            searchDeviceUsecase.stop();
        }
        searchDeviceUsecase = new NewSearchDeviceUsecase(Config.PRODUCT_ID_WIFI).execute();
    }

    @Override
    public void onTimeOut() {
        LogSaveUtil.i("SmartLink配网超时，接着去内网搜索设备");
        if(searchDeviceUsecase != null){
            searchDeviceUsecase.stop();
        }
        searchDeviceUsecase = new NewSearchDeviceUsecase(Config.PRODUCT_ID_WIFI).execute();
    }
    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Resets the flag so that failures can trigger retries again on a new countdown.
        isCountdownCompleted = false;
        if (countdownSubscribe != null && !countdownSubscribe.isUnsubscribed()) {
            countdownSubscribe.unsubscribe();
        }
        // interval emits 0, 1, 2… once a second; take(180) keeps 180 values, so onCompleted runs
        // after about 180 seconds.
        countdownSubscribe = Observable
                .interval(1000, TimeUnit.MILLISECONDS)
                .take(180)
                .compose(RxUtil.<Long>applySchedulers())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Set before reporting so that a failure arriving afterwards does not
                        // restart the flow.
                        isCountdownCompleted = true;
                        StopConnection();
                        // Only the last stored failure is reported; for example, if it was
                        // SUBSCRIBE_UNAUTH, the view gets subscribeUnauth with that device.
                        if (event_sub != null) {  //倒计时时间到了，结束订阅流程
                            LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程"+ event_sub.getFlag());
                            if (event_sub.getFlag() == ConnectNewDevice3Usecase.Event.FAIL) { //订阅设备返回错误
                                if (isViewAttached()) {
                                    getView().subscribeFail((XDevice) event_sub.getArg1(), (Integer) event_sub.getData());
                                }
                            } else if (event_sub.getFlag() == ConnectNewDevice3Usecase.Event.NETWORK_ERROR) {
                                if (isViewAttached()) {
                                    getView().netWorkError((XDevice) event_sub.getArg1());
                                }
                            } else if (event_sub.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_FAIL) {
                                if (isViewAttached()) {
                                    getView().subscribeMethodFail((XDevice) event_sub.getArg1(), (Integer)event_sub.getData());
                                }
                            }else if (event_sub.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_UNAUTH){ //订阅设备未授权
                                if (isViewAttached()) {
                                    getView().subscribeUnauth((XDevice)event_sub.getArg1());
                                }
                            } else if(event_sub.getFlag() == NewSearchDeviceUsecase.Event.SEARCH_TIMEOUT){
                                if (isViewAttached()) {
                                    getView().scanTimeOut();
                                }
                            }
                        } else {
                            // No failure was stored, so the time simply ran out and the view gets
                            // subscribeTimeout.
                            LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,没有收到错误信息");

                            if (isViewAttached()) {
                                getView().subscribeTimeout();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.i(TAG, "countdown onNext: " + aLong);
                        if (isViewAttached()) {
                            // Adds one so that the view counts 1 to 180: the first tick, 0, shows
                            // as 1 of 180 and the last, 179, as 180.
                            getView().countdown((int) aLong.longValue() + 1, 180);
                        }
                    }
                });
    }


}
