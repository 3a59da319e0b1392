/*
 * Reads the installed app's version code and name from the package manager and queues an APK
 * download through the system DownloadManager. The context given to the constructor serves every
 * call. Failed lookups are logged and answered with a fixed fallback value rather than thrown.
 */
package com.health.pusun.pusunsport.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

public class UpdateUtil {

    private Context context;

    /**
     * File name for the DownloadManager target below and for the dialog-based downloader in this
     * package; the updateapp package uses a different name.
     */
    public static final String DOWNLOAD_APK_NAME = "pusunsport.apk";//apk名字

    public UpdateUtil(Context context) {
        this.context = context;
    }

    /**
     * 获得当前版本号
     */
    public int getVerCode() {
        // -1 stays as the result when the package lookup throws, so it marks an unknown version.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            AppLog.i("version context.getPackageName() = " + context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e(e.getMessage());
        }
        return verCode;
    }

    /**
     * 获得当前版本名字
     */
    public String getVerName() {
        // An empty string is returned when the lookup throws.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.e(e.getMessage());
        }
        return verName;
    }

    /**
     * 下载更新文件
     */
    public void startDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("");//setTitle,setDescription会在系统的下载管理界面中显示
        request.setDescription("正在下载");
        request.setAllowedOverRoaming(false);

        //指定下载路径和下载文件名
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, DOWNLOAD_APK_NAME);
        AppLog.i("下载到 Environment.DIRECTORY_DOWNLOADS = " + Environment.DIRECTORY_DOWNLOADS);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

}
