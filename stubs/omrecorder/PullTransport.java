// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Moves audio from a source to an output.
 */
public interface PullTransport {

    PullableSource source();

    /**
     * Records from the source into out until stop() is called; blocks the calling thread.
     */
    void start(OutputStream out) throws IOException;

    void stop();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    /**
     * Writes whatever the source's AudioRecord reads, and tells the listener of each piece (on the
     * recording thread).
     */
    final class Default implements PullTransport {

        private final PullableSource mSource;
        private final OnAudioChunkPulledListener mListener;
        private volatile boolean mStopped;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            mSource = source;
            mListener = listener;
        }

        @Override
        public PullableSource source() {
            return mSource;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord audioRecord = mSource.audioRecorder();
            byte[] buffer = new byte[mSource.bufferSize()];
            audioRecord.startRecording();
            try {
                while (!mStopped) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // negative values are AudioRecord error codes
                    if (read < 0) {
                        break;
                    }
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        if (mListener != null) {
                            mListener.onAudioChunkPulled(new AudioChunk());
                        }
                    }
                }
            } finally {
                audioRecord.stop();
                // cleared only here, so a stop() that comes before the loop starts still ends it
                mStopped = false;
            }
        }

        @Override
        public void stop() {
            mStopped = true;
        }
    }
}
