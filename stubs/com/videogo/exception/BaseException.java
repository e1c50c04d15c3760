// Stand-in for the Ezviz open SDK's BaseException (com.videogo.exception): written from the app's calls only.
package com.videogo.exception;

public class BaseException extends Exception {

    private final int mErrorCode;

    public BaseException(int errorCode) {
        super("error code " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
