// Stand-in for the Ezviz open SDK's MediaScanner (com.videogo.util): written from the app's calls only.
// Hands the file to the platform media scanner.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * type is the file extension, e.g. "jpg".
     */
    public void scanFile(String path, String type) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        MediaScannerConnection.scanFile(mContext, new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
