/*
 * Writes the body for a range command: six bytes from a 12-digit hex string in reverse pair order,
 * then begin and end as one byte each. Four static helpers forward to android.util.Log at info,
 * error, debug and warn level, but only when the NBL_SDK singleton reports debug mode.
 */
package com.calronor.blesdk.protocol;

import android.util.Log;

import com.calronor.blesdk.NBL_SDK;
import com.calronor.blesdk.frame.BodyWriter;
import com.calronor.blesdk.frame.LittleEndianOutputStream;

import java.io.IOException;

public class RangeParam implements BodyWriter {
    private String hexValue;
    private int begin;
    private int end;

    public RangeParam(String hexValue, int begin, int end) {
        this.hexValue = hexValue;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public final void writeBody(LittleEndianOutputStream output) throws IOException {
        // For hexValue "A1B2C3D4E5F6" with begin 1 and end 5, the body is F6 E5 D4 C3 B2 A1 01 05.
        // A string shorter than 12 characters throws StringIndexOutOfBoundsException.
        output.writeByte(Integer.parseInt(hexValue.substring(10, 12), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(8, 10), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(6, 8), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(4, 6), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(2, 4), 16));
        output.writeByte(Integer.parseInt(hexValue.substring(0, 2), 16));
        output.writeByte(begin);
        output.writeByte(end);
    }

    private static void logInfo(String message, String packet) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.i(message, packet);
        }
    }

    private static void logError(String message, String packet) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.e(message, packet);
        }
    }

    private static void logDebug(String message, String packet) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.d(message, packet);
        }
    }

    private static void logWarn(String message, String packet) {
        if (NBL_SDK.getInstance().getDebug()) {
            Log.w(message, packet);
        }
    }

    /**
     * Leaves hexValue null, so writeBody throws NullPointerException on its first substring call.
     */
    public RangeParam(){}
}
