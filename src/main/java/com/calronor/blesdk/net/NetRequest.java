/*
 * Base for JSON requests that go through AsyncNetCom and report a typed result. A subclass calls
 * startRequest with an endpoint path, which creates a fresh POST client with this object as its
 * callback, then calls setBody and send in that order. send builds the URL from HOST, the path and
 * any appended query, and starts the client's worker thread. onResult reads errno and errtext from
 * the decrypted reply and forwards them, with a result object, to the public listener.
 */
package com.calronor.blesdk.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.Logger;

import java.net.URI;

public abstract class NetRequest<T> implements AsyncNetCom.ResultCallback {
    private final static String TAG = "netsdk.UpdateData";
    public static String HOST = "https://server.example/";

    public interface ResultListener<T> {
        void onResult(int errno, String what, T object);
    }

    /**
     * Must be assigned before send; while it is null, send marks the request sent but starts
     * nothing.
     */
    public ResultListener<T> listener;
    private int type;
    private static int TYPE_DEFAULT = 0;
    private static int TYPE_LOCAL = 1;
    private static int TYPE_BOTH = 0;
    private static int TYPE_WEB = 1;
    private static int TYPE_APP = 2;
    private ValueProvider callback = null;
    private Context mContext;
    private boolean sent = false;
    /**
     * Each appendParam adds &key=value with the values as given, so with path a/b and one
     * parameter k=v the URL ends in a/b&k=v.
     */
    private StringBuilder query = new StringBuilder();
    private String path = "";
    private AsyncNetCom client;

    public NetRequest() {
    }

    private NetRequest(byte flag) {
    }

    private void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    public final void send() {
        sent = true;
        if (listener == null)
            return;

        String url = HOST + path + query.toString();
        Logger.i(TAG,"request url=="+url);
        AsyncNetCom client = this.client;
        // URI.create throws IllegalArgumentException for a URL that is not a valid URI, such as
        // one containing an unencoded space.
        URI uri = URI.create(url);
        // start the worker thread unless a request is still running
        if (client.thread == null || !client.thread.isAlive()) {
            client.uri = uri;
            client.thread = new Thread(client);
            client.thread.start();
        }
    }

    private boolean isSent() {
        return sent;
    }

    private void cancel() {
        if (client != null) {
            AsyncNetCom client = this.client;
            if ((client.thread == null ? false : client.thread.isAlive()) && !client.thread.isInterrupted())
                client.thread.interrupt();
        }
    }

    /**
     * Replaces any earlier client, so it must come before setBody, which writes into the client
     * and would throw NullPointerException if none exists yet.
     */
    protected final void startRequest(String path) {
        client = new AsyncNetCom(this);
        this.path = path;
    }

    protected final void setBody(String body) {
        this.client.requestData = body;
    }


    private NetRequest<T> appendParam(String key, String value) {
        query.append(String.format("&%s=%s", key, value));
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(int what, Object obj) {
        if (listener == null) {
            Log.println(Log.ERROR, "UpdateData. onNetCmd", "mListener is null.");
            return;
        }

        if (what == MSG_RECEIVE_SUCCESS) {
            T msgObj;
            JSONObject jo;
            if (obj == null) {
                Log.println(Log.ERROR, "UpdateData. onNetCmd", "object is null.");
                return;
            }
            jo = (JSONObject) obj;

            // getIntValue returns 0 when the reply lacks errno, so such a reply is treated as a
            // success.
            int errno = jo.getIntValue("errno");
            String errtext = jo.getString("errtext");
            if (errno == 0) {
                // A set ValueProvider supplies the object in place of the reply; a null result is
                // logged and the listener is never called.
                msgObj = callback != null ? (T) callback.get() : (T) jo;
                if (msgObj == null) {
                    Log.println(Log.ERROR, "UpdateData. onNetCmd", " fromNet(jo) is null.");
                    return;
                }
            } else {
                msgObj = null;
            }
            listener.onResult(errno, errtext, msgObj);
        } else {
            // Here what is the AsyncNetCom error code 2 and obj its error text, so listeners see
            // errno 2 with a null object.
            listener.onResult(what, obj.toString(), null);

        }


    }

    private final static int MSG_RECEIVE_SUCCESS = 0;

    private void setCallback(ValueProvider callback) {
        this.callback = callback;
    }

    private static boolean isEnabled() {
        return false;
    }

    private static void reset() {
    }

    private static void release() {
    }



}
