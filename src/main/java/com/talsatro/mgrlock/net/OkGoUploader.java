package com.talsatro.mgrlock.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.talsatro.mgrlock.utils.Constant;
import com.talsatro.mgrlock.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * Sends the files in mList as one multipart post to Constant.UPLOAD_URL and reports the result to
 * the listener through mHandler.
 */
public class OkGoUploader implements Runnable {
    private static final String FILE_KEY = "file";
    private static final String TAG = "bob.OkGoUploader";
    private UploadListener mListener;
    private Thread mThread;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListener != null) {
                mListener.onNetCmd(msg.what, (String) msg.obj);
            }
        }
    };
    private boolean mStoped = false;
    private List<File> mList;
    private Context mContext;

    public OkGoUploader(Context context, List<File> list, UploadListener listener) {
        super();
        this.mContext = context;
        this.mList = list;
        mListener = listener;
    }

    public void upload() {
        if (mThread != null && mThread.isAlive()) {
            return;
        }
        if (mListener == null) {
            return;
        }
        // Only a null list is refused. An empty list still sends a request.
        if (mList == null) {
            return;
        }
        mThread = new Thread(this);
        mStoped = false;
        mThread.start();
    }

    @Override
    public void run() {
        // Tagged with mContext, so cancelTag in cancel drops every OkGo request carrying that same
        // context tag, not only this upload.
        PostRequest<String> request = OkGo.<String>post(Constant.UPLOAD_URL)//
                .tag(mContext)//
                .addFileParams(FILE_KEY, mList);  // 这里支持一个key传多个文件
        request.execute(new StringCallback() {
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

                            // what 1 means the body was not JSON. The fixed text goes to the
                            // listener.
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
        OkGo.getInstance().cancelTag(mContext);
    }

    public boolean isRunning() {
        if (mThread == null) {
            return false;
        }
        return mThread.isAlive();
    }

    /**
     * cmd is 0 on success and 1 on a failure (no answer, a refusal or a JSON error). The second
     * argument carries the "obj" value or the error text.
     */
    public interface UploadListener {
        public void onNetCmd(int cmd, String result);
    }

}
