// Stand-in for AndroidAudioRecorder (cafe.adriel.androidaudiorecorder): written from the app's calls only.
package cafe.adriel.androidaudiorecorder;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;
import omrecorder.PullableSource;

public class Util {

    /**
     * Runs runnable on the main thread after millis.
     */
    public static void wait(int millis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
    }

    /**
     * A 16-bit PCM microphone source with the given settings.
     */
    public static PullableSource getMic(AudioSource source, AudioChannel channel, AudioSampleRate sampleRate) {
        return new PullableSource(source.getSource(), channel.getChannel(), sampleRate.getSampleRate());
    }

    /**
     * Seconds as "HH:MM:SS", e.g. 75 gives "00:01:15".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
