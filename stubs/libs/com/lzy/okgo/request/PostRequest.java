/*
 * Stand-in for lzy's OkGo PostRequest (not served by any registry here): a POST with a JSON body
 * (upJson) or a multipart body of files under one key (addFileParams), sent by OkHttp 3.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final String TAG = "OkGo";
    private final String url;
    private Object tag;
    private String json;
    private String fileKey;
    private List<File> files;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        this.fileKey = key;
        this.files = files;
        return this;
    }

    /** Sends the request; a failed or non-2xx request reaches the callback's onError. */
    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, url + " failed", e);
                answer(call, callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String text = response.body().string();
                if (!response.isSuccessful()) {
                    Log.w(TAG, url + " answered " + response.code());
                }
                answer(call, callback, text, response.isSuccessful());
            }
        });
    }

    /** Hands the outcome to the callback on the main thread, unless the call was cancelled. */
    private static void answer(Call call, StringCallback callback, String text, boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call.isCanceled()) {
                return;
            }
            if (success) {
                callback.onSuccess(new Response<>(text));
            } else {
                callback.onError(new Response<>(text));
            }
        });
    }

    private RequestBody body() {
        if (files != null && !files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart(fileKey, file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            return multipart.build();
        }
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        }
        return RequestBody.create(null, new byte[0]);
    }
}
