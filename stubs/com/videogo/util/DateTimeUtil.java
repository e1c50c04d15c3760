// Stand-in for the Ezviz open SDK's DateTimeUtil (com.videogo.util): written from the app's calls only.
package com.videogo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
