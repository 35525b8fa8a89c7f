package com.talsatro.mgrlock.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.talsatro.mgrlock.utils.LogUtil;

/**
 * Posts strBody as JSON to url and reports the result to the listener through mHandler.
 */
public class DataUploader implements Runnable {
    private static final String TAG = "bob.DataUploader";
    private UploadListener mListener;
    private Thread mThread;
    /**
     * Handler() binds to the Looper of the thread that builds this uploader, so listener callbacks
     * run on that thread and not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onNetCmd(msg.what, (String) msg.obj);
            }
        }
    };
    private boolean mStoped = false;
    private String strBody;
    private Context mContext;
    private String url;

    public DataUploader(Context context, String url, String strBody, UploadListener listener) {
        super();
        this.url = url;
        this.mContext = context;
        this.strBody = strBody;
        this.mListener = listener;
    }

    /**
     * Does nothing, and reports nothing, while an earlier worker is alive, without a listener, or
     * with a null or empty body.
     */
    public void upload() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        if (mListener == null) {
            return;
        }
        if (TextUtils.isEmpty(strBody)) {
            return;
        }
        mThread = new Thread(this);
        mStoped = false;
        mThread.start();
    }

    @Override
    public void run() {
        // Tagged with this instance, so cancelTag in cancel drops only this uploader's request.
        PostRequest<String> request = OkGo.<String>post(url)//
        .tag(this);

            request.upJson(strBody).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Log.e(TAG, "onSuccess: " + response.body());

                    try {
                        String rsp = response.body();
                        LogUtil.i(TAG, "response data: " + rsp);
                        JSONObject reply = JSON.parseObject(rsp);
                        // A refusal (code not 0) is sent as what 1 with the server's reason.
                        if (reply.getIntValue("code") != 0) {
                            mHandler.sendMessage(mHandler.obtainMessage(1, reply.getString("msg")));
                            return;
                        }
                        // what 0 means success. handleMessage casts msg.obj to String, so the
                        // "obj" field goes as text: a string as it is, other values as JSON.
                        mHandler.sendMessage(mHandler.obtainMessage(0, reply.getString("obj")));

                    } catch (JSONException e) {

                        // what 1 means the body was not JSON. The fixed text goes to the listener.
                        mHandler.sendMessage(mHandler.obtainMessage(1, "返回数据错误(JSON)"));
                        LogUtil.e(TAG, "onResponse: JSONException" + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    mHandler.sendMessage(mHandler.obtainMessage(1, "网络错误"));
                }
            });
    }

    public void cancel() {
        // The worker thread ends as soon as the request is queued, so the request is cancelled
        // whether or not the thread is still alive.
        if (isRunning() && !mThread.isInterrupted()) {
            mStoped = true;
            mThread.interrupt();
        }
        // the request is tagged with this uploader
        OkGo.getInstance().cancelTag(this);
    }

    public boolean isRunning() {
        if (mThread == null) {
            return false;
        }
        return mThread.isAlive();
    }

    public interface UploadListener {
        public void onNetCmd(int cmd, String result);
    }

}
