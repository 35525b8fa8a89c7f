/*
 * Stand-in for lzy's OkGo StringCallback (not served by any registry here): gets the reply body of
 * a successful (2xx) request as text, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);
}
