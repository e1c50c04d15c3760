/*
 * Answers which product flavour is built and whether the phone's language is Chinese.
 */
package cn.aldevia.homerun.util;

import java.util.Locale;

/**
 * Which product flavour this build is and whether the phone uses the default (Chinese) language.
 */
public class FlavorUtil {

    /**
     * The Maven build has no product flavours; this names the one it builds: "guonei" for the
     * domestic app, "guowai" for the overseas one (email-only accounts, other logo and splash,
     * no about and help pages).
     */
    private static final String FLAVOR = "guonei";

    public static boolean isGuoWaiFlavor() {
        // FLAVOR is the constant "guonei", so this is always false in this build.
        return "guowai".equals(FLAVOR);
    }

    /**
     * True when the phone's language is Chinese, the app's default; the screens then show the
     * Chinese pictures, and requests ask for Chinese mails.
     */
    public static boolean isDefaultLocal() {
        // Only the language is compared, so zh_CN and zh_TW both count as the default.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
