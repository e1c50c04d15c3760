/*
 * Independent static helpers: reading a whole file into bytes, an 8-bit byte sum, char-to-byte
 * packing, lenient date parsing, an age as text, a dialling code lookup tied to the order of
 * R.array.local, and the current Wi-Fi SSID without quotes.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.aldevia.homerun.HomeRunApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Byte, date and text helpers used by the upload, register and pet screens.
 */
public class MyUtil {

    /**
     * Dialling codes by position in R.array.local; the two lists must stay in the same order.
     */
    private static final String[] LOCAL_CODES = {
            "+86",  // China
            "+852", // Hong Kong
            "+853", // Macau
            "+886", // Taiwan
            "+1",   // United States
            "+1",   // Canada
            "+44",  // United Kingdom
            "+49",  // Germany
            "+33",  // France
            "+81",  // Japan
            "+82",  // South Korea
            "+65",  // Singapore
            "+61",  // Australia
    };

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] file2ByteArray(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, and a failure to close is ignored because the
            // data is already in hand or null is being returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 8-bit checksum: the sum of all bytes, modulo 256.
     */
    public static byte addAllBytes(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            // Bytes are signed, but the cast keeps the low 8 bits, so the result equals the
            // unsigned sum modulo 256: {0x01, (byte) 0xFF} sums to 1 + (-1) = 0, just as 1 + 255 =
            // 256 wraps to 0.
            sum += b;
        }
        return (byte) sum;
    }

    /**
     * One byte per char (the low 8 bits), e.g. "2017-05-01" gives its 10 ASCII bytes.
     */
    public static byte[] chars2Bytes(char[] chars) {
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Chars above 0xFF lose their high byte, e.g. 0x0141 becomes 0x41.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * Parses text with a SimpleDateFormat pattern; null when it does not parse. Extra spaces
     * before a number are skipped, so "2017-5-01  08:00:00" parses with "yyyy-MM-dd HH:mm:ss".
     */
    public static Date str2Date(String text, String pattern) {
        try {
            // The formatter uses the default locale and is lenient, so out-of-range fields roll
            // over instead of failing, and text after a full match is ignored.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Age in whole years and months since bornMillis, e.g. "1 year 3 months" or "5 months".
     */
    public static String getFriendlyAge(long bornMillis) {
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(bornMillis);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
        // The last month counts only once its day of the month is reached.
        if (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        if (months < 0) {
            // A birth time in the future would give a negative count, shown instead as "0 months".
            months = 0;
        }
        int years = months / 12;
        months = months % 12;
        String monthText = months + (months == 1 ? " month" : " months");
        if (years == 0) {
            return monthText;
        }
        String yearText = years + (years == 1 ? " year" : " years");
        return months == 0 ? yearText : yearText + " " + monthText;
    }

    /**
     * Dialling code of the place at this index of R.array.local, e.g. 0 gives "+86".
     */
    public static String index2LocalCode(int index) {
        // An index outside the table throws ArrayIndexOutOfBoundsException; "+1" appears twice
        // because two places share it.
        return LOCAL_CODES[index];
    }

    /**
     * Strips the surrounding quotes the platform adds to a named SSID, e.g. "abc" with quotes
     * becomes abc. Unquoted values such as <unknown ssid> are returned as is. A two-character ""
     * is kept because length must exceed 2. Returns "" when there is no WifiManager or no
     * connection info.
     */
    public static String getSSid() {
        // The application instance is used, so no Context argument is needed.
        WifiManager wm = (WifiManager) HomeRunApplication.mInstance.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String ssid = wi.getSSID();	// <unknown ssid> abc  "abc"
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        return "";
    }
}
