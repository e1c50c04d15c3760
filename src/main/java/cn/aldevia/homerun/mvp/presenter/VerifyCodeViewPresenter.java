/*
 * Drives a 60-second countdown for resending a phone verification code, and sends the code request
 * through the auth service. setupVerifyCodeProcess builds a one-second interval stream capped at
 * 60 ticks. Subscribing to it runs onStart, which resets the view and calls sendVerifyCode, so the
 * request and the countdown begin together. Each tick updates the view on the main thread. A
 * failed request, or stop(), emits into the stop subject, which ends the countdown through
 * takeUntil; onCompleted then resets the view to 60. Every view call is guarded against a null
 * view.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.view.VerifyCodeView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class VerifyCodeViewPresenter<T extends VerifyCodeView> extends MvpBaseActivityPresenter<T> {
    private static final String TAG = "VerifyCodeViewPresenter";

    private Observable<Long> mCountDownObservable;
    /**
     * Replaced on each setup call, and stays null until the first one, which is why stopCounting
     * checks it. Emitting into it ends the countdown built in that call.
     */
    private PublishSubject<Object> mStopCountingSubject;
    private String mPhoneNumber;
    /**
     * Set true on the tick that shows 0 and false on every other tick.
     */
    private boolean mCountToZero;

    public VerifyCodeViewPresenter(T view) {
        super(view);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        stopCounting();
    }

    /**
     * Ends the running countdown. The stream then completes, so onCompleted resets the view to 60.
     * Does nothing before setupVerifyCodeProcess has run.
     */
    public void stopCounting() {
        if (mStopCountingSubject != null) {
            mStopCountingSubject.onNext(null);
        }
    }

    public void setupVerifyCodeProcess(final String phoneNumber) {
        // Null or empty input throws before any state is touched.
        if (TextUtils.isEmpty(phoneNumber)) {
            throw new IllegalArgumentException("phone number is empty");
        }

        // A fresh subject per call, so stopCounting reaches the countdown built here.
        mStopCountingSubject = PublishSubject.create();
        // interval emits 0, 1, 2 and so on, the first one second after subscribing. take(60)
        // completes after value 59. observeOn moves every callback to the main thread so the view
        // can be updated.
        mCountDownObservable = Observable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .takeUntil(mStopCountingSubject)
                .observeOn(AndroidSchedulers.mainThread());
        mCountDownObservable.subscribe(new Subscriber<Long>() {
            @Override
            public void onStart() {
                // onStart runs synchronously during subscribe, on the caller's thread and before
                // the first tick, so the request is sent exactly when the countdown starts.
                if(getView()!=null) {
                    getView().resetVerifyCodeCountdown(60);
                    getView().onSendVerifyCodeBegin(phoneNumber);
                }
                mPhoneNumber = phoneNumber;
                sendVerifyCode(phoneNumber);
            }

            @Override
            public void onCompleted() {
                Log.d(TAG, "onCompleted()");
                if(getView()!=null) {
                    getView().resetVerifyCodeCountdown(60);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onNext(Long aLong) {
                // Ticks 0..59 map to 59..0. The first tick, after one second, shows 59, and the
                // sixtieth shows 0.
                int countdown = 59 - aLong.intValue();
                mCountToZero = (countdown == 0);
                if(getView()!=null) {
                    getView().showVerifyCodeCountDownIndicator(countdown);
                }
            }
        });
    }

    /**
     * Sends the phone number and company id on the IO scheduler and handles the reply on the main
     * thread. Each failure path stops the countdown. Success only notifies the view, and the
     * countdown keeps running.
     */
    protected void sendVerifyCode(final String phoneNumber) {
        XLinkAuthService.VerifyCodeRequest request = new XLinkAuthService.VerifyCodeRequest();
        request.phone = phoneNumber;
        request.corp_id = Config.COMPANY_ID;
        XLinkApiManager.getInstance().getAuthService()
                .requestVerifyCodeObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void onIOError(IOException e) {
                        if(getView()!=null) {
                            // IO failures go to the app-wide handler with the view's context.
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }
                        stopCounting();
                    }

                    @Override
                    public void onUnhandleError(Throwable throwable) {
                        stopCounting();
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if(getView()!=null) {
                            getView().showSendVerifyCodeErrorIndicator(error.msg, error.code);
                        }
                        stopCounting();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if(getView()!=null) {
                            getView().onSendVerifyCodeSuccess(phoneNumber);
                        }
                    }
                });
    }
}
