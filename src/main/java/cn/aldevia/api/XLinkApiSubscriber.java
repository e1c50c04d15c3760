/*
 * Base Rx subscriber that sorts API failures into three callbacks. HTTP errors become a parsed
 * error object, I/O errors go to onIOError, and anything else is logged by onUnhandleError, which
 * subclasses may override.
 */
package cn.aldevia.api;

import android.util.Log;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class XLinkApiSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // The error body is parsed through the api Retrofit. When that yields nothing, the
            // HTTP status code and message fill in, so a bare 500 gives code 500.
            XLinkErrorUtil.ErrorWrapper.Error error = XLinkErrorUtil.parseError(XLinkApiManager.getInstance().getApiRetrofit(), ((HttpException) e).response());
            if (error == null) {
                HttpException httpException = (HttpException) e;
                error = new XLinkErrorUtil.ErrorWrapper.Error();
                error.msg = httpException.message();
                error.code = httpException.code();
            }
            onApiError(error);
        } else if (e instanceof IOException) {

            onIOError((IOException) e);
        } else {
            // 其他错误
            onUnhandleError(e);
        }
    }

    public void onUnhandleError(Throwable e) {
        Log.e("XLinkApiSubscriber", "onUnhandleError: ", e);
    }

    public abstract void onApiError(XLinkErrorUtil.ErrorWrapper.Error error);

    protected abstract void onIOError(IOException e);

}
