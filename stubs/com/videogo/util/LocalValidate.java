// Stand-in for the Ezviz open SDK's LocalValidate (com.videogo.util): written from the app's calls only.
package com.videogo.util;

import com.videogo.exception.ExtraException;

public class LocalValidate {

    // The stand-in's own codes.
    private static final int ERROR_SERIAL_EMPTY = 1;
    private static final int ERROR_SERIAL_FORMAT = 2;

    /**
     * A serial number is one or more ASCII letters and digits.
     */
    public void localValidatSerialNo(String serialNo) throws ExtraException {
        if (serialNo == null || serialNo.isEmpty()) {
            throw new ExtraException(ERROR_SERIAL_EMPTY);
        }
        if (!serialNo.matches("[A-Za-z0-9]+")) {
            throw new ExtraException(ERROR_SERIAL_FORMAT);
        }
    }
}
