/*
 * Stand-in for lzy's OkGo StringCallback (not served by any registry here): gets the reply body of
 * a successful (2xx) request as text, or hears of a failed one, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    /** A request that got no answer or a non-2xx one; the body is null when there was no answer. */
    public void onError(Response<String> response) {
    }
}
