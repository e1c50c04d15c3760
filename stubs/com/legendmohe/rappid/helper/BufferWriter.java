// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.helper;

/**
 * Writes bytes into a buffer of fixed capacity, multi-byte values big-endian. Writing past the
 * capacity throws IndexOutOfBoundsException.
 */
public class BufferWriter {

    private final byte[] mBuffer;
    private int mPosition;

    public BufferWriter(int capacity) {
        mBuffer = new byte[capacity];
    }

    /**
     * Writes the low 8 bits of b.
     */
    public void writeByte(int b) {
        if (mPosition >= mBuffer.length) {
            throw new IndexOutOfBoundsException("buffer full: capacity " + mBuffer.length);
        }
        mBuffer[mPosition++] = (byte) b;
    }

    /**
     * Writes the low 16 bits of v, high byte first.
     */
    public void writeShort(int v) {
        writeByte(v >> 8);
        writeByte(v);
    }

    public void writeBytes(byte[] b) {
        if (mPosition + b.length > mBuffer.length) {
            throw new IndexOutOfBoundsException("buffer full: capacity " + mBuffer.length);
        }
        System.arraycopy(b, 0, mBuffer, mPosition, b.length);
        mPosition += b.length;
    }

    /**
     * A copy of the bytes written so far.
     */
    public byte[] toBytes() {
        byte[] out = new byte[mPosition];
        System.arraycopy(mBuffer, 0, out, 0, mPosition);
        return out;
    }

    public boolean reachEnd() {
        return mPosition == mBuffer.length;
    }
}
