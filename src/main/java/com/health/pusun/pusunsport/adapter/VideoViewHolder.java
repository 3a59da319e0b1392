package com.health.pusun.pusunsport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.vo.MyTrainingVideoVo;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * A row of rv_mine_train_video: the video's texts and buttons, and its player with the
 * controller the adapter gives it.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    TextView name, time, end;
    ImageView download, share;
    TxVideoPlayerController mController;
    private NiceVideoPlayer mVideoPlayer;

    public VideoViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        time = (TextView) itemView.findViewById(R.id.time);
        end = (TextView) itemView.findViewById(R.id.end);
        download = (ImageView) itemView.findViewById(R.id.download);
        share = (ImageView) itemView.findViewById(R.id.share);
        mVideoPlayer = (NiceVideoPlayer) itemView.findViewById(R.id.nice_video_player);
    }

    /**
     * Must be called before bindData, which sets the title on this controller.
     */
    public void setController(TxVideoPlayerController controller) {
        mController = controller;
        mVideoPlayer.setController(controller);
    }

    /**
     * Sets the player up with the video's URL; a path without "http" is relative to the server,
     * as the adapter's share and download take it.
     */
    public void bindData(MyTrainingVideoVo video) {
        // The title comes from the name view, so name must already show this video's text.
        mController.setTitle(name.getText().toString());
        // The path must not be null.
        String path = video.getVideoPath();
        // Any path containing "http" anywhere is used as is; "upload/a.mp4" becomes BASE_URL +
        // "upload/a.mp4".
        mVideoPlayer.setUp(path.contains("http") ? path : App.BASE_URL + path, null);
    }
}
