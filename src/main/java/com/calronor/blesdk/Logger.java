package com.calronor.blesdk;

import android.util.Log;

/**
 * The SDK's logger: every class logs through these static methods, which write to android.util.Log.
 */
public final class Logger {

    public static final int ERROR = Log.ERROR;
    public static final int WARN = Log.WARN;
    public static final int INFO = Log.INFO;
    public static final int DEBUG = Log.DEBUG;

    /**
     * Receives log lines with their priority, one of the levels above.
     */
    public interface Sink {
        void log(int priority, String tag, String msg);
    }

    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
