/*
 * Receives JPush SDK broadcasts and branches on the action string. Every broadcast first has its
 * extras logged through printBundle. The registration, message, notification, rich push and
 * connection actions are only logged. An opened notification starts MessageActivity carrying the
 * same extras. printBundle reads three known keys with typed getters and expands the JSON "extra"
 * string into one line per field.
 */
package com.talsatro.mgrlock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talsatro.mgrlock.activity.MessageActivity;
import com.talsatro.mgrlock.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception in here, such as a null extras bundle reaching printBundle, ends the
        // broadcast and is logged.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs for every action before the branch, so its work and any failure in
            // it come first.
            LogUtil.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration ID is only logged here, not stored.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt gives 0 when the key is absent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.e(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                Intent messageIntent = new Intent(context, MessageActivity.class);
                // All the notification's extras are forwarded, so MessageActivity sees the same
                // keys.
                messageIntent.putExtras(bundle);
                // NEW_TASK is needed to start an activity from a receiver's non-activity context.
                // CLEAR_TOP brings an existing MessageActivity to the front and removes the
                // activities above it.
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(messageIntent);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Read from the intent directly, defaulting to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action is only logged.
                LogUtil.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + " failed: " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Each entry starts with a newline, so an empty bundle yields "".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string is logged and skipped; continue moves on to the
                // next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each field of the extra JSON gets its own line under the extra key:
                    // {"a":"1","b":2} prints "[a - 1]" and "[b - 2]", since optString renders the
                    // number as "2".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String extraKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                extraKey + " - " + json.optString(extraKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure drops only the extra's lines; the other keys are still
                    // printed.
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Keys without a typed branch go through getString, which gives null for a
                // non-string value, so such entries print "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
