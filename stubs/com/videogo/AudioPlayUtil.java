// Stand-in for the Ezviz open SDK's AudioPlayUtil (com.videogo): written from the app's calls only.
// Plays the platform's shutter and record sounds.
package com.videogo;

import android.content.Context;
import android.media.MediaActionSound;

public class AudioPlayUtil {

    public static final int CAPTURE_SOUND = MediaActionSound.SHUTTER_CLICK;
    public static final int RECORD_SOUND = MediaActionSound.STOP_VIDEO_RECORDING;

    private static AudioPlayUtil sInstance;

    private final MediaActionSound mSound = new MediaActionSound();

    public static synchronized AudioPlayUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayUtil();
        }
        return sInstance;
    }

    public void playAudioFile(int sound) {
        mSound.play(sound);
    }
}
