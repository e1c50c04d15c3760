// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Writes the bitmap to path in the given format. Returns whether the bitmap was compressed.
     */
    public static boolean saveBitmapToFile(Bitmap bmp, String path, Bitmap.CompressFormat fmt, int quality)
            throws FileNotFoundException, IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            boolean ok = bmp.compress(fmt, quality, out);
            out.flush();
            return ok;
        } finally {
            out.close();
        }
    }
}
