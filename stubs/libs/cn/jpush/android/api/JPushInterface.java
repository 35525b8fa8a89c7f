/*
 * Stand-in for the JPush client SDK's JPushInterface (not served by any registry here; no push
 * service is rebuilt): keeps the tags the app gives this device.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** The tags of the last setTags call. */
    public static Set<String> tags = Collections.emptySet();

    /** Replaces this device's tags; sequence only matches a request to its answer in the real SDK. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new LinkedHashSet<>(tags);
    }
}
