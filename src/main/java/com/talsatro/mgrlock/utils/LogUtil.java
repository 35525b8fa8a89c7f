package com.talsatro.mgrlock.utils;

import android.util.Log;

/**
 * The app's log calls, passed on to android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
