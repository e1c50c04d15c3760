/*
 * Leaves every command unresolved by returning false for any device and command.
 */
package cn.aldevia.homerun.protocol.app;

import cn.aldevia.homerun.protocol.Cmd;
import cn.aldevia.homerun.protocol.ResponseResolver;

import io.xlink.wifi.sdk.XDevice;

public class HomerunResponseResolver implements ResponseResolver {

    @Override
    public boolean resolve(XDevice xDevice, Cmd cmd) {
        return false;
    }
}
