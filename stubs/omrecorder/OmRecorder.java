// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

import java.io.File;

public final class OmRecorder {

    private OmRecorder() {
    }

    /**
     * A recorder that writes what the transport pulls to file as a WAV (44-byte header, then the
     * PCM data).
     */
    public static Recorder wav(PullTransport pullTransport, File file) {
        return new WavRecorder(pullTransport, file);
    }
}
