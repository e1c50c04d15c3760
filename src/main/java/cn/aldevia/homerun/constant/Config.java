package cn.aldevia.homerun.constant;

/**
 * App keys. The xlink keys and product ids are read from the manifest meta-data when the
 * application starts (HomeRunApplication.setupConfig); each stays null if its key is missing.
 */
public class Config {
    // meta-data XLINK_SECRETKEY
    public static String SECRET_KEY;
    // meta-data XLINK_ACCESSID
    public static String ACCESS_ID;
    // meta-data XLINK_PRODUCTID: the feeder with a camera
    public static String PRODUCT_ID_EVZ;
    // meta-data XLINK_PRODUCTID_WIFI: the Wi-Fi-only feeder
    public static String PRODUCT_ID_WIFI;
    // meta-data XLINK_COMPANYID: the corp_id sent with the account requests
    public static String COMPANY_ID;

    /**
     * App key passed to the camera SDK at start. A placeholder: put the key of your own camera
     * cloud account here.
     */
    public static final String CAMERA_SDK_APP_KEY = "YOUR_CAMERA_SDK_APP_KEY";
}
