package com.calronor.blesdk;

import com.calronor.blesdk.entity.NBL_OptResult;
import com.calronor.blesdk.net.TokenRequest;

/**
 * NblSdkManager's listener of an e-key reply: the e-key goes to checkEkey, an error to onCommon.
 */
final class EkeyCallback extends TokenRequest.CipherInitListener {
    private final NblSdkManager manager;

    EkeyCallback(NblSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete() {
        manager.checkEkey(reply.getString("ekey"));
    }

    @Override
    public void onFail(DcError e) {
        manager.lastResult = new NBL_OptResult(e.code, e.msg, e.traceID);
        if (manager.optCallback != null) {
            manager.optCallback.onCommon(manager.lastResult);
        }
    }
}
