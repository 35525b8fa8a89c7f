/*
 * Posts certificate and token requests to fixed endpoint paths of the server. Each method starts a
 * new request on its path, packs its arguments into a JSON object, sets that as the body and sends
 * it, so the listener field must be set beforehand. CipherInitListener turns the replies into
 * completion or failure calls. It stores a returned token and password in SdkConfig, which
 * AsyncNetCom then uses to encrypt later requests and decrypt their replies.
 */
package com.calronor.blesdk.net;

import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.DcError;
import com.calronor.blesdk.SdkConfig;

public final class TokenRequest<T> extends NetRequest<T> {

    public final void initToken(String certificate) {
        startRequest("token/init");
        JSONObject jo = new JSONObject();
        //把数据封装成json格式
        jo.put("certificate", certificate);
        jo.put("szfbsdk", "szfbsdk");
        setBody(jo.toJSONString());
        send();
    }

    public final void requestCert(String walletId, String certificate, String chipSn) {
        startRequest("api/getcert");
        JSONObject jo = new JSONObject();
        //把数据封装成json格式
        jo.put("walletId", walletId);
        jo.put("certificate", certificate);
        jo.put("chipSn", chipSn);
        jo.put("szfbsdk", "szfbsdk");
        setBody(jo.toJSONString());
        send();
    }

    private void requestFullCert(String businessId, String userIdentity, String certificate, String lockSn, String start, String end) {
        startRequest("mobile/getfullcert");
        JSONObject jo = new JSONObject();
        //把数据封装成json格式
        jo.put("businessId", businessId);
        jo.put("userIdentity", userIdentity);
        jo.put("certificate", certificate);
        jo.put("lockSn", lockSn);
        jo.put("ekeyType", "1");
        jo.put("start", start);
        jo.put("end", end);
        setBody(jo.toJSONString());
        send();
    }

    private void requestInitCert(String businessId, String userIdentity, String certificate, String lockSn) {
        startRequest("mobile/initcert");
        JSONObject jo = new JSONObject();
        //把数据封装成json格式
        jo.put("businessId", businessId);
        jo.put("userIdentity", userIdentity);
        jo.put("certificate", certificate);
        jo.put("lockSn", lockSn);
        setBody(jo.toJSONString());
        send();
    }

    /**
     * Listener of the certificate server's replies. A reply that carries a token (and the password
     * for later requests) has them kept in SdkConfig; the reply itself stays in reply.
     */
    public abstract static class CipherInitListener implements ResultListener<JSONObject> {
        public JSONObject reply;

        public abstract void onComplete();

        public abstract void onFail(DcError e);

        @Override
        public void onResult(int errno, String what, JSONObject object) {
            // Any nonzero errno, including the AsyncNetCom error code 2 for a failed connection,
            // goes to onFail with the last lock id from SdkConfig.
            if (errno != 0) {
                onFail(new DcError(errno, what, SdkConfig.getInstance().lastLockId));
                return;
            }
            reply = object;
            // object is not null here, because NetRequest drops successful replies whose object is
            // null. The password is overwritten together with the token and becomes null if the
            // reply lacks it.
            if (object.containsKey("token")) {
                SdkConfig.getInstance().token = object.getString("token");
                SdkConfig.getInstance().password = object.getString("password");
            }
            onComplete();
        }
    }
}
