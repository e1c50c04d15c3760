// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * An AudioRecord set up for 16-bit PCM, and the buffer size it reads with.
 */
public class PullableSource {

    static final int BITS_PER_SAMPLE = 16;

    private final AudioRecord mAudioRecord;
    private final int mBufferSize;

    /**
     * audioSource is a MediaRecorder.AudioSource, channelConfig an AudioFormat.CHANNEL_IN_* value.
     */
    public PullableSource(int audioSource, int channelConfig, int sampleRate) {
        mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
    }

    public AudioRecord audioRecorder() {
        return mAudioRecord;
    }

    int bufferSize() {
        return mBufferSize;
    }
}
