/*
 * Builds OkHttp requests in four shapes: form POST, query GET, JSON POST and multipart file POST.
 * Every request goes through call, which runs it asynchronously on one shared client and hands the
 * result to deliver. A transport failure, a non-2xx status, unreadable JSON and a null parse all
 * end in onError with id 0. A readable envelope goes to onResponse whatever its type field says.
 */
package com.health.pusun.pusunsport.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's calls to its server. Every answer is the RequestCallVo envelope; the callback gets
 * onBefore, then onResponse (or onError when the call fails or the answer does not read), then
 * onAfter, all on the main thread. A null value in the map is left out.
 */
public class MyHttpUtils {

    /**
     * One client for all calls, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postAsAync(String url, Map<String, String> params, MyJsonCallbalk callback) {
        FormBody.Builder body = new FormBody.Builder();
        // params must not be null, since iterating it would throw before any callback runs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        call(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public static void getAsAync(String url, Map<String, String> params, MyJsonCallbalk callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, on the caller's thread
        // and before onBefore.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        call(new Request.Builder().url(httpUrl.build()).build(), callback);
    }

    /**
     * Posts the object as a JSON body, its keys named by its getters.
     */
    public static void postJsonAsAync(String url, Object object, MyJsonCallbalk callback) {
        // The body is sent as UTF-8 JSON text with that content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(object));
        call(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * Posts the form fields and the file, under partName, as one multipart form.
     */
    public static void postFileAsAync(String url, Map<String, String> params, File file, String partName,
                                      MyJsonCallbalk callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The file goes under partName with its own name as filename and a generic binary type,
        // whatever its content.
        body.addFormDataPart(partName, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        call(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static void call(Request request, final MyJsonCallbalk callback) {
        // Posted before enqueue, so it sits in the main queue ahead of deliver's later post, and
        // onBefore always runs before onResponse or onError.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status, e.g. 404, becomes IOException("HTTP 404"), so it reaches
                    // onError like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Reads the whole body into memory as one string before parsing it into the
                    // envelope.
                    RequestCallVo vo = JSON.parseObject(response.body().string(), RequestCallVo.class);
                    // A body that parses to null, such as an empty one, counts as an error and not
                    // as a response.
                    if (vo == null) {
                        throw new IOException("empty answer");
                    }
                    deliver(callback, vo, null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    // Closing in finally releases the connection on every path, including parse
                    // failures.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final MyJsonCallbalk callback, final RequestCallVo vo, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null envelope chooses onResponse; otherwise e holds the cause. onAfter
                // follows in both cases.
                if (vo != null) {
                    callback.onResponse(vo);
                } else {
                    callback.onError(e, 0);
                }
                callback.onAfter();
            }
        });
    }
}
