/*
 * Sends info, error, debug and warning messages to android.util.Log under the given tag, but only
 * while NBL_SDK.getInstance().getDebug() returns true; the flag is read on every call, so toggling
 * it affects the next message.
 */
package com.calronor.blesdk.protocol;

import android.util.Log;

import com.calronor.blesdk.NBL_SDK;

public final class DebugLog {

    private static void logInfo(String flag, String content) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.i(flag, content);
        }
    }

    private static void logError(String flag, String content) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.e(flag, content);
        }
    }

    private static void logDebug(String flag, String content) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.d(flag, content);
        }
    }

    private static void logWarn(String flag, String content) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.w(flag, content);
        }
    }
}
