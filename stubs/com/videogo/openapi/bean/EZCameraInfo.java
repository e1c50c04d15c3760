// Stand-in for the Ezviz open SDK's EZCameraInfo (com.videogo.openapi.bean): written from the app's calls only.
// Parcelable for intent extras; plain fields so Gson can write and read it back.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZCameraInfo implements Parcelable {

    private String mCameraId;
    private String mDeviceSerial;
    private String mCameraName;
    private int mChannelNo;
    private int mOnlineStatus;
    private int mVideoLevel;

    public EZCameraInfo(String cameraId, String deviceSerial, String cameraName, int channelNo,
                        int onlineStatus, int videoLevel) {
        mCameraId = cameraId;
        mDeviceSerial = deviceSerial;
        mCameraName = cameraName;
        mChannelNo = channelNo;
        mOnlineStatus = onlineStatus;
        mVideoLevel = videoLevel;
    }

    private EZCameraInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
    }

    public String getCameraId() {
        return mCameraId;
    }

    public String getDeviceSerial() {
        return mDeviceSerial;
    }

    public String getCameraName() {
        return mCameraName;
    }

    public void setCameraName(String cameraName) {
        mCameraName = cameraName;
    }

    public int getChannelNo() {
        return mChannelNo;
    }

    /**
     * 1 = online.
     */
    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    /**
     * 0 fluent, 1 balanced, 2 HD.
     */
    public int getVideoLevel() {
        return mVideoLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCameraId);
        dest.writeString(mDeviceSerial);
        dest.writeString(mCameraName);
        dest.writeInt(mChannelNo);
        dest.writeInt(mOnlineStatus);
        dest.writeInt(mVideoLevel);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };

    @Override
    public String toString() {
        return "EZCameraInfo{" + mDeviceSerial + ", id=" + mCameraId + ", online=" + mOnlineStatus
                + ", level=" + mVideoLevel + "}";
    }
}
