package com.calronor.blesdk;

import com.calronor.blesdk.entity.NBL_OptResult;
import com.calronor.blesdk.net.TokenRequest;

/**
 * NblSdkManager's listener of a token reply: the token is kept (by the base class) and marked
 * ready, an error goes to onCommon.
 */
final class TokenCallback extends TokenRequest.CipherInitListener {
    private final NblSdkManager manager;

    TokenCallback(NblSdkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete() {
        manager.hasToken = true;
    }

    @Override
    public void onFail(DcError e) {
        manager.lastResult = new NBL_OptResult(e.code, e.msg, e.traceID);
        if (manager.optCallback != null) {
            manager.optCallback.onCommon(manager.lastResult);
        }
    }
}
