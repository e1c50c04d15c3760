// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

public interface Recorder {

    /**
     * Starts recording, or carries on into the same file after pauseRecording.
     */
    void resumeRecording();

    void pauseRecording();

    /**
     * Ends the recording and completes the file.
     */
    void stopRecording();
}
