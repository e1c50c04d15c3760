// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import java.util.concurrent.TimeUnit;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public final class RxUtil {

    private RxUtil() {
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Subscription runBackgroundObservable(Observable.OnSubscribe<T> onSubscribe,
                                                           Subscriber<? super T> subscriber) {
        return Observable.create(onSubscribe).compose(RxUtil.<T>applySchedulers()).subscribe(subscriber);
    }

    /**
     * A countdown of count ticks, one per second.
     */
    public static PublishSubject<Long> getCountDownSubject(int count, Subscriber<Long> s) {
        return getCountDownSubject(count, 1, s);
    }

    /**
     * A countdown of count ticks, one every intervalSeconds, emitting the tick number (1..count)
     * and then completing. s receives everything on the main thread. The returned subject also
     * takes input: onNext adds an extra tick, onError or onCompleted ends the countdown early.
     */
    public static PublishSubject<Long> getCountDownSubject(int count, int intervalSeconds, Subscriber<Long> s) {
        final PublishSubject<Long> subject = PublishSubject.create();
        subject.observeOn(AndroidSchedulers.mainThread()).subscribe(s);

        Observable<Notification<Long>> terminated = subject.materialize()
                .filter(new Func1<Notification<Long>, Boolean>() {
                    @Override
                    public Boolean call(Notification<Long> notification) {
                        return !notification.isOnNext();
                    }
                });
        Observable.interval(intervalSeconds, TimeUnit.SECONDS)
                .take(count)
                .takeUntil(terminated)
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        subject.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        subject.onError(e);
                    }

                    @Override
                    public void onNext(Long tick) {
                        subject.onNext(tick + 1);
                    }
                });
        return subject;
    }
}
