// Stand-in for the Ezviz open SDK's LocalInfo (com.videogo.util): written from the app's calls only.
// Keeps the sound setting for this process.
package com.videogo.util;

public class LocalInfo {

    private volatile boolean mSoundOpen = true;

    public static LocalInfo getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final LocalInfo INSTANCE = new LocalInfo();
    }

    public void setSoundOpen(boolean soundOpen) {
        mSoundOpen = soundOpen;
    }

    public boolean isSoundOpen() {
        return mSoundOpen;
    }
}
