/*
 * Shows one article in an AgentWeb-hosted WebView, built from the base URL and the id passed in
 * the intent. It passes the saved token into the page only when the page is served from the app's
 * own host. Downloads started by the page are handled by Glide, which loads the URL as a bitmap,
 * saves it as a JPEG under SAVE_REAL_PATH, and broadcasts a media scan. A bottom dialog shares the
 * article link to WeChat Timeline or Chats. The report path sends a chosen reason to the server.
 * The comment button sends users whose VISITOR preference is 1 to the entry screen instead.
 */
package com.health.pusun.pusunsport.activities.news;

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
import android.webkit.DownloadListener;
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
 * 资讯详情
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Read from the intent's title extra and used as the description of the shared link.
     */
    private String title;
    private ImageView share_img;
    private Dialog dialog;
    private View inflate;
    private LinearLayout circle_layout, report_layout, friend_layout;
    /**
     * Read from the intent's data extra. The article URL uses it upper-cased; the share URL and
     * the report request use it as received.
     */
    private String id;

    /**
     * Computed once when the class loads: the external storage root if it is mounted, otherwise a
     * fixed path.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)?
            Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard";
    /**
     * saveFile and the media-scan URI both build on this folder, so the two stay in step only
     * while both use it.
     */
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/accountcode/";//保存的确切位置
    private PromptDialog promptDialog;
    private TextView evaluate;
    private LinearLayout layout_web;
    /**
     * Created in onCreate; onPageFinished and onResume both dereference it.
     */
    AgentWeb mAgentWeb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);

        // The data extra is required, because the load URL below calls toUpperCase on it.
        id=getIntent().getStringExtra("data");
        title=getIntent().getStringExtra("title");
        promptDialog=new PromptDialog(this);
        evaluate = (TextView) findViewById(R.id.evaluate);
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the VISITOR preference is 1, the user is told to register and log in, sent
                // to EnterActivity, and this screen closes. Otherwise the comment screen opens
                // with the article id.
                if (1 == App.getIntUserPreference("VISITOR")){
                    ShowHelper.toastShort(NewsDetailActivity.this, "请注册登录后使用该功能！");

                    Intent intent=new Intent(NewsDetailActivity.this, EnterActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(NewsDetailActivity.this,NewsCommentActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
            }
        });

        share_img = (ImageView) findViewById(R.id.share_img);
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        layout_web = (LinearLayout) findViewById(R.id.layout_web);
        AppLog.e("id： "+id);
        // Fills layout_web with the web view and installs the custom settings, so downloads route
        // to mDownloadListenerAdapter. Strict security checking is on, and the article page loads
        // with the upper-cased id.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 IAgentWebSettings
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(App.BASE_URL+"ForntEnd/Pages/article.html?id="+id.toUpperCase());//WebView载入该url地址的页面并显示。
    }

    /**
     * Set when the download service binds and cleared to null when it unbinds.
     */
    DownloadingService mDownloadingService;

    protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

        /**
         * @return false 权限申请交给 AgentWeb 处理
         */
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Passed to DefaultDownloadImpl twice in getSettings, serving both as the download listener
     * and as the second listener argument.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {

        /**
         * 下载开始时用 Glide 取得图片并保存到相册
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            AppLog.e( "start load..."+url);
            // The URL is fetched as a Bitmap through Glide rather than kept as a downloaded file.
            // Saving happens in onResourceReady once the image is decoded.
            Glide.with(NewsDetailActivity.this)
                    .load(url)
                    .asBitmap()//强制Glide返回一个Bitmap对象
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The file is named after the current time in milliseconds plus .jpg.
                            String name=System.currentTimeMillis()+".jpg";
                            try {
                                // An empty path saves straight into SAVE_REAL_PATH, which is the
                                // same folder and name the scan URI below is built from.
                                saveFile(resource, name,"");
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(SAVE_REAL_PATH + name));
                                intent.setData(uri);
                                // Asks the media scanner to index the new file so it appears in
                                // the gallery. A failure to save shows the failure toast instead.
                                sendBroadcast(intent);//这个广播的目的就是更新图库
                                ShowHelper.toastShort(NewsDetailActivity.this, "图片已保存到相册。");
                            } catch (IOException e) {
                                e.printStackTrace();
                                ShowHelper.toastShort(NewsDetailActivity.this, "图片保存失败。");
                            }
                        }
                    });
            return false;
        }

        /**
         * 绑定 service 成功回调
         */
        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            mDownloadingService = downloadingService;
            AppLog.e( "onBindService:" + url + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String url, DownloadingService service) {
            super.onUnbindService(url, service);
            mDownloadingService = null;
            AppLog.e( "onUnbindService:" + url);
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            AppLog.e( "onProgress length:" + length);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            return false;
        }

    };

    /**
     * onPageStarted is overridden with an empty body and does not call super.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The token is sent only to pages on the base URL's host, so followed links to other
            // sites never receive it.
            if (isAppPage(url)) {
                // Calls the page's GetSID JavaScript function with the token. Concatenating with
                // an empty string turns a null token into the text "null".
                mAgentWeb.getJsAccessEntrace().quickCallJs("GetSID", ""+App.getStringUserPreference("Token"));
            }
        }
    };

    /**
     * Returns false for a null URL and for any scheme other than http or https. Otherwise it
     * compares hosts case-insensitively with the host of App.BASE_URL, so a file: page or a page
     * on another host gives false.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        String scheme = page.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String baseHost = Uri.parse(App.BASE_URL).getHost();
        // If the base URL has no host, no page matches.
        return baseHost != null && baseHost.equalsIgnoreCase(page.getHost());
    }
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so returning from
        // the comment screen reloads the article.
        mAgentWeb.getUrlLoader().reload();
    }


    /**
     * Builds a new Dialog on every call and reassigns the row fields. The report row is hidden, so
     * only the two share rows show; their clicks go to this activity's onClick.
     */
    public void showDialog() {
        /*
        dialog控件初始化
         */
        dialog = new Dialog(this, R.style.InputDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_layout, null);

        circle_layout = (LinearLayout) inflate.findViewById(R.id.circle_layout);
        friend_layout = (LinearLayout) inflate.findViewById(R.id.friend_layout);

        circle_layout.setOnClickListener(this);
        friend_layout.setOnClickListener(this);

        report_layout = (LinearLayout) inflate.findViewById(R.id.report_layout);
        report_layout.setOnClickListener(this);
        report_layout.setVisibility(View.GONE);
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Only the rows inflated in showDialog are registered, so the dialog field is always set by
     * the time a click arrives. Each branch acts first and then dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //朋友圈
            case R.id.circle_layout:
                shareWeChatCircle();
                dialog.dismiss();
                break;
            case R.id.friend_layout:
                shareWeChatFriend();
                dialog.dismiss();
                break;
            case R.id.report_layout:
                selectReportReson();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Recreated by each share call.
     */
    WXWebpageObject  wxWebpageObject;
    private void shareWeChatCircle() {
        wxWebpageObject = new WXWebpageObject();
        // The shared link uses the id as received plus type=share, unlike the upper-cased id used
        // for loading.
        wxWebpageObject.webpageUrl = App.BASE_URL+"ForntEnd/Pages/article.html?id="+id+"&type=share";
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "示例羽球热点资讯";
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The Timeline scene is the only difference from shareWeChatFriend.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        App.iwxapi.sendReq(req);
    }

    private void shareWeChatFriend() {
        wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = App.BASE_URL+"ForntEnd/Pages/article.html?id="+id+"&type=share";
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = "示例羽球热点资讯";
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The Chats (session) scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        App.iwxapi.sendReq(req);
    }

    private void selectReportReson(){
        // Cancel has no listener. Every other button posts its own label as the reason through
        // uploadReason.
        PromptButton cancel = new PromptButton("取消", null);
        cancel.setTextColor(Color.parseColor("#0076ff"));

        promptDialog.showAlertSheet("请选择举报原因", true,
                cancel,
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
     * Posts the token, the article id, the reason and a type of 1. On success it shows the message
     * and closes the screen; on any other type it only dismisses and shows the message. On a
     * network error it just dismisses the sheet.
     */
    private void uploadReason(String reason){

        HashMap map=new HashMap();
        map.put("token",App.getStringUserPreference("Token"));
        map.put("ID",id);
        map.put("reason",reason);
        map.put("type","1");
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/InformTopicByID", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                promptDialog.dismiss();
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if (response.getType()==1){
                    Toast.makeText(NewsDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    promptDialog.dismiss();
                    finish();
                }else {
                    promptDialog.dismiss();
                    Toast.makeText(NewsDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns settings that keep the AgentWeb they are bound to, because setDownloader needs that
     * instance's permission interceptor.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用 DefaultDownloadImpl 处理下载，回调交给 mDownloadListenerAdapter
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // Ignores the downloadListener it is given and installs DefaultDownloadImpl
                // instead. The WebView's context is cast to Activity, and mDownloadListenerAdapter
                // receives the callbacks.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create(
                                (Activity) webView.getContext()
                                , webView
                                , mDownloadListenerAdapter
                                , mDownloadListenerAdapter
                                , this.mAgentWeb.getPermissionInterceptor())
                );
            }
        };
    }

    /**
     * Writes bm as a JPEG into SAVE_REAL_PATH + path. For example, path "" and name "123.jpg" give
     * SAVE_REAL_PATH + "123.jpg". The folder is created when absent, and an existing file is
     * overwritten because the stream truncates it. Any failure surfaces as an IOException to the
     * caller.
     */
    public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
        String subForder = SAVE_REAL_PATH + path;
        File foder = new File(subForder);
        if (!foder.exists()) {
            foder.mkdirs();
        }
        AppLog.e("bitmap:"+bm.toString());
        File myCaptureFile = new File(subForder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        // The stream is closed even if compress or flush throws.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            // The quality is 90 on the 0 to 100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }
}
