// Stands in for imgsel's ISListActivity: opens the system's content picker for images and answers
// RESULT_OK with local copies' paths (at most maxNum) in the "result" string list.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ISListActivity extends Activity {
    public static final String MULTI_SELECT = "multiSelect";
    public static final String MAX_NUM = "maxNum";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(MULTI_SELECT, false)
                            && getIntent().getIntExtra(MAX_NUM, 1) > 1);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<String> paths = new ArrayList<>();
            try {
                // imgsel's own grid stops the user at maxNum picks, but the system picker has no
                // such cap, so this stub keeps the first maxNum URIs and drops the rest.
                for (Uri uri : uris.subList(0, Math.min(uris.size(), getIntent().getIntExtra(MAX_NUM, 1)))) {
                    paths.add(copy(uri, paths.size()));
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    /** Copies the picked content into the cache, as JPEG-named files the app compresses anyway. */
    private String copy(Uri uri, int index) throws IOException {
        // imgsel answers with the chosen files' own paths, or a cropped file's path. This stub
        // copies each pick into the cache dir first, because a URI from the picker need not name a
        // file.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
