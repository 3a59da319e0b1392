/*
 * Shows one topic as a web page inside an embedded AgentWeb view and lets the user comment on it,
 * share it or report it. onCreate reads the topic id and title from the intent, wires the back,
 * comment and share buttons, and builds the web view; every time a page finishes loading, the
 * stored token is pushed into the page through a JavaScript call. The share button opens a bottom
 * sheet whose three rows come back to this activity's onClick, which either sends a WeChat webpage
 * message to a chat or the timeline, or shows a list of report reasons that are posted to the
 * server. Downloads started by the page are redirected: the URL is fetched as a bitmap with Glide,
 * written as a JPEG under SAVE_REAL_PATH, and announced to the media scanner so it shows up in the
 * gallery.
 */
package com.health.pusun.pusunsport.activities.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.EnterActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

/**
 * The activity is the click listener only for the rows of the share sheet built in showDialog;
 * every other view gets its own anonymous listener.
 */
public class ShareDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A new Dialog is assigned on each showDialog call, and onClick dismisses whichever one was
     * built most recently.
     */
    private Dialog dialog;
    private View inflate;
    /**
     * id comes from the "data" extra and is used in the page URL, the share URL, the comment
     * intent and the report body. title comes from the "title" extra and becomes the share
     * description. Both are null when their extra is absent, and a null id is written into the
     * URLs as the text "null".
     */
    private String id, title;
    private LinearLayout circle_layout;
    private LinearLayout friend_layout;
    private LinearLayout report_layout;
    private TextView evaluate;
    /**
     * Evaluated once, when the class loads: the external storage root is used when its state is
     * mounted, and the fixed fallback path is used otherwise.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard"; //保存到SD卡
    /**
     * Ends with a slash so a file name can be appended directly. saveFile and the media scan URI
     * both build paths from this value, so they point to the same file.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/accountcode/";
    /**
     * Assigned only at the end of onCreate. onResume and mWebViewClient.onPageFinished read it and
     * depend on that assignment.
     */
    AgentWeb mAgentWeb;
    private ImageView share_img;

    LinearLayout layout_web;

    private PromptDialog promptDialog;

    WXWebpageObject wxWebpageObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        id = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");


        evaluate = (TextView) findViewById(R.id.evaluate);
        promptDialog=new PromptDialog(this);
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visitor flag of 1 marks a guest, who is sent to EnterActivity while this
                // screen closes. Any other value opens CommentActivity with the topic id under the
                // "id" extra.
                if (1 == App.getIntUserPreference("VISITOR")) {
                    ShowHelper.toastShort(ShareDetailActivity.this, "请注册登录后使用该功能！");
                    Intent intent = new Intent(ShareDetailActivity.this, EnterActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ShareDetailActivity.this, CommentActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            }
        });
        share_img = (ImageView) findViewById(R.id.share_img);
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        layout_web = (LinearLayout) findViewById(R.id.layout_web);
        // getSettings installs the download redirect before the view is created. go starts the
        // first load, and its completion reaches mWebViewClient.onPageFinished.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ))
                .useDefaultIndicator()
                .setAgentWebWebSettings(getSettings())
                .setPermissionInterceptor(mPermissionInterceptor)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(App.BASE_URL + "ForntEnd/Pages/topic.html?id=" + id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load is immediately followed by a
        // reload. It also refreshes the page whenever the user returns from CommentActivity or
        // another screen.
        mAgentWeb.getUrlLoader().reload();
    }

    /**
     * Returns false for every url and permission set, so this interceptor never takes over a
     * request.
     */
    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }

    };

    /**
     * setDownloader passes this adapter to DefaultDownloadImpl in two argument positions. onStart
     * performs the image save itself instead of waiting for a download to finish.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            AppLog.e("start load..." + url);
            // Glide loads asynchronously, so onResourceReady runs after onStart has already
            // returned. The save, the scan and both toasts happen at that later point.
            Glide.with(ShareDetailActivity.this)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap,
                                                    GlideAnimation<? super Bitmap> animation) {
                            // The name is the current time in milliseconds, for example
                            // 1234567890123.jpg. Two saves within the same millisecond get the
                            // same name, and because saveFile truncates an existing file, the
                            // second save replaces the first.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            try {
                                // An empty path puts the file directly in SAVE_REAL_PATH, which
                                // matches the URI rebuilt below from SAVE_REAL_PATH plus fileName.
                                saveFile(bitmap, fileName, "");

                                // Sent only after saveFile returns without throwing. Any
                                // IOException skips the scan and shows the failure toast instead.
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(SAVE_REAL_PATH + fileName));
                                scanIntent.setData(uri);
                                sendBroadcast(scanIntent);

                                ShowHelper.toastShort(ShareDetailActivity.this, "图片已保存到相册。");
                            } catch (IOException e) {
                                e.printStackTrace();
                                ShowHelper.toastShort(ShareDetailActivity.this, "图片保存失败。");
                            }
                        }
                    });
            // Returns false whatever the Glide outcome, because the save finishes only later, in
            // the callback.
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // mDownloadingService holds the service between bind and unbind and is null at any
            // other time.
            mDownloadingService = downloadingService;
            AppLog.e("onBindService:" + url + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;
            AppLog.e("onUnbindService:" + url);

        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            AppLog.e("onProgress length:" + length);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {
            return false;
        }

    };

    DownloadingService mDownloadingService;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, including each reload from onResume, and calls the page
            // function GetSID with the stored token. The "" + prefix turns a null token into the
            // string "null".
            mAgentWeb.getJsAccessEntrace().quickCallJs("GetSID", "" + App.getStringUserPreference("Token"));
        }


    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }


    };

    /**
     * Builds a webpage message whose link is the topic page with type=share appended. It differs
     * from shareWeChatCircle only in the scene: WXSceneSession targets a chat, while
     * WXSceneTimeline targets the timeline.
     */
    private void shareWeChatFriend() {
        wxWebpageObject = new WXWebpageObject();
        // The shared link adds type=share to the same address the web view loads. For example, id
        // 42 gives BASE_URL + "ForntEnd/Pages/topic.html?id=42&type=share".
        wxWebpageObject.webpageUrl = App.BASE_URL + "ForntEnd/Pages/topic.html?id=" + id + "&type=share";
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "普尚羽毛球话题";
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.iwxapi.sendReq(req);

    }

    private void shareWeChatCircle() {
        wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = App.BASE_URL + "ForntEnd/Pages/topic.html?id=" + id + "&type=share";
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "普尚羽毛球话题";
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        App.iwxapi.sendReq(req);

    }

    /**
     * Each call inflates a fresh sheet layout and registers this activity as the listener for its
     * three rows. Gravity.BOTTOM anchors the window to the bottom of the screen.
     */
    public void showDialog() {
        dialog = new Dialog(this, R.style.InputDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_layout, null);
        circle_layout = (LinearLayout) inflate.findViewById(R.id.circle_layout);
        friend_layout = (LinearLayout) inflate.findViewById(R.id.friend_layout);
        circle_layout.setOnClickListener(this);
        friend_layout.setOnClickListener(this);
        report_layout = (LinearLayout) inflate.findViewById(R.id.report_layout);
        report_layout.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp); // 将属性设置给窗体
        dialog.show(); // 显示对话框
    }


    @Override
    public void onClick(View v) {
        // The share sheet is dismissed after each action. For a report, the reasons appear in
        // promptDialog, which is a separate dialog, so dismissing the sheet does not hide them.
        switch (v.getId()) {
            case R.id.circle_layout:
                shareWeChatCircle();
                dialog.dismiss();
                break;
            case R.id.friend_layout:
                shareWeChatFriend();
                dialog.dismiss();
                break;
            case R.id.report_layout://举报
                selectReportReson();
                dialog.dismiss();
                break;
        }
    }

    /**
     * The cancel button has a null listener, so it only closes the sheet. Each other button sends
     * its own label to uploadReason, so the server receives the displayed text exactly as shown.
     */
    private void selectReportReson() {
        PromptButton promptButton=new PromptButton("取消", null);
        promptButton.setTextColor(Color.parseColor("#0076ff"));
        promptDialog.showAlertSheet("请选择举报原因", true,promptButton,
                new PromptButton("其他", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("其他");
                    }
                }),
                new PromptButton("暴力色情", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("暴力色情");
                    }
                }),
                new PromptButton("人身攻击", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("人身攻击");
                    }
                }),
                new PromptButton("广告", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("广告");
                    }
                }),
                new PromptButton("谣言及虚假信息", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("谣言及虚假信息");
                    }
                }),
                new PromptButton("违反法律法规", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("违反法律法规");
                    }
                }),
                new PromptButton("与圈子内容不符", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("与圈子内容不符");
                    }
                }),
                new PromptButton("昵称头像违规", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("昵称头像违规");
                    }
                }),
                new PromptButton("低俗骚扰", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        uploadReason("低俗骚扰");
                    }
                }));

    }

    /**
     * Posts the token, the topic id, the chosen reason and a fixed type of "1". A response type of
     * 1 shows the server message and closes the activity. Any other response type shows the
     * message and keeps the screen open, and a request error is only logged.
     */
    private void uploadReason(String reasion) {
        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put("token", App.getStringUserPreference("Token"));
        paramsMap.put("ID", id);
        paramsMap.put("reason", reasion);
        paramsMap.put("type", "1");

        MyHttpUtils.postAsAync(App.BASE_URL + "/api/InformTopicByID", paramsMap, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // On a network error promptDialog is closed, and the user sees no message.
                promptDialog.dismiss();
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                // A type of 1 is the only value that closes this screen after a report.
                if (response.getType() == 1) {

                    Toast.makeText(ShareDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    promptDialog.dismiss();
                    finish();
                } else {
                    promptDialog.dismiss();
                    Toast.makeText(ShareDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Returns settings that keep their own AgentWeb reference, set in bindAgentWebSupport, instead
     * of reading the activity's mAgentWeb field. setDownloader uses that reference to obtain the
     * permission interceptor.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            // This field shadows the activity's mAgentWeb and is only ever set by
            // bindAgentWebSupport.
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            // Routes WebView downloads through mDownloadListenerAdapter so images can be saved to the gallery
            @Override
            public WebListenerManager setDownloader(WebView webView, android.webkit.DownloadListener downloadListener) {
                // The downloadListener passed in is not used; it is replaced by a
                // DefaultDownloadImpl built on mDownloadListenerAdapter. The cast requires that
                // the WebView was created with an Activity context.
                return super.setDownloader(webView, DefaultDownloadImpl.create((Activity) webView.getContext(), webView, mDownloadListenerAdapter, mDownloadListenerAdapter, mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    /**
     * The target folder is created when missing. The file is then truncated, or created, and
     * written as JPEG at quality 90. The stream is closed even if compress or flush throws.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        // path is appended directly to SAVE_REAL_PATH, so an empty string gives the base folder
        // itself. A non-empty path needs its own separators to form a subfolder.
        String subForder = SAVE_REAL_PATH + path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be created, the
            // FileOutputStream below throws FileNotFoundException, which the caller catches as an
            // IOException.
            foder.mkdirs();
        }
        AppLog.e("bitmap:" + bm.toString());
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        // FileOutputStream truncates an existing file, so a name that is reused overwrites the
        // earlier image.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }
}
