// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder): written from the app's calls only.
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    /**
     * Only MONO here; the library also has STEREO.
     */
    MONO(AudioFormat.CHANNEL_IN_MONO);

    private final int mChannel;

    AudioChannel(int channel) {
        mChannel = channel;
    }

    /**
     * The AudioFormat.CHANNEL_IN_* value.
     */
    public int getChannel() {
        return mChannel;
    }
}
