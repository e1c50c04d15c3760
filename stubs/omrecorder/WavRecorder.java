// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

import android.media.AudioRecord;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records on a thread of its own into a WAV file. The 44 header bytes are reserved when the file
 * is opened and filled in by stopRecording, once the data size is known.
 */
final class WavRecorder implements Recorder {

    private static final String TAG = "WavRecorder";
    private static final int HEADER_SIZE = 44;

    private final PullTransport mTransport;
    private final File mFile;
    private OutputStream mOutput;
    private Thread mThread;

    WavRecorder(PullTransport transport, File file) {
        mTransport = transport;
        mFile = file;
    }

    @Override
    public void resumeRecording() {
        if (mThread != null) {
            return;
        }
        if (mOutput == null) {
            try {
                mOutput = new BufferedOutputStream(new FileOutputStream(mFile));
                mOutput.write(new byte[HEADER_SIZE]);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + mFile, e);
            }
        }
        final OutputStream output = mOutput;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTransport.start(output);
                } catch (IOException e) {
                    Log.e(TAG, "recording to " + mFile + " failed", e);
                }
            }
        }, TAG);
        mThread.start();
    }

    @Override
    public void pauseRecording() {
        if (mThread == null) {
            return;
        }
        mTransport.stop();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mThread = null;
    }

    @Override
    public void stopRecording() {
        pauseRecording();
        if (mOutput == null) {
            return;
        }
        try {
            mOutput.close();
            writeHeader();
        } catch (IOException e) {
            // A failure to close or complete the file is only logged here, while omrecorder's
            // stopRecording throws the IOException to its caller.
            Log.e(TAG, "cannot complete " + mFile, e);
        }
        mOutput = null;
    }

    private void writeHeader() throws IOException {
        AudioRecord audioRecord = mTransport.source().audioRecorder();
        int channels = audioRecord.getChannelCount();
        int sampleRate = audioRecord.getSampleRate();
        int blockAlign = channels * PullableSource.BITS_PER_SAMPLE / 8;
        int dataSize = (int) (mFile.length() - HEADER_SIZE);

        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt(36 + dataSize);
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);                          // size of the fmt chunk
        header.putShort((short) 1);                 // PCM
        header.putShort((short) channels);
        header.putInt(sampleRate);
        header.putInt(sampleRate * blockAlign);     // byte rate
        header.putShort((short) blockAlign);
        header.putShort((short) PullableSource.BITS_PER_SAMPLE);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt(dataSize);

        RandomAccessFile file = new RandomAccessFile(mFile, "rw");
        try {
            file.seek(0);
            file.write(header.array());
        } finally {
            file.close();
        }
    }
}
