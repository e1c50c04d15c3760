// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileUtil {

    private FileUtil() {
    }

    public static byte[] fullyReadFileToBytes(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * "dir/yyyyMMdd/name_HHmmssSSS", without an extension. The day directory is created; "" is
     * returned if it cannot be.
     */
    public static String generateDatePath(String dir, String name) {
        Date now = new Date();
        File dayDir = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        if (!dayDir.isDirectory() && !dayDir.mkdirs()) {
            return "";
        }
        return new File(dayDir, name + "_" + new SimpleDateFormat("HHmmssSSS", Locale.US).format(now)).getPath();
    }
}
