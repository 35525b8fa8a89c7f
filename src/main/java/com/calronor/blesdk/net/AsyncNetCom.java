/*
 * Runs one HTTP request per worker thread with OkHttp and hands the outcome to a ResultCallback.
 * With type 0 it sends a plain GET; otherwise it wraps requestData in an AES-encrypted JSON
 * envelope, adds digest and cipher headers, and POSTs it. The caller sets uri and requestData,
 * then starts a thread on this object. run only builds and enqueues the call, so the reply arrives
 * later on an OkHttp thread. That reply is decrypted with the key its CLast header selects, parsed
 * as JSON, and passed through mHandler, so the listener runs on the thread that created this
 * object.
 */
package com.calronor.blesdk.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.Logger;
import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;
import com.calronor.blesdk.protocol.DeviceFilter;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class AsyncNetCom implements Runnable {
    private final static String TAG = "netsdk.AsyncNetCom";
    private ResultCallback listener;
    /**
     * Worker thread of the current request; while it is alive, execute and NetRequest.send start
     * no other.
     */
    Thread thread;
    URI uri;
    private Call call;
    /**
     * Holds the plain JSON body before run; run replaces it with the encrypted envelope, so it
     * must be set again before each further run of the same object.
     */
    String requestData;
    /**
     * 0 selects a GET with no body or headers; any other value selects the encrypted POST, and the
     * public constructor uses 1.
     */
    private int type = 0;
    private int mode;
    private static MediaType jsonMediaType = MediaType
            .parse("application/json; charset=utf-8");

    private AsyncNetCom(int mode, int type, ResultCallback listener) {
        this.mode = mode;
        this.type = type;
        this.listener = listener;
    }

    public AsyncNetCom(ResultCallback listener) {
        this.type = 1;
        this.listener = listener;
    }


    private void setRequestData(String data) {
        this.requestData = data;
    }

    /**
     * A call made while the previous thread is alive is dropped, and its uri is not stored.
     */
    private void execute(URI uri) {
        if (thread != null && thread.isAlive())
            return;

        this.uri = uri;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void run() {
        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置超时
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            //创建okHttpClient对象
            OkHttpClient mOkHttpClient = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            Request request = null;
            Headers.Builder headersbuilder = new Headers.Builder();
            Logger.i(TAG, "request data:"+requestData);
            if (type == 0) {
                request = requestBuilder.url(uri.toString()).build();
            } else {

                Logger.i(TAG, "request data:newpwd===***");
                Logger.i(TAG, "request data:token===***");

                try {
                    JSONObject envelope = new JSONObject();
                    // CBefore is the MD5 of the plaintext and CAfter the same plaintext encrypted
                    // with the session password; both are sent as headers.
                    headersbuilder.add("CBefore", DeviceFilter.md5(requestData));
                    headersbuilder.add("CAfter", AesCipher.encryptToHex(requestData, SdkConfig.getInstance().password));

                    // Only with a non-empty token are CLast and the envelope's CKey added, each
                    // being the token encrypted under defaultPassword.
                    if (!DeviceFilter.isEmpty(SdkConfig.getInstance().token)) {
                        headersbuilder.add("CLast", AesCipher.encryptToHex(SdkConfig.getInstance().token, SdkConfig.getInstance().defaultPassword));
                        envelope.put("CKey", AesCipher.encryptToHex(SdkConfig.getInstance().token, SdkConfig.getInstance().defaultPassword));

                    }
                    requestBuilder.headers(headersbuilder.build());

                    envelope.put("CBody", AesCipher.encryptToHex(requestData, SdkConfig.getInstance().password));
                    requestData = envelope.toJSONString();
                } catch (Exception e) {
                    Log.i(TAG, "request data Exception:" + e.getMessage());
                }
                RequestBody body = RequestBody.create(jsonMediaType, requestData);
                request = requestBuilder.url(uri.toString()).post(body).build();
            }

            // enqueue returns at once, so the worker thread ends right after this and the
            // callbacks below run on OkHttp's own threads.
            call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RECEIVE_ERROR, "连接请求失败。"));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // The default of an empty string makes a reply without CLast decrypt with
                        // defaultPassword; any non-empty CLast selects password instead.
                        String header = response.header("CLast", "");
                        Logger.i(TAG, "response header: " + header);
                        // Reading the body can throw IOException, which is reported with the
                        // connection-failure text; JSON and other exceptions below get the
                        // reply-data text instead.
                        String responseData = response.body().string();
                        Logger.i(TAG, "response data: " + responseData);
                        String enStr = "";
                        if (DeviceFilter.isEmpty(header)) {
                            enStr = AesCipher.decryptToString(responseData, SdkConfig.getInstance().defaultPassword);
                            Logger.d(TAG, "response===oldPwd" + enStr);
                        } else {
                            enStr = AesCipher.decryptToString(responseData, SdkConfig.getInstance().password);
                            Logger.d(TAG, "response===newPwd" + enStr);

                        }
                        // A failure to decrypt or parse is caught below and reported as an error.
                        JSONObject jsonObject = JSON.parseObject(enStr);

                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECEIVE_SUCCESS, jsonObject));//服务器成功应答，消息体为json对象
                    } catch (IOException e) {
                        Log.e(TAG, "onResponse: IOException" + e.getMessage());
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECEIVE_ERROR, "连接请求失败。"));
                    } catch (com.alibaba.fastjson.JSONException e) {
                        Log.e(TAG, "onResponse: JSONException" + e.getMessage());
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECEIVE_ERROR, "应答数据错误。"));
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: Exception" + e.getMessage());
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECEIVE_ERROR, "应答数据错误。"));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * what codes given to the listener: 0 carries the parsed JSONObject, and 2 carries an error
     * text String.
     */
    private final static int MSG_RECEIVE_SUCCESS = 0;
    private final static int MSG_RECEIVE_ERROR = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread needs a Looper and receives every onResult call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (listener != null)
                listener.onResult(msg.what, msg.obj);
        }
    };

    /**
     * Interrupts the worker thread only while it is alive and not already interrupted; the
     * enqueued call itself is not touched here.
     */
    private void abort() {
        if (thread != null && thread.isAlive() && !thread.isInterrupted())
            thread.interrupt();
    }

    private boolean isRunning() {
        if (thread == null)
            return false;

        return thread.isAlive();
    }

    private int getMode() {
        return mode;
    }

    private int getType() {
        return this.type;
    }

    public interface ResultCallback {
        /**
         * when result is available
         *
         * @param what   message code
         * @param object object generated in the work thread
         */
        public void onResult(int what, Object object);
    }
}
