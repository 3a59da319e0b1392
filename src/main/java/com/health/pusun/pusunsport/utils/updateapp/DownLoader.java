/*
 * Fetches an update APK into the app's internal Download folder with only short toasts as
 * feedback, then starts the system package installer on the saved file. install picks the kind of
 * URI by Android version: a FileProvider content URI from Android 7.0 on, and a plain file URI
 * before that. The dialog-based downloader in the utils package also calls install, so changes to
 * it affect both download paths.
 */
package com.health.pusun.pusunsport.utils.updateapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:下载Apk 安装APk
 */
public class DownLoader {

    /**
     * 下载文件
     *
     * @param context  context
     * @param fileUrl  下载文件的url
     * @param describe 下载文件的描述
     */
    public static void downloadFile(final Context context, String fileUrl, String describe) {
        // 目标文件夹: the app's own files, which no other app can replace before the install
        final String directory = context.getFilesDir() + "/Download";
        File targetDirectory = new File(directory);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }

        // UpdateUtil here is the updateapp one, so the file is pusun.apk; an earlier copy is
        // deleted before the request starts.
        File outFile = new File(directory, UpdateUtil.DOWNLOAD_APK_NAME);
        if (outFile.exists()) {
            outFile.delete();
        }
        if (!outFile.isDirectory()) {
            outFile.getParentFile().mkdirs();
        }

        OkHttpUtils.get().
                url(fileUrl).
                build().
                execute(new MyFileCallBack(directory, UpdateUtil.DOWNLOAD_APK_NAME) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        ShowHelper.toastShort(context, "手机后台下载中...");
                    }

                    @Override
                    public File saveFile(Response response) throws IOException {
                        Log.v("ql", response.headers().toString());
                        return super.saveFile(response);
                    }

                    @Override
                    public void inProgress(long progress, long total) {
                        // Progress is only logged, not shown; the toast in onBefore is the only
                        // sign that a download is running.
                        AppLog.v("APK总大小：" + total);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ShowHelper.toastShort(context, "更新出现问题");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        DownLoader.install(context, file.getPath());
                    }
                });
    }

    /**
     * 安装应用
     */
    public static void install(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.health.pusun.pusunsport";
            File file = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(context, authority, file);

            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "application/vnd.android.package-archive");
            // NEW_TASK lets a non-Activity context start the installer; the read grant lets the
            // installer open the content URI.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
