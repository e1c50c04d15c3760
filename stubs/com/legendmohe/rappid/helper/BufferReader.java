// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.helper;

/**
 * Reads bytes in order from an array, multi-byte values big-endian. Reading past the end throws
 * IndexOutOfBoundsException; peekBytes returns only what is left.
 */
public class BufferReader {

    private final byte[] mData;
    private int mPosition;

    public BufferReader(byte[] data) {
        this(data, 0);
    }

    public BufferReader(byte[] data, int offset) {
        mData = data;
        mPosition = offset;
    }

    public boolean hasNext() {
        return mPosition < mData.length;
    }

    public byte readByte() {
        if (mPosition >= mData.length) {
            throw new IndexOutOfBoundsException("no byte left at " + mPosition);
        }
        return mData[mPosition++];
    }

    public short readShort() {
        int high = readByte() & 0xff;
        int low = readByte() & 0xff;
        return (short) ((high << 8) | low);
    }

    public byte[] readBytes(int n) {
        if (mPosition + n > mData.length) {
            throw new IndexOutOfBoundsException("need " + n + " bytes, " + (mData.length - mPosition) + " left");
        }
        byte[] out = new byte[n];
        System.arraycopy(mData, mPosition, out, 0, n);
        mPosition += n;
        return out;
    }

    /**
     * The next byte, not consumed.
     */
    public byte peek() {
        if (mPosition >= mData.length) {
            throw new IndexOutOfBoundsException("no byte left at " + mPosition);
        }
        return mData[mPosition];
    }

    /**
     * Up to n next bytes, fewer if fewer are left, not consumed.
     */
    public byte[] peekBytes(int n) {
        int len = Math.max(0, Math.min(n, mData.length - mPosition));
        byte[] out = new byte[len];
        System.arraycopy(mData, mPosition, out, 0, len);
        return out;
    }
}
