/*
 * Abstract base for one request to HOST. A subclass first calls set(type, subURL) to build the
 * AsyncNetCom, then may add query parameters or a post body. The caller sets a DataListener and
 * calls request(). AsyncNetCom answers through onNetCmd, which reads "code" and "msg", optionally
 * turns the reply into T through a ParseCallback, and hands the result to the listener. set must
 * run before request or setPostData, since both dereference mNetCmd.
 */
package com.talsatro.mgrlock.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.utils.LogUtil;

import java.net.URI;

public abstract class UpdateData<T> implements AsyncNetCom.NetCmdListener {
    public static final int TYPE_BOTH = 0;
    public static final int TYPE_NET = 1;
    public static final int TYPE_CACHE = 2;

    public static final int GET = 0;
    public static final int POST = 1;

    public static String HOST = "https://lock-server.example/mobile/";
    private static final String TAG = "bob.UpdateData";
    protected DataListener<T> mListener;
    protected ParseCallback mParseCallback = null;

    private AsyncNetCom mNetCmd;
    private boolean mUpdating = false;
    private int mType = TYPE_BOTH;
    private StringBuilder mParams = new StringBuilder();
    private boolean mCheckAuth = true;
    private String mSubURL = "";
    private Context mContext;

    public UpdateData() {
        super();
    }

    public UpdateData(Context context) {
        super();
        this.mContext = context;
    }

    public void setDataListener(DataListener<T> listener) {
        this.mListener = listener;
    }

    public void request() {
        // Set before the listener check, so with no listener isUpdating stays true until an
        // onNetCmd arrives.
        mUpdating = true;
        if (mListener == null) {
            return;
        }

        // Only a type other than TYPE_CACHE reaches the network; nothing is read from a cache
        // here.
        if (mType != TYPE_CACHE) {

            String url = HOST + mSubURL;
            // addParam always prefixes '&', so subURL must already carry the '?': subURL
            // "lock/list?x=1" plus addParam("id","7") gives HOST + "lock/list?x=1&id=7". Values
            // are appended unencoded, so a space makes URI.create throw IllegalArgumentException.
            url += mParams.toString();


            LogUtil.i(TAG, "request === " + url);

            mNetCmd.request(URI.create(url));
        }
    }

    public void requestMore() {
    }

    public boolean haveMore() {
        return false;
    }

    public boolean isUpdating() {
        return mUpdating;
    }

    public void cancel() {
        // Null until set has run, so cancel before set does nothing.
        if (mNetCmd != null) {
            mNetCmd.abort();
        }
    }

    protected void set(int type, String subURL) {
        // Each call builds a fresh AsyncNetCom with this object as its listener, dropping any post
        // data set on the previous one.
        mNetCmd = new AsyncNetCom(type, this);
        this.mSubURL = subURL;
    }

    protected void setPostData(String postData) {
        mNetCmd.setPostData(postData);
    }

    protected UpdateData<T> addParam(String name, String value) {
        // mParams is never cleared, so parameters pile up across repeated request calls.
        mParams.append(String.format("&%s=%s", name, value));
        return this;
    }



    @Override
    public void onNetCmd(int cmd, Object obj) {
        // Cleared first so that even the early returns below mark the request as finished.
        mUpdating = false;
        if (mListener == null) {
            Log.println(Log.ERROR, "UpdateData. onNetCmd", "mListener is null.");
            return;
        }
        JSONObject jo;
        T fromNet = null;
        switch (cmd) {
            // cmd 0 means obj is the reply JSONObject. For a refusal such as code -3, fromNet
            // stays null and the listener gets (-3, msg, null). With code 0 and a null parse
            // result, the listener is not called at all.
            case 0:
                if (obj == null) {
                    Log.println(Log.ERROR, "UpdateData. onNetCmd", "object is null.");
                    return;
                }
                jo = (JSONObject) obj;
                int code = jo.getIntValue("code");
                String msg = jo.getString("msg");

                if (code == 0) {
                    // without a parse callback the raw JSON object is passed on
                    if (mParseCallback != null) {
                        // The cast to T is unchecked, so a wrong type surfaces only where the
                        // listener uses the value.
                        fromNet = (T) mParseCallback.onParseData(jo);
                    } else {
                        fromNet = (T) jo;
                    }
                    if (fromNet == null) {
                        Log.println(Log.ERROR, "UpdateData. onNetCmd", " fromNet(jo) is null.");
                        return;
                    }
                }
                mListener.onDataComplement(code, msg, fromNet);
                break;
            default:
                // Any other cmd passes obj's text as the message with no data.
                mListener.onDataComplement(cmd, obj.toString(), null);
                break;
        }//end switch

    }

    public void setParseCallback(ParseCallback callback) {
        this.mParseCallback = callback;
    }

    /**
     * Package-private, so only classes in this package can supply a parser.
     */
    interface ParseCallback {
        Object onParseData(JSONObject jo);
    }

    public interface DataListener<T> {
        void onDataComplement(int cmd, String msg, T obj);
    }


}
