/*
 * Lists the user's training videos in a RecyclerView, and gives each row its own video player
 * controller. From a row the user can download a video to external storage or share its link to
 * WeChat. A tap on a row's download or share icon stores that row's video path, and for share also
 * its label, in adapter fields. The share dialog built by showDialog sends its three options back
 * through onClick to the WeChat share methods or to the download confirmation. A confirmed
 * download is fetched with OkHttpUtils into the pusun folder under external storage, shows its
 * progress in a dialog, and on success is registered in the MediaStore video table so gallery apps
 * can list it.
 */
package com.health.pusun.pusunsport.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.utils.updateapp.MyFileCallBack;
import com.health.pusun.pusunsport.vo.MyTrainingVideoVo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Recycler adapter for the user's training videos. The fields videoPath and title are shared by
 * every row: each download or share tap overwrites videoPath with that row's video path, and the
 * share dialog reads it later.
 */
public class MyTrainVideoRvAdapter extends RecyclerView.Adapter<VideoViewHolder> implements View.OnClickListener {
    /**
     * Rebuilt on every share, so it holds only the link of the most recent share.
     */
    WXWebpageObject wxWebpageObject;
    private List<MyTrainingVideoVo> videos;
    private Context context;
    private View dialogView;
    private LinearLayout circle_layout, friend_layout, download_layout;
    /**
     * Replaced by each showDialog call, together with dialogView and the three option layouts;
     * onClick dismisses whichever dialog was stored last.
     */
    private Dialog dialog;
    private String videoPath;
    /**
     * Row label used as the share description; only the share taps set it, not the download tap.
     */
    private String title;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after a notify
     * call; the context is used for inflation, dialogs, toasts and the content resolver.
     */
    public MyTrainVideoRvAdapter(List<MyTrainingVideoVo> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // The row is inflated without a parent, so the layout params on the row layout's root are
        // not applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_mine_train_video, null);
        VideoViewHolder viewholder = new VideoViewHolder(view);
        // Each holder gets its own controller here, once; onBindViewHolder later looks up the
        // share button inside it, so the controller has to be set before any bind.
        TxVideoPlayerController controller = new TxVideoPlayerController(context);
        viewholder.setController(controller);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final MyTrainingVideoVo data = videos.get(position);
        // Rows are numbered from their position, so row 0 reads as video 1; the share taps reuse
        // this text as the share description.
        holder.name.setText("视频" + (position + 1));
        // For a time shaped like "yyyy-MM-ddTHH:mm:ss", swapping T for a space and taking
        // characters 5 to 15 leaves "MM-dd HH:mm", dropping the year and the seconds; a shorter
        // string makes substring throw.
        holder.time.setText(data.getCreateTime().replace("T", " ").substring(5, 16));
        holder.end.setText(data.getDeleteTime() + "过期");
        // Listeners are set again on every bind and capture this position's data and holder, so a
        // recycled row acts on its new video and not on the one it showed before.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the path is stored here; title keeps whatever the last share tap set.
                videoPath = data.getVideoPath();
                downloadVideoDialog();
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPath = data.getVideoPath();
                title = holder.name.getText().toString();
                showDialog();

            }
        });
        // The share button inside the player controller does the same thing as the row's share
        // icon, so both set videoPath and open the same dialog.
        holder.mController.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPath = data.getVideoPath();
                title = holder.name.getText().toString();
                showDialog();
            }
        });
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Relative paths get the server base URL put in front. Any path that contains "http" is sent
     * as it is. The description uses title, the name of the row whose share was tapped.
     */
    private void shareWeChatFriend() {
        wxWebpageObject = new WXWebpageObject();
        if (!videoPath.contains("http")) {
            wxWebpageObject.webpageUrl = App.BASE_URL + videoPath;
        } else {
            wxWebpageObject.webpageUrl = videoPath;
        }
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "普尚羽球训练视频";
        msg.description = title;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.iwxapi.sendReq(req);
    }

    /**
     * Same as shareWeChatFriend except that the scene is WXSceneTimeline, which posts to the
     * timeline rather than to a single chat session.
     */
    private void shareWeChatCircle() {
        wxWebpageObject = new WXWebpageObject();
        if (!videoPath.contains("http")) {
            wxWebpageObject.webpageUrl = App.BASE_URL + videoPath;
        } else {
            wxWebpageObject.webpageUrl = videoPath;
        }
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "普尚羽球训练视频";
        msg.description = title;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        App.iwxapi.sendReq(req);
    }

    /**
     * Builds a new dialog anchored to the bottom on each call; its three option layouts all report
     * to this adapter's onClick, which reads the videoPath and title set by the tap that opened
     * it.
     */
    public void showDialog() {
        dialog = new Dialog(context, R.style.InputDialogStyle);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_video_share_layout, null);
        circle_layout = (LinearLayout) dialogView.findViewById(R.id.circle_layout);
        friend_layout = (LinearLayout) dialogView.findViewById(R.id.friend_layout);
        download_layout = (LinearLayout) dialogView.findViewById(R.id.download_layout);

        circle_layout.setOnClickListener(this);
        friend_layout.setOnClickListener(this);
        download_layout.setOnClickListener(this);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setAttributes(p); // 设置生效
        dialog.show();

    }

    @Override
    public void onClick(View view) {
        // Each option starts its action first and then dismisses the dialog stored in the field.
        switch (view.getId()) {
            case R.id.circle_layout:
                shareWeChatCircle();
                dialog.dismiss();
                break;
            case R.id.friend_layout:
                shareWeChatFriend();
                dialog.dismiss();
                break;
            case R.id.download_layout:
                // A download picked from the share dialog still uses the videoPath set when that
                // dialog was opened.
                downloadVideoDialog();
                dialog.dismiss();
                break;
        }
    }

    /**
     * The download starts only from the listener passed to the alert; declining starts nothing.
     */
    private void downloadVideoDialog() {
        ShowHelper.showAlertDialog(context, "下载该视频大约需要30M流量，请确认是否下载。", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                downloadVideo();
            }
        });
    }

    private void downloadVideo() {
        // Horizontal style with a max of 100, so inProgress feeds it a percentage.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("下载视频");
        progressDialog.setMessage("视频下载到手机内部存储/pusun文件夹，可在图库或视频中查看。");
        progressDialog.setMax(100); // 最大值
        // The close button only dismisses the dialog, and nothing here cancels the request;
        // setCancelable(false) stops the back key and outside touches from closing it.
        progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
            }
        });
        progressDialog.setCancelable(false);  // 能否点击屏幕消失 false为不可以
        progressDialog.show();
        // The local file name is "pusun_" plus the whole path with each character other than a
        // letter, digit, dot or dash made "_", so each video keeps its own file.
        final String filename = "pusun_"+videoPath.replaceAll("[^\\w.-]", "_");
        String url;
        // Same rule as sharing: a path without "http" gets App.BASE_URL put directly in front of
        // it, with no slash added here.
        if (!videoPath.contains("http")) {
            url = App.BASE_URL + videoPath;
        } else {
            url = videoPath;
        }
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new MyFileCallBack(Environment.getExternalStorageDirectory().toString() + "/pusun/", filename) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        progressDialog.show();
                    }

                    @Override
                    public File saveFile(Response response) throws IOException {
                        // Logs the response headers, then hands the body to the parent class to
                        // write the file.
                        Log.v("ql", response.headers().toString());
                        return super.saveFile(response);
                    }


                    @Override
                    public void inProgress(long progress, long total) {
                        AppLog.v("下载视频总大小：" + total);
                        // With a known total, 9 MB of 18 MB gives 9/18*100 = 50; with no total the
                        // divisor is 36*1024*1024 = 37748736 bytes, so 18874368 bytes read also
                        // shows 50.
                        if (total > 0) {
                            progressDialog.setProgress((int) (progress * 1.0f / total * 100));
                        } else {
                            // 总大小未知时按约36M估算
                            progressDialog.setProgress((int) (progress * 1.0f / (36 * 1024 * 1024) * 100));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the dialog closes and a short toast is shown; no file is
                        // registered in the gallery.
                        progressDialog.dismiss();
                        ShowHelper.toastShort(context, "下载视频出现问题");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        progressDialog.dismiss();
                        // The gallery entry uses the path rebuilt from the folder and the
                        // filename, not the file argument.
                        updateToGallery(new File(Environment.getExternalStorageDirectory().toString() + "/pusun/"+ filename));
                    }
                });
    }

    /**
     * Adds a MediaStore row that points at the downloaded file so it appears among the device's
     * videos; the file itself stays where it was written.
     */
    private void updateToGallery(File file) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getVideoContentValues(context, file, System.currentTimeMillis());
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * The file name serves as both the title and the display name, the type is fixed to video/mp4,
     * the single time value fills date taken, modified and added, and the size is the file length
     * read at this moment.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * Looks up the row's text and icon views by id from the row layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, end;
        ImageView download, share;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            end = (TextView) itemView.findViewById(R.id.end);
            download = (ImageView) itemView.findViewById(R.id.download);
            share = (ImageView) itemView.findViewById(R.id.share);
        }
    }
}
