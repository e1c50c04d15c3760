/*
 * Sends manual feeder commands to the device given by setDevice: reading the remaining food,
 * dispensing a portion, and opening or closing the bowl. Each command is an Rx chain built from a
 * command-manager on-subscribe, run through the shared scheduler transformer, and retried through
 * RetryWithDelay(5, 5). The result or final error is forwarded to the view only while it is
 * attached. setDevice must be called before any command, because each one reads mDevice. Every
 * subscription is handed to addSubscriptionP.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.view.PetFeedManualView;
import cn.aldevia.homerun.protocol.CmdManager;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class PetFeedManualViewPresenter extends MvpBaseActivityPresenter<PetFeedManualView> {
    private Device mDevice;

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        this.mDevice = device;
    }

    public PetFeedManualViewPresenter(PetFeedManualView view) {
        super(view);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onActivityDestory() {
        super.onActivityDestory();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * Kept so that a new refresh unsubscribes one still in flight. Feed and bowl commands keep no
     * such handle, so several of them can run at once.
     */
    private Subscription reFreshSub;
    public void refreshRemainFoodAmount() {
        if (reFreshSub != null && reFreshSub.isUnsubscribed() == false) {
            reFreshSub.unsubscribe();
        }
        // Errors go through RetryWithDelay first, so the view's error callback sees only a failure
        // that outlasts the retries.
        reFreshSub = Observable.create(CmdManager.getInstance().getRemainFoodAmount(mDevice.getXDevice()))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showErrorRefreshRemainFoodAmount(e);
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (isViewAttached()) {
                            // The reply bytes are decoded with ByteUtil.byteToShort as the
                            // remaining food amount.
                            getView().showRemainFoodAmount(ByteUtil.byteToShort(bytes));
                        }
                    }
                });

        addSubscriptionP(reFreshSub);
    }

    public void doFeedManual(int quality) {
        // The portion is narrowed to short, so values outside the short range wrap; for example
        // 40000 is sent as -25536.
        Subscription dooFeedSub = Observable.create(CmdManager.getInstance().startMealMenual(mDevice.getXDevice(), (short) quality))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showFeedManualError(e);
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (isViewAttached()) {
                            // Only the first byte of the reply is passed on as the feed result.
                            getView().showFeedManualSuccess(bytes[0]);
                        }
                    }
                });
        addSubscriptionP(dooFeedSub);
    }

    public void doControlBowl(boolean open) {
        Subscription doCtrSub = Observable.create(CmdManager.getInstance().controlBowl(mDevice.getXDevice(), open))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().showControlBowlError(e);
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (isViewAttached()) {
                            // The requested open flag is echoed back together with the first reply
                            // byte, so the view knows which action the reply belongs to.
                            getView().showControlBowlSuccess(open, bytes[0]);
                        }
                    }
                });

        addSubscriptionP(doCtrSub);
    }
}
