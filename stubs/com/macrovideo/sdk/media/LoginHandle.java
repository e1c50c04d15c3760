// Stand-in for the NV camera SDK's LoginHandle (com.macrovideo.sdk.media): written from the app's calls only.
// The result of a login to one camera; 256 = logged in.
package com.macrovideo.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHandle implements Parcelable {

    private final int mResult;
    private final int mDevID;

    public LoginHandle(int result, int devID) {
        mResult = result;
        mDevID = devID;
    }

    public int getnResult() {
        return mResult;
    }

    /**
     * The camera this login is for.
     */
    public int getnDevID() {
        return mDevID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult);
        dest.writeInt(mDevID);
    }

    public static final Creator<LoginHandle> CREATOR = new Creator<LoginHandle>() {
        @Override
        public LoginHandle createFromParcel(Parcel in) {
            return new LoginHandle(in.readInt(), in.readInt());
        }

        @Override
        public LoginHandle[] newArray(int size) {
            return new LoginHandle[size];
        }
    };
}
