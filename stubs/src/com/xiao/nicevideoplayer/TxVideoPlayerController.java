// Stands in for NiceVideoPlayer's TxVideoPlayerController: the video's face, showing its title,
// 播放 and the share button (id share).
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TxVideoPlayerController extends FrameLayout {
    public TxVideoPlayerController(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        View.inflate(context, R.layout.nice_video_controller, this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.nice_title)).setText(title);
    }
}
