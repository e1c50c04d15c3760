/*
 * Keeps one process-wide buffer of timestamped lines: i appends to it, and dumpFull writes the
 * whole buffer to a new file in the files directory's log folder and then empties it. getListFile
 * and cleanCache work on those files. Every method locks the class, so lines from several threads
 * do not interleave. init must run first for files to be written; before it, lines are only
 * buffered.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Collects the log lines of a device set-up into a buffer and saves the buffer as a file, so the
 * user can send the files as an error report.
 */
public class LogSaveUtil {
    private static final String TAG = "LogSaveUtil";

    private static final StringBuilder sBuffer = new StringBuilder();
    private static File sLogDir;
    private static boolean sPrintToLogcat;
    private static boolean sSaveToFile;

    /**
     * printToLogcat also writes every line to logcat; saveToFile lets dumpFull write files.
     */
    public static synchronized void init(Context context, boolean printToLogcat, boolean saveToFile) {
        sLogDir = new File(context.getFilesDir(), "log");
        sPrintToLogcat = printToLogcat;
        sSaveToFile = saveToFile;
    }

    public static synchronized void i(String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // A null msg is appended as the text null, and String.valueOf gives logcat the same text.
        sBuffer.append(time).append(' ').append(msg).append('\n');
        if (sPrintToLogcat) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Drops the lines collected so far.
     */
    public static synchronized void reset() {
        sBuffer.setLength(0);
    }

    /**
     * Writes the collected lines to a new file in the log directory, then empties the buffer.
     */
    public static synchronized void dumpFull() {
        // Nothing is written when saving is off, init has not run, or nothing was added since the
        // last dump.
        if (!sSaveToFile || sLogDir == null || sBuffer.length() == 0) {
            return;
        }
        sLogDir.mkdirs();
        // Milliseconds in the name keep two dumps in the same second from overwriting each other,
        // and the fixed-width pattern makes names sort in time order.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
        try {
            FileOutputStream out = new FileOutputStream(new File(sLogDir, name));
            try {
                out.write(sBuffer.toString().getBytes(Charset.forName("UTF-8")));
            } finally {
                out.close();
            }
            // The buffer is emptied only after a successful write, so lines survive a failed dump
            // for the next attempt.
            sBuffer.setLength(0);
        } catch (IOException e) {
            Log.e(TAG, "dumpFull: ", e);
        }
    }

    /**
     * The saved log files, oldest first; empty when there are none.
     */
    public static synchronized List<File> getListFile() {
        List<File> list = new ArrayList<>();
        File[] files = sLogDir == null ? null : sLogDir.listFiles();
        if (files != null) {
            // Arrays.sort orders File objects by path, which with these timestamp names is oldest
            // first.
            Arrays.sort(files);
            list.addAll(Arrays.asList(files));
        }
        return list;
    }

    /**
     * Deletes the saved files and the buffer (on logout).
     */
    public static synchronized void cleanCache() {
        for (File file : getListFile()) {
            file.delete();
        }
        sBuffer.setLength(0);
    }
}
