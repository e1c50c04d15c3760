/*
 * Builds a two-byte command word and computes an XOR checksum, separate from the additive checksum
 * that Cmd uses.
 */
package cn.aldevia.homerun.protocol;

import com.legendmohe.rappid.helper.BufferWriter;

public class CmdUtil {

    public static byte[] buildCmdBuffer(byte cmdDir, byte cmdType, byte addrType) {
        BufferWriter bufferWriter = new BufferWriter(2);
        // Direction goes into bit 7, so direction 1 with type 0x05 gives 0x85.
        bufferWriter.writeByte((cmdDir & 0x01) << 7 | cmdType);
        bufferWriter.writeByte(addrType << 5);
        return bufferWriter.toBytes();
    }

    public static byte getCheckSum(byte[] buffer) {
        byte tSum = (byte) 0;
        // Index 0 is left out of the XOR.
        for (int i = 1; i < buffer.length; i++) {
            tSum ^= buffer[i];
        }
        return tSum;
    }
}
