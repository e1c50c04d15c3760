// Stand-in for the NV camera SDK's AccountInfo (com.macrovideo.sdk.setting): written from the app's calls only.
// A camera's login account; result 256 = done, -257 = network error.
package com.macrovideo.sdk.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {

    private final int mResult;
    private final String mUserName;
    private final int mUserID;

    public AccountInfo(int result, String userName, int userID) {
        mResult = result;
        mUserName = userName;
        mUserID = userID;
    }

    public int getnResult() {
        return mResult;
    }

    public String getStrUserName() {
        return mUserName;
    }

    public int getnUserID() {
        return mUserID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResult);
        dest.writeString(mUserName);
        dest.writeInt(mUserID);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
