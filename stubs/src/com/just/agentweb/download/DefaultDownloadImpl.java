// Stands in for AgentWeb's DefaultDownloadImpl: offers each page download to the screen's listener
// and, when it answers false, saves the file over okhttp into the app's download folder, reporting
// progress and the result on the main thread.
package com.just.agentweb.download;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultDownloadImpl implements DownloadListener, DownloadingService {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Activity activity;
    private final DownloadListenerAdapter listener;
    private final DownloadListenerAdapter progress;
    private final PermissionInterceptor interceptor;

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter progress, PermissionInterceptor interceptor) {
        this.activity = activity;
        this.listener = listener;
        this.progress = progress;
        this.interceptor = interceptor;
    }

    /** webView is the view whose downloads these are; the settings hand this listener to it. */
    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListenerAdapter listener,
                                             DownloadListenerAdapter progress, PermissionInterceptor interceptor) {
        return new DefaultDownloadImpl(activity, listener, progress, interceptor);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Unlike AgentWeb's DefaultDownloadImpl, which requests the storage permission when it is
        // missing, this stub never asks for it. The interceptor can only stop the download.
        if (listener.onStart(url, userAgent, contentDisposition, mimetype, contentLength, new AgentWebDownloader.Extra())
                || interceptor != null && interceptor.intercept(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        long started = SystemClock.uptimeMillis();
        progress.onBindService(url, this);
        CLIENT.newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(url, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String path = null;
                IOException error = null;
                try (Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long length = r.body().contentLength(), loaded = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        long sofar = loaded += n;
                        // Unlike AgentWeb, which also shows the download's progress in a
                        // notification, this stub reports progress only to the progress adapter,
                        // once for each buffer read.
                        activity.runOnUiThread(() -> progress.onProgress(url, sofar, length,
                                SystemClock.uptimeMillis() - started));
                    }
                    path = file.getPath();
                } catch (IOException e) {
                    error = e;
                }
                done(url, path, error);
            }
        });
    }

    private void done(String url, String path, Throwable throwable) {
        activity.runOnUiThread(() -> {
            progress.onUnbindService(url, this);
            listener.onResult(path, url, throwable);
        });
    }
}
