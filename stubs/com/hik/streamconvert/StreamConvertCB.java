// Stand-in for the stream converter's StreamConvertCB (com.hik.streamconvert): written from the app's calls only.
// Holds the callback through which EZPlayer.startLocalRecord hands over recorded stream data.
package com.hik.streamconvert;

public class StreamConvertCB {

    public interface OutputDataCB {
        void onOutputData(byte[] data, int len, int type, byte[] userData);
    }
}
