/*
 * Replaces the process-wide uncaught exception handler. The new handler first writes the stack
 * trace to the log buffer and dumps it to a file through LogSaveUtil, then calls the listener, and
 * last passes the exception on to the handler that was in place before init.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions: saves the stack trace as a log file (LogSaveUtil), lets the
 * listener clean up, then hands the crash on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    public interface CrashHandlerListener {
        void onProcessedCrashInfo(Thread thread, Throwable ex);
    }

    private final Thread.UncaughtExceptionHandler mDefaultHandler;
    private final CrashHandlerListener mListener;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, CrashHandlerListener listener) {
        mDefaultHandler = defaultHandler;
        mListener = listener;
    }

    public static void init(Context context, CrashHandlerListener listener) {
        // The previous handler is read before the new one is set, so it can still be called
        // afterwards.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), listener));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving or in the listener is caught and logged, so the crash still
        // reaches the previous handler.
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            LogSaveUtil.i("crash in thread " + thread.getName() + ":\n" + trace);
            LogSaveUtil.dumpFull();
            if (mListener != null) {
                mListener.onProcessedCrashInfo(thread, ex);
            }
        } catch (Throwable t) {
            Log.e(TAG, "uncaughtException: ", t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
