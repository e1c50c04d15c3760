/*
 * Supplies the frame rules for this device's command buffer: a 6-byte header, a header match on a
 * constant, and no tail check.
 */
package cn.aldevia.homerun.protocol.app;

import cn.aldevia.homerun.protocol.CmdBuffer;
import cn.aldevia.homerun.protocol.CmdConstant;

import com.legendmohe.rappid.util.ByteUtil;

import io.xlink.wifi.sdk.XDevice;

public class HomerunCmdBuffer extends CmdBuffer {

    public HomerunCmdBuffer(XDevice xDevice, CmdBufferListener cmdBufferListener) {
        super(xDevice, cmdBufferListener);
    }

    @Override
    public int headerLen() {
        return 6;
    }

    @Override
    public int dataLen(byte[] header) {
        // The last header byte, read unsigned, gives the data length minus one: 0x04 means 5 data
        // bytes, and 0xFF means 256.
        return (header[header.length - 1] & 0x00ff) + 1;
    }

    @Override
    public boolean matchHeader(byte[] src) {
        short header = ByteUtil.byteToShort(src);
        return header == CmdConstant.D_DATA_HEADER;
    }

    @Override
    public boolean matchTail(byte[] src) {
        return true;
    }

}
