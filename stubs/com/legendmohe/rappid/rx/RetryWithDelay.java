// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * For retryWhen: resubscribes after retryDelaySeconds, up to maxRetries times, then passes the
 * last error on.
 */
public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int mMaxRetries;
    private final int mRetryDelaySeconds;
    private int mRetryCount;

    public RetryWithDelay(int maxRetries, int retryDelaySeconds) {
        mMaxRetries = maxRetries;
        mRetryDelaySeconds = retryDelaySeconds;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (++mRetryCount <= mMaxRetries) {
                    return Observable.timer(mRetryDelaySeconds, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
