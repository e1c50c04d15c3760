/*
 * Pairs a realmGet$ and a realmSet$ method with each stored Device field, with the field name
 * after the $. Every read or write of a field can then go through the proxy's table row instead of
 * a plain Java field. Both primitive and String fields, the born date as a long, and the address
 * as bytes are covered.
 */
package io.realm;

/**
 * Accessors for every stored Device field, in column order. DeviceRealmProxy implements them on
 * its table row.
 */
public interface DeviceRealmProxyInterface {
    int realmGet$mPrimaryKey();
    void realmSet$mPrimaryKey(int value);
    String realmGet$mPassword();
    void realmSet$mPassword(String value);
    String realmGet$mXDeviceValue();
    void realmSet$mXDeviceValue(String value);
    int realmGet$mDeviceType();
    void realmSet$mDeviceType(int value);
    int realmGet$mProtocolVersion();
    void realmSet$mProtocolVersion(int value);
    int realmGet$mFirmwareVersion();
    void realmSet$mFirmwareVersion(int value);
    /**
     * The one array-typed field; the other identifying values such as mXDeviceValue and mCameraSN
     * are strings.
     */
    byte[] realmGet$mAddress();
    void realmSet$mAddress(byte[] value);
    String realmGet$mName();
    void realmSet$mName(String value);
    String realmGet$mRole();
    void realmSet$mRole(String value);
    String realmGet$mPetName();
    void realmSet$mPetName(String value);
    boolean realmGet$mIsCat();
    void realmSet$mIsCat(boolean value);
    boolean realmGet$mHasSetPetInfo();
    void realmSet$mHasSetPetInfo(boolean value);
    String realmGet$mBreed();
    void realmSet$mBreed(String value);
    String realmGet$mCustomName();
    void realmSet$mCustomName(String value);
    long realmGet$mBornDate();
    void realmSet$mBornDate(long value);
    String realmGet$weight();
    void realmSet$weight(String value);
    String realmGet$lively();
    void realmSet$lively(String value);
    String realmGet$mCameraSN();
    void realmSet$mCameraSN(String value);
}
