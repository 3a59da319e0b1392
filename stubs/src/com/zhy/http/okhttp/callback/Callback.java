// Stands in for okhttputils' Callback: what OkHttpUtils' requests report to.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Main thread, before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Bytes received so far; subclasses that read the body report through it. */
    public void inProgress(long progress, long total) {
    }

    /** okhttp's thread: turns a successful response into the result. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
