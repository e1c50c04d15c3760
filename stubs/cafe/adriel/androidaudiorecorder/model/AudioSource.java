// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder): written from the app's calls only.
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    private final int mSource;

    AudioSource(int source) {
        mSource = source;
    }

    /**
     * The MediaRecorder.AudioSource value.
     */
    public int getSource() {
        return mSource;
    }
}
