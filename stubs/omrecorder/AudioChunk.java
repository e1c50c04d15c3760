// Stand-in for omrecorder: written from the app's calls only.
package omrecorder;

/**
 * Tells a listener that a piece of audio was pulled from the source and written; the app reads
 * nothing from it.
 */
public final class AudioChunk {

    /**
     * This stub's chunk holds no data, unlike omrecorder's, which gives the pulled bytes and their
     * maximum amplitude.
     */
    AudioChunk() {
    }
}
