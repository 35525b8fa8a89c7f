/*
 * Stand-in for lzy's OkGo StringCallback (not served by any registry here): gets the reply body of
 * a successful (2xx) request as text, or hears of a failed one, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    /** A request that failed or was answered with a non-2xx status; body is null or the answer. */
    public void onError(Response<String> response) {
    }
}
