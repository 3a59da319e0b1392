// Stands in for versionchecklib's DownloadBuilder: downloads the APK over okhttp into the app's
// Download folder, always anew, with a notification if asked, then opens the install screen. It
// shows no dialogs, which is what the app asks for.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.URLUtil;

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

public class DownloadBuilder {
    private static final String APK = "application/vnd.android.package-archive";
    private static final int NOTIFICATION_ID = 0x7e5;
    private final String url;
    private boolean showNotification;

    public DownloadBuilder(String url) {
        this.url = url;
    }

    /** Always direct here: there is no asking dialog. */
    public void setDirectDownload(boolean directDownload) {
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /** There is no progress dialog. */
    public void setShowDownloadingDialog(boolean showDownloadingDialog) {
    }

    /** There is no failure dialog. */
    public void setShowDownloadFailDialog(boolean showDownloadFailDialog) {
    }

    /** Always anew here: a finished download is not reused. */
    public void setForceRedownload(boolean forceRedownload) {
    }

    public void executeMission(Context context) {
        // Inside the app's files, which its FileProvider serves to the installer.
        File dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File apk = new File(dir, URLUtil.guessFileName(url, null, APK));
        // Only start, failure and finish are notified; versionchecklib's notification also shows
        // download progress.
        notify(context, "正在下载新版本");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DownloadBuilder.this.notify(context, "新版本下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(apk.getPath() + ".part");
                try (Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(part)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                part.renameTo(apk);
                DownloadBuilder.this.notify(context, "新版本下载完成");
                new Handler(Looper.getMainLooper()).post(() -> install(context, apk));
            }
        });
    }

    private void install(Context context, File apk) {
        // The app's own FileProvider, whose authority is its package name.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName(), apk) : Uri.fromFile(apk);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, APK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void notify(Context context, String text) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "update");
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("版本更新").setContentText(text).build());
    }
}
