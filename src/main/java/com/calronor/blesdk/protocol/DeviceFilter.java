/*
 * Static helpers for a BLE client: they compare times written as yyyy-MM-dd HH:mm:ss, check MAC
 * text, test connectivity with an optional alert, hash to MD5 hex, describe the device, and read
 * or write default SharedPreferences strings. The time, network and MD5 helpers catch their own
 * exceptions and fall back to a fixed result. Each time helper builds its own SimpleDateFormat, so
 * no formatter is shared between calls.
 */
package com.calronor.blesdk.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceFilter {

    /**
     * True when nowTime is equal to or later than endTime; a string that fails to parse leaves the
     * result false.
     */
    private static boolean isTimeAfter(String nowTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean b = false;
        try {
            Date now = df.parse(nowTime);
            Date end = df.parse(endTime);
            b = now.getTime() >= end.getTime();
        } catch (Exception exception) {
        }
        return b;
    }

    /**
     * Returns 1 before orderTime, 0 from orderTime through endTime inclusive, and 2 after endTime,
     * measured against the current clock. A parse failure also returns 0, the same result as being
     * inside the window.
     */
    public static int checkTimeStatus(String orderTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int b = 0;
        try {
            Date currentTime = new Date();
            Date begin = df.parse(orderTime);
            Date end = df.parse(endTime);
            if (currentTime.getTime() < begin.getTime()) {
                b = 1;
            } else if (begin.getTime() <= currentTime.getTime() && currentTime.getTime() <= end.getTime()) {
                b = 0;
            } else if (end.getTime() < currentTime.getTime()) {
                b = 2;
            }
        } catch (Exception exception) {
        }
        return b;
    }

    /**
     * Accepts exactly six colon-separated pairs of hex digits in either case. The ^ and $ anchors
     * make find match the whole string, so dashes or extra text fail.
     */
    private static boolean isMacAddress(String sAddress) {
        Pattern ptn = Pattern.compile("^[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}+:[a-fA-F0-9]{2}$");
        Matcher m = ptn.matcher(sAddress);
        return m.find();
    }

    private static boolean dialogShown = false;

    /**
     * True only when the active network is connected; a missing manager or a thrown exception
     * counts as no network. With showDialog set, a one-button alert is shown on the given context
     * before returning false, so that context must be able to host a dialog.
     */
    private static boolean isNetworkAvailable(Context context, boolean showDialog) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("提示")
                    .setMessage("检查网络")
                    .setPositiveButton("确定", null);
            builder.create().show();
            return false;
        }
        return false;
    }


    /**
     * Hashes the default-charset bytes of text into 32 lowercase hex characters. A null text
     * throws before the try is reached, while a digest failure returns null.
     */
    public static String md5(String text) {
        byte[] strTemp = text.getBytes();
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取字节中低 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void doNothing() {
    }

    private static String getDeviceInfo() {
        return ("BRAND: " + Build.BRAND + ", SDK: " + Build.VERSION.SDK_INT)
                + ", FINGERPRINT: " + Build.FINGERPRINT + ", MODEL: " + Build.MODEL
                + ", DEVICE: " + Build.DEVICE + ", DISPLAY: " + Build.DISPLAY;
    }

    private static String getPreference(Context context, String key, String defaultValue) {
        SharedPreferences settings_userInfo = PreferenceManager.getDefaultSharedPreferences(context);
        // defaultValue is only the fallback returned when key is absent.
        return settings_userInfo.getString(key, defaultValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    private static boolean savePreference(Context context, String key, String value) {
        SharedPreferences settings_userInfo = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor_save = settings_userInfo.edit();
        editor_save.putString(key, value);
        return editor_save.commit();
    }

    /**
     * Only null and the zero-length string count; a string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }
}
