/*
 * Writes a WAV file in three calls. openFile truncates the file and writes the header with zero
 * sizes, writeData appends samples and counts their bytes, and closeFile seeks back to patch the
 * two sizes.
 */
package cn.aldevia.homerun.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes PCM samples as a WAV file: a 44-byte RIFF header, then the data. The header's size
 * fields are filled in when the file is closed.
 */
public class WavFileWriter {

    private static final int HEADER_SIZE = 44;

    private RandomAccessFile mFile;
    private int mDataSize;

    public void openFile(String path, int sampleRate, int bitsPerSample, int channels) throws IOException {
        mFile = new RandomAccessFile(path, "rw");
        mFile.setLength(0);
        mDataSize = 0;
        int blockAlign = channels * bitsPerSample / 8;
        mFile.writeBytes("RIFF");
        mFile.writeInt(0);                              // RIFF size, set by closeFile
        mFile.writeBytes("WAVE");
        mFile.writeBytes("fmt ");
        // RandomAccessFile writes big-endian, so each number is byte-reversed for the
        // little-endian WAV format; the four-letter tags go through writeBytes, which keeps the
        // low byte of each char.
        mFile.writeInt(Integer.reverseBytes(16));       // fmt chunk size
        mFile.writeShort(Short.reverseBytes((short) 1)); // PCM
        mFile.writeShort(Short.reverseBytes((short) channels));
        mFile.writeInt(Integer.reverseBytes(sampleRate));
        // For example, 16000 Hz 16-bit mono gives blockAlign 2 and byte rate 32000.
        mFile.writeInt(Integer.reverseBytes(sampleRate * blockAlign)); // byte rate
        mFile.writeShort(Short.reverseBytes((short) blockAlign));
        mFile.writeShort(Short.reverseBytes((short) bitsPerSample));
        mFile.writeBytes("data");
        mFile.writeInt(0);                              // data size, set by closeFile
    }

    public void writeData(byte[] buffer, int offset, int count) throws IOException {
        mFile.write(buffer, offset, count);
        mDataSize += count;
    }

    /**
     * Fills in the RIFF and data sizes (little-endian, as the whole header) and closes the file.
     */
    public void closeFile() throws IOException {
        mFile.seek(4);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // e.g. 32000 data bytes give 32036.
        mFile.writeInt(Integer.reverseBytes(HEADER_SIZE - 8 + mDataSize));
        // Offset 40 is the data size field, the last 4 bytes of the 44-byte header.
        mFile.seek(40);
        mFile.writeInt(Integer.reverseBytes(mDataSize));
        mFile.close();
        mFile = null;
    }
}
