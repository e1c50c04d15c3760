// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.bus;

/**
 * An enum event with an optional payload, posted on the Rx bus.
 */
public class RxEvent {

    private final Enum<?> mEvent;
    private final Object mData;

    private RxEvent(Enum<?> event, Object data) {
        mEvent = event;
        mData = data;
    }

    public static RxEvent createEnumEvent(Enum<?> e) {
        return new RxEvent(e, null);
    }

    public static RxEvent createEnumEvent(Enum<?> e, Object data) {
        return new RxEvent(e, data);
    }

    public Enum<?> getEvent() {
        return mEvent;
    }

    public Object getData() {
        return mData;
    }
}
