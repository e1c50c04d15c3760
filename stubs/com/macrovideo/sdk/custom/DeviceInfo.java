// Stand-in for the NV camera SDK's DeviceInfo (com.macrovideo.sdk.custom): written from the app's calls only.
// How the app addresses one NV camera: id, name, address, login and a snapshot. The online state is the camera's
// own, asked of the stand-in.
package com.macrovideo.sdk.custom;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.macrovideo.sdk.NvCameras;

public class DeviceInfo implements Parcelable {

    private final int mID;
    private final int mDevID;
    private String mName;
    private final String mIP;
    private final int mPort;
    private String mUsername;
    private String mPassword;
    private final String mDomain;
    private final int mSaveType;
    private Bitmap mFaceImage;

    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strDomain, int nSaveType) {
        this(nID, nDevID, strName, strIP, nPort, strUsername, strPassword, strDomain, nSaveType, null);
    }

    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strDomain, int nSaveType, Bitmap faceImage) {
        mID = nID;
        mDevID = nDevID;
        mName = strName;
        mIP = strIP;
        mPort = nPort;
        mUsername = strUsername;
        mPassword = strPassword;
        mDomain = strDomain;
        mSaveType = nSaveType;
        mFaceImage = faceImage;
    }

    public int getnDevID() {
        return mDevID;
    }

    public String getStrName() {
        return mName;
    }

    public void setStrName(String strName) {
        mName = strName;
    }

    public String getStrIP() {
        return mIP;
    }

    public int getnPort() {
        return mPort;
    }

    public String getStrUsername() {
        return mUsername;
    }

    public void setStrUsername(String strUsername) {
        mUsername = strUsername;
    }

    public String getStrPassword() {
        return mPassword;
    }

    public void setStrPassword(String strPassword) {
        mPassword = strPassword;
    }

    public String getStrDomain() {
        return mDomain;
    }

    public int getnSaveType() {
        return mSaveType;
    }

    public void setFaceImage(Bitmap faceImage) {
        mFaceImage = faceImage;
    }

    /**
     * 1 while the camera is on a Wi-Fi, else 0.
     */
    public int getnOnLineStat() {
        return NvCameras.isOnline(mDevID) ? 1 : 0;
    }

    /**
     * When the camera last went on or off a Wi-Fi (ms since the epoch), 0 if never.
     */
    public long getlOnLineStatChaneTime() {
        return NvCameras.onlineChangeTime(mDevID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mID);
        dest.writeInt(mDevID);
        dest.writeString(mName);
        dest.writeString(mIP);
        dest.writeInt(mPort);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeInt(mSaveType);
        dest.writeParcelable(mFaceImage, flags);
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt(),
                    in.readString(), in.readString(), in.readString(), in.readInt(),
                    (Bitmap) in.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceInfo{" + mDevID + ", " + mName + ", " + mIP + ":" + mPort + "}";
    }
}
