/*
 * Returns the reply's data field by reference, leaving out the head, address, command, length and
 * checksum.
 */
package cn.aldevia.homerun.protocol;

public class RawDataBytesResponseParser implements ResponseParser<byte[]> {

    @Override
    public byte[] parse(Cmd cmd) {
        return cmd.getData();
    }
}
