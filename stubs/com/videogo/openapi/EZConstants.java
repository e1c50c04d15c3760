// Stand-in for the Ezviz open SDK's EZConstants (com.videogo.openapi): written from the app's calls only.
package com.videogo.openapi;

public class EZConstants {

    /**
     * Ordinals are the camera's video level: 0 fluent, 1 balanced, 2 HD.
     */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET,
        VIDEO_LEVEL_BALANCED,
        VIDEO_LEVEL_HD
    }

    public enum EZPTZCommand {
        EZPTZCommandUp,
        EZPTZCommandDown,
        EZPTZCommandLeft,
        EZPTZCommandRight
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }

    public static class EZRealPlayStatus {
        public static final int STATUS_PLAY = 3;
    }
}
