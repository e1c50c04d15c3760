// Stand-in for the Ezviz open SDK's ExtraException (com.videogo.exception): written from the app's calls only.
package com.videogo.exception;

public class ExtraException extends Exception {

    private final int mErrorCode;

    public ExtraException(int errorCode) {
        super("error code " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
