/*
 * Extends the OkHttp utility's Callback so that parsing a response means writing its body to
 * dir/fileName and returning that File. The copy runs on the thread that calls
 * parseNetworkResponse. Each chunk posts a progress update to the main looper, so subclasses get
 * inProgress on the UI thread.
 */
package com.health.pusun.pusunsport.utils.updateapp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * A download callback that saves the answer's body as dir/fileName and reports the bytes saved
 * so far through inProgress on the main thread.
 */
public abstract class MyFileCallBack extends Callback<File> {

    private String destFileDir;
    private String destFileName;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyFileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response);
    }

    public File saveFile(Response response) throws IOException {
        File dir = new File(destFileDir);
        // Creates any missing directories; an existing directory is left alone.
        dir.mkdirs();
        File file = new File(dir, destFileName);
        // OkHttp reports -1 when the server sends no length, and inProgress then gets -1 as total.
        final long total = response.body().contentLength();
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // A final copy of the running sum for the Runnable, e.g. three full reads report
                // 8192, 16384 and 24576.
                final long progress = sum;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        } finally {
            // Both streams close whether the copy finished or threw.
            fos.close();
            is.close();
        }
        return file;
    }
}
