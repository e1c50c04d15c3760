/*
 * Rebuilds an RTCObject from the data bytes of a response.
 */
package cn.aldevia.homerun.protocol.app;

import cn.aldevia.homerun.protocol.Cmd;
import cn.aldevia.homerun.protocol.ResponseParser;

public class RTCResponseParser implements ResponseParser<RTCObject> {

    @Override
    public RTCObject parse(Cmd cmd) {
        byte[] raw = cmd.getData();
        return parseRTCObject(raw);
    }

    /**
     * Reads the first seven bytes in the order RTCObject.toBytes writes them; extra bytes are
     * ignored, and fewer than seven throw ArrayIndexOutOfBoundsException.
     */
    public static RTCObject parseRTCObject(byte[] raw) {
        RTCObject rtcObject = new RTCObject();

        int offset = 0;
        rtcObject.year = raw[offset++];
        rtcObject.month = raw[offset++];
        rtcObject.day = raw[offset++];
        rtcObject.hour = raw[offset++];
        rtcObject.minute = raw[offset++];
        rtcObject.second = raw[offset++];
        rtcObject.weekday = raw[offset++];

        return rtcObject;
    }
}
