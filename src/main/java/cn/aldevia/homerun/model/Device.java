/*
 * Model for a paired device together with the pet profile attached to it, persisted by Realm and
 * made parcelable by Parceler through its getters and setters (BEAN serialization), with the Realm
 * proxy listed as an accepted implementation. Realm does not store the XDevice itself; setXDevice
 * saves its JSON form and device id, and getXDevice rebuilds the object from that JSON on demand.
 * The fields marked @Ignore exist only at runtime and are not persisted. equals and hashCode
 * identify a device by the XDevice id.
 */
package cn.aldevia.homerun.model;

import android.text.TextUtils;

import cn.aldevia.homerun.ui.custom.sortlist.CharacterParser;

import io.realm.DeviceRealmProxy;
import io.realm.DeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(value = Parcel.Serialization.BEAN, analyze = {Device.class}, implementations = DeviceRealmProxy.class)
public class Device extends RealmObject {

    // These are the string values held in mRole.
    public static final String ROLE_ADMIN = "0";
    public static final String ROLE_USER = "1";

    public enum State {
        OFFLINE,
        CONNECTING,
        ONLINE;
    }

    private String weight;
    private String lively;
    // sortLetters is not stored by Realm, and setPetName recomputes it whenever the pet name
    // changes.
    @Ignore
    private String sortLetters;

    // This is an alias of isHasSetPetInfo.
    public boolean isSetPetInfo() {
        return isHasSetPetInfo();
    }

    public String getPetName() {
        return mPetName;
    }

    // The sort letter is the uppercased first character of CharacterParser.getSelling's result.
    // For example, a result starting with "m" gives "M". An empty name, or a result whose first
    // character is not A to Z, gives "#".
    public void setPetName(String petName) {
        this.mPetName = petName;
        String sortName = "";
        if (!TextUtils.isEmpty(mPetName)) {
            CharacterParser characterParser = CharacterParser.getInstance();
            sortName = characterParser.getSelling(mPetName);
        }
        if (!TextUtils.isEmpty(sortName)) {
            String sortString = sortName.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                setSortLetters(sortString.toUpperCase());
            } else {
                setSortLetters("#");
            }
        } else {
            setSortLetters("#");
        }
    }

    public boolean isCat() {
        return mIsCat;
    }

    public void setCat(boolean isCat) {
        this.mIsCat = isCat;
    }

    public boolean isHasSetPetInfo() {
        return mHasSetPetInfo;
    }

    public void setHasSetPetInfo(boolean isSetPetInfo) {
        this.mHasSetPetInfo = isSetPetInfo;
    }

    public String getBreed() {
        return mBreed;
    }

    public void setBreed(String breed) {
        this.mBreed = breed;
    }

    public long getBornDate() {
        return mBornDate;
    }

    public void setBornDate(long bornDate) {
        this.mBornDate = bornDate;
    }

    @Ignore
    private XDevice mXDevice;
    // The primary key is only assigned through setXDevice.
    @PrimaryKey
    private int mPrimaryKey; // val = XDevice.deviceId
    private String mPassword;

    private String mXDeviceValue;
    private String mName;
    private String mPetName;
    private boolean mIsCat;
    private boolean mHasSetPetInfo;
    private String mBreed;
    private String mCustomName;
    private long mBornDate;
    private String mCameraSN;
    @Ignore
    private State mState;
    private int mDeviceType;
    private int mProtocolVersion;
    private int mFirmwareVersion;
    private byte[] mAddress;
    private String mRole;
    @Ignore
    private boolean mConnected;

    // xDevice must not be null, because setXDevice reads its device id.
    public Device(XDevice xDevice) {
        setXDevice(xDevice);
    }

    // Realm needs this no-argument constructor, and Device$$Parcelable.read also uses it.
    public Device() {
    }

    public XDevice getXDevice() {
        // After a Realm load or a parcel read, only the JSON text is present, so the object is
        // rebuilt here and cached. On a JSONException the trace is printed and null is returned,
        // and the next call tries again.
        if (mXDevice == null) {
            try {
                mXDevice = XlinkAgent.JsonToDevice(new JSONObject(getXDeviceValue()));
                mXDevice.setSubKey(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mXDevice;
    }

    // This keeps the cached object, the primary key and the stored JSON in step, so all three come
    // from the same device.
    public void setXDevice(XDevice xDevice) {
        mXDevice = xDevice;
        setPrimaryKey(xDevice.getDeviceId());
        setXDeviceValue(XlinkAgent.deviceToJson(mXDevice).toString());
    }

    public String getCameraSN() {
        return mCameraSN;
    }

    public void setCameraSN(String cameraSN) {
        this.mCameraSN = cameraSN;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String mCustomName) {
        this.mCustomName = mCustomName;
    }

    private int getPrimaryKey() {
        return mPrimaryKey;
    }

    private void setPrimaryKey(int primaryKey) {
        mPrimaryKey = primaryKey;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    // An unset state reads as OFFLINE, so callers never receive null.
    public State getState() {
        return mState == null ? State.OFFLINE : mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public byte[] getAddress() {
        return mAddress;
    }

    public void setAddress(byte[] address) {
        mAddress = address;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        mProtocolVersion = protocolVersion;
    }

    public int getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setConnected(boolean connected) {
        mConnected = connected;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public String getXDeviceValue() {
        return mXDeviceValue;
    }

    public void setXDeviceValue(String xDeviceValue) {
        mXDeviceValue = xDeviceValue;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLively() {
        return lively;
    }

    public void setLively(String lively) {
        this.lively = lively;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public int hashCode() {
        // Devices with a nonzero id hash to that id, and the rest fall back to identity hashing.
        if (getXDevice().getDeviceId() != 0) {
            return getXDevice().getDeviceId();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Device) {
            // Two Devices are equal when their XDevice ids match, whatever their other fields
            // hold.
            return getXDevice().getDeviceId() == ((Device) o).getXDevice().getDeviceId();
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return "Device{" +
                "mXDevice=" + mXDevice +
                ", mPrimaryKey=" + mPrimaryKey +
                ", mPassword='" + mPassword + '\'' +
                ", mXDeviceValue='" + mXDeviceValue + '\'' +
                ", mState='" + mState + '\'' +
                ", mDeviceType=" + mDeviceType +
                ", mProtocolVersion=" + mProtocolVersion +
                ", mFirmwareVersion=" + mFirmwareVersion +
                ", mAddress=" + Arrays.toString(mAddress) +
                ", mName='" + mName + '\'' +
                ", mRole='" + mRole + '\'' +
                ", mConnected=" + mConnected +
                ", mPetName='" + mPetName + '\'' +
                ", mIsCat=" + mIsCat +
                ", mHasSetPetInfo=" + mHasSetPetInfo +
                ", mBreed='" + mBreed + '\'' +
                ", mCustomName='" + mCustomName + '\'' +
                ", mBornDate=" + mBornDate +
                ", mCameraSN='" + mCameraSN + '\'' +
                '}';
    }
}
