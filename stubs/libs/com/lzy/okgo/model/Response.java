/*
 * Stand-in for lzy's OkGo Response (not served by any registry here): a reply's converted body.
 */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
