// Stand-in for the Ezviz open SDK's InnerException (com.videogo.exception): written from the app's calls only.
package com.videogo.exception;

public class InnerException extends Exception {

    public InnerException(String message) {
        super(message);
    }
}
