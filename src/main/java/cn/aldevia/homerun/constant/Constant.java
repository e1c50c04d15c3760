package cn.aldevia.homerun.constant;

/**
 * Preference values shared between screens and managers.
 */
public class Constant {
    /**
     * Value of PREF_KEY_THIRD_PARTY_AUTH_TYPE after a login with account and password.
     */
    public static final int PREF_VALUE_THIRD_PARTY_AUTH_TYPE_NONE = 0;
}
