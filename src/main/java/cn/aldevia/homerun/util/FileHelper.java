/*
 * Builds paths on the external storage for camera snapshots and recordings, creating directories
 * as needed; generalMp4RootFilePath builds on getSDDir to reach DCIM/HomeRun.
 */
package cn.aldevia.homerun.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera snapshots and recordings are saved on the external storage.
 */
public class FileHelper {

    /**
     * The path of the named directory at the root of the external storage (e.g. "DCIM"),
     * created if missing.
     */
    public static String getSDDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // The mkdirs result is not checked, so the path is returned even when the directory could
        // not be created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A new, not yet existing file for a local recording, named by the current time, e.g.
     * DCIM/HomeRun/20170501_083000.mp4.
     */
    public static File generalMp4RootFilePath() {
        File dir = new File(getSDDir("DCIM"), "HomeRun");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + ".mp4");
        // Names have second precision, so a second file in the same second gets _1, then _2 and so
        // on; the file itself is not created here.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".mp4");
        }
        return file;
    }
}
