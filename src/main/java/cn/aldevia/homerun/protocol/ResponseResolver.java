/*
 * Handles replies that ResponseDispatcher doesn't match; returning true stops its device-id task
 * lookup.
 */
package cn.aldevia.homerun.protocol;

import io.xlink.wifi.sdk.XDevice;

public interface ResponseResolver {
    boolean resolve(XDevice device, Cmd cmd);
}
