/*
 * The two connection states a device can report on the bus.
 */
package cn.aldevia.homerun.constant;

/**
 * Posted on the Rx bus when a device goes online or offline. The event data is the device id.
 */
public enum DeviceOnlineStatusEvent {
    ONLINE,
    OFFLINE
}
