/*
 * Downloads an update APK over HTTP into a Download folder under the app's internal files
 * directory, while a horizontal progress dialog shows the percentage, then hands the saved file to
 * the installer in the updateapp package. The target directory is prepared and any older copy is
 * removed before the request starts, and the dialog is shown before the call so it is already up
 * when the first callback arrives. Both outcomes of the request, error and success, dismiss the
 * dialog.
 */
package com.health.pusun.pusunsport.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.health.pusun.pusunsport.utils.updateapp.MyFileCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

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

        // The name comes from this package's UpdateUtil (pusunsport.apk); any copy left from an
        // earlier download is deleted before the new one is written to the same path.
        File outFile = new File(directory, UpdateUtil.DOWNLOAD_APK_NAME);
        if (outFile.exists()) {
            outFile.delete();
        }
        if (!outFile.isDirectory()) {
            outFile.getParentFile().mkdirs();
        }
        //进度条
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载新版本");
        if (!TextUtils.isEmpty(describe)) {
            progressDialog.setMessage(describe);
        }
        progressDialog.setMax(100);
        // Not cancelable: the back key cannot close it, so it stays up until onError or onResponse
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        OkHttpUtils.get().
                url(fileUrl).
                build().
                execute(new MyFileCallBack(directory, UpdateUtil.DOWNLOAD_APK_NAME) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        progressDialog.show();
                    }

                    @Override
                    public File saveFile(Response response) throws IOException {
                        Log.v("ql", response.headers().toString());
                        return super.saveFile(response);
                    }

                    @Override
                    public void inProgress(long progress, long total) {
                        AppLog.e("APK总大小：" + total);
                        if (total > 0) {
                            // Floats avoid integer division: 2,500,000 of 10,000,000 bytes gives
                            // 0.25 × 100 = 25, which fits setMax(100); a zero or negative total
                            // takes the indeterminate branch instead of being divided by.
                            progressDialog.setProgress((int) (progress * 1f / total * 100f));
                        } else {
                            progressDialog.setIndeterminate(true);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        progressDialog.dismiss();
                        ShowHelper.toastShort(context, "更新出现问题");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        progressDialog.dismiss();
                        // The dialog is dismissed first, then the static install of the updateapp
                        // DownLoader builds the install intent that suits the running Android
                        // version.
                        com.health.pusun.pusunsport.utils.updateapp.DownLoader.install(context, file.getPath());
                    }
                });
    }

}
