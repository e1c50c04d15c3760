/*
 * Models one device protocol frame: a 2-byte head, a 2-byte address, a command byte, a length
 * byte, the data bytes and a checksum byte, so a frame is 7 bytes plus its data. One constructor
 * builds an outgoing frame with the D_DATA_HEADER head, computes its checksum and serializes it
 * into mSrc. The other parses a received array through BufferReader and marks the frame invalid
 * when the recomputed checksum differs from the one received. getMsgId hands out a shared,
 * randomly seeded sequence number.
 */
package cn.aldevia.homerun.protocol;

import com.legendmohe.rappid.helper.BufferReader;
import com.legendmohe.rappid.helper.BufferWriter;
import com.legendmohe.rappid.util.ByteUtil;

import java.io.Serializable;
import java.util.Random;

public class Cmd implements Serializable {
    private boolean mVaild = true;
    private short mHead;
    private short mAddr;
    private byte mCmd;
    private byte mLen;
    private byte[] mData;
    private byte mSum;

    private int mDataLength;
    private byte[] mSrc;

    private static short sMsgId = 0;

    public Cmd(short addr, byte cmd, byte[] data) {
        this.mHead = CmdConstant.D_DATA_HEADER;
        this.mAddr = addr;
        this.mCmd = cmd;
        // mLen holds only the low 8 bits of the length, so the frame format covers 0 to 255 data
        // bytes.
        this.mLen = data == null ? 0 : (byte) data.length;
        // Null data becomes an empty array, and non-null data is copied, so later edits by the
        // caller don't reach the frame.
        this.mData = data == null ? new byte[0] : new byte[data.length];
        if (data != null) {
            System.arraycopy(data, 0, this.mData, 0, data.length);
        }

        // This must run after head, address, command, length and data are set, because the
        // checksum sums all of them.
        this.mSum = generateCheckSum();

        this.mDataLength = 7;
        if (this.mData != null) {
            this.mDataLength += this.mData.length;
        }

        this.mVaild = true;
        mSrc = this.toBytes();
    }

    public Cmd(byte[] frame) {
        this.mVaild = true;
        if (frame == null || frame.length < 7) {
            return;
        }
        BufferReader bufferReader = new BufferReader(frame, 0);
        mHead = bufferReader.readShort();
        mAddr = bufferReader.readShort();
        mCmd = bufferReader.readByte();
        mLen = bufferReader.readByte();
        // Masking reads the length as unsigned, so a length byte of 0xC8 reads 200 bytes rather
        // than -56.
        mData = bufferReader.readBytes(mLen & 0xff);
        mSum = bufferReader.readByte();

        mDataLength = 7;
        if (this.mData != null) {
            this.mDataLength += this.mData.length;
        }

        mVaild = (generateCheckSum() == mSum);

        // Only the first 7 + data length bytes are kept, so any bytes trailing the frame are
        // dropped.
        mSrc = new byte[mDataLength];
        System.arraycopy(frame, 0, mSrc, 0, mSrc.length);
    }

    public byte generateCheckSum() {
        byte temSum = 0;
        // Adds every byte of every field and keeps the low 8 bits; for example, the head 0x57AB
        // alone contributes 0x57 + 0xAB = 0x102, which leaves 0x02.
        temSum = (byte) (((mHead >>> 8) & 0xff) + (mHead & 0xff));
        temSum = (byte) (((mAddr >>> 8) & 0xff) + (mAddr & 0xff) + temSum);
        temSum = (byte) (mCmd + temSum);
        temSum = (byte) (mLen + temSum);

        if (mData != null) {
            for (byte data : mData) {
                temSum += data;
            }
        }

        return temSum;
    }

    public byte[] toBytes() {
        BufferWriter bufferWriter = new BufferWriter(mDataLength);
        bufferWriter.writeShort(mHead);
        bufferWriter.writeShort(mAddr);
        bufferWriter.writeByte(mCmd);
        bufferWriter.writeByte(mLen);
        bufferWriter.writeBytes(mData);
        bufferWriter.writeByte(mSum);
        return bufferWriter.toBytes();
    }

    @Override
    public String toString() {
        return "Cmd{" +
                "mHead=" + mHead +
                ", mAddr=" + mAddr +
                ", mCmd=" + mCmd +
                ", mLen=" + mLen +
                ", mData=" + ByteUtil.bytesToHexWithSeperator(mData) +
                ", mSum=" + mSum +
                ", mVaild=" + mVaild +
                '}';
    }

    public short getHead() {
        return mHead;
    }

    public void setHead(short head) {
        this.mHead = head;
    }

    public short getAddr() {
        return mAddr;
    }

    public void setAddr(short addr) {
        this.mAddr = addr;
    }

    public byte getCmd() {
        return mCmd;
    }

    public void setCmd(byte cmd) {
        this.mCmd = cmd;
    }

    public byte getLen() {
        return mLen;
    }

    public void setLen(byte len) {
        this.mLen = len;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Stores the array as given, without copying it, and leaves mLen, mSum, mDataLength and mSrc
     * unchanged.
     */
    public void setData(byte[] data) {
        this.mData = data;
    }

    public byte getSum() {
        return mSum;
    }

    public void setSum(byte sum) {
        this.mSum = sum;
    }

    public int getDataLength() {
        return mDataLength;
    }

    public byte[] getSrc() {
        return mSrc;
    }

    public boolean isValid() {
        return this.mVaild;
    }

    /**
     * Returns the current value and then increments it, re-seeding from getRandomSeq whenever the
     * counter is 0, including after the short wraps from -1 back to 0.
     */
    public static synchronized short getMsgId() {
        if (sMsgId == 0 || sMsgId > 65535) {
            sMsgId = getRandomSeq();
        }
        return sMsgId++;
    }

    private static synchronized short getRandomSeq() {
        Random random = new Random();
        int max = 65535;
        int min = 1;
        // nextInt(65535) gives 0 to 65534, so the result is 1 to 65535 before the short cast.
        // Values above 32767 turn negative, so 40000 becomes -25536, and no value becomes 0.
        return (short) (random.nextInt(max) % (max - min + 1) + min);
    }
}
