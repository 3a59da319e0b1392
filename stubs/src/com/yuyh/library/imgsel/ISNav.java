// Stands in for imgsel's ISNav: opens ISListActivity, which picks images through the system's picker.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();

    public static ISNav getInstance() {
        return INSTANCE;
    }

    /** The system picker draws its own thumbnails, so the loader is not needed. */
    public void init(ImageLoader loader) {
    }

    /** Answers requestCode with RESULT_OK and the chosen files' paths in the "result" string list. */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        Intent intent = new Intent(activity, ISListActivity.class)
                .putExtra(ISListActivity.MULTI_SELECT, config.multiSelect)
                .putExtra(ISListActivity.MAX_NUM, config.maxNum);
        activity.startActivityForResult(intent, requestCode);
    }
}
