// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder): written from the app's calls only.
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    /**
     * Only 8000 Hz here; the library offers more rates.
     */
    HZ_8000(8000);

    private final int mSampleRate;

    AudioSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int getSampleRate() {
        return mSampleRate;
    }
}
