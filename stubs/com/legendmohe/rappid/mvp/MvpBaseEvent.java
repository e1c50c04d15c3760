// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.mvp;

/**
 * An event for the UI bus: an enum flag, optional data and an optional extra argument.
 */
public class MvpBaseEvent<T> {

    private final Enum mFlag;
    private final T mData;
    private final Object mArg1;

    public MvpBaseEvent(Enum<?> flag) {
        this(flag, null, null);
    }

    public MvpBaseEvent(Enum<?> flag, T data) {
        this(flag, data, null);
    }

    public MvpBaseEvent(Enum<?> flag, T data, Object arg1) {
        mFlag = flag;
        mData = data;
        mArg1 = arg1;
    }

    public Enum getFlag() {
        return mFlag;
    }

    public T getData() {
        return mData;
    }

    public Object getArg1() {
        return mArg1;
    }

    @Override
    public String toString() {
        return "MvpBaseEvent{flag=" + mFlag + ", data=" + mData + ", arg1=" + mArg1 + "}";
    }
}
