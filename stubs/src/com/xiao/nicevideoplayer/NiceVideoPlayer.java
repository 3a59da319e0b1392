// Stands in for NiceVideoPlayer: video output is a renderer, so this view only shows its controller
// and keeps the URL; 播放 hands the URL to the system's video viewer.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    private String url;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(TxVideoPlayerController controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.findViewById(R.id.nice_play).setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")));
    }

    /** The viewer gets the URL alone; headers cannot go with it. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }
}
