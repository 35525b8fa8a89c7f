/*
 * Wraps one OkHttp call: request builds a GET or a JSON POST from type and requestData and
 * enqueues it on the shared client, and the callback turns the outcome into a code and an object.
 * post hops each outcome onto the main looper and drops it if the call was cancelled, so abort
 * only works after request, and setPostData must precede request for a POST.
 */
package com.talsatro.mgrlock.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs one plain HTTP request, GET or POST with a JSON body, and passes the result to the listener
 * on the main thread: 0 and the reply as a JSONObject, or a non-zero ErrCode and a message.
 */
public final class AsyncNetCom {
    private final static String TAG = "AsyncNetCom";
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by all instances so connections are pooled; a server that takes over 15 s
     * to connect or 20 s between reads ends in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    private final int type;
    private final NetCmdListener listener;
    /**
     * Enqueue callbacks run on OkHttp worker threads; this main-looper handler lets listeners
     * touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String requestData;
    private Call call;

    /**
     * @param type UpdateData.GET (0) or UpdateData.POST (1)
     */
    public AsyncNetCom(int type, NetCmdListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public void setPostData(String data) {
        this.requestData = data;
    }

    public void request(URI uri) {
        Request.Builder builder = new Request.Builder().url(uri.toString());
        // Any type other than UpdateData.POST keeps the builder's default GET; a POST with no data
        // sends an empty JSON-typed body.
        if (type == UpdateData.POST) {
            builder.post(RequestBody.create(jsonMediaType, requestData == null ? "" : requestData));
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                post(ErrCode.NET, "连接请求失败。");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObject = JSON.parseObject(body);
                    // When parsing yields null the reply counts as a server error tagged with the
                    // HTTP status, e.g. status 502 gives a message ending "(HTTP 502)".
                    if (jsonObject == null) {
                        post(ErrCode.SERVERINNER, "返回数据错误(HTTP " + response.code() + ")");
                    } else {
                        post(ErrCode.OK, jsonObject);
                    }
                } catch (IOException e) {
                    post(ErrCode.NET, "连接请求失败。");
                } catch (RuntimeException e) {
                    // Malformed JSON or a null body throws a RuntimeException and is reported like
                    // a null parse; an IOException while reading the body counts as a network
                    // failure instead.
                    post(ErrCode.SERVERINNER, "返回数据错误(HTTP " + response.code() + ")");
                }
            }
        });
    }

    /**
     * Cancels the request in flight; the listener then hears nothing of it.
     */
    public void abort() {
        if (call != null) {
            call.cancel();
        }
    }

    private void post(final int cmd, final Object obj) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so an abort between the
                // two still suppresses the result; a null listener makes the request
                // fire-and-forget.
                if (listener != null && !call.isCanceled()) {
                    listener.onNetCmd(cmd, obj);
                }
            }
        });
    }

    public interface NetCmdListener {
        void onNetCmd(int cmd, Object obj);
    }
}
