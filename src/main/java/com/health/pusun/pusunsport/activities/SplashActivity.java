/*
 * Routes the user from the launch screen to the right next screen. With no stored token, a
 * first-time user goes to the guide screen and `firstEnter` is recorded; anyone else goes to the
 * entry screen, and no request is made. With a token, `checkAppVersion` runs first and may offer
 * an update, at most once a day, that downloads in the background. Every branch of it then calls
 * `checkToken`, whose result chooses between the main screen, after a short delay, and the entry
 * screen. `isUpdate`, set by the update dialog, only changes which toast appears after a
 * successful token check.
 */
package com.health.pusun.pusunsport.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.github.jorgecastillo.FillableLoader;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.utils.updateapp.Update;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class SplashActivity extends AppCompatActivity {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/";
    private Intent intent;
    private long startSplashTime, endSplashTime;
    private static final long SPLASH_TIME = 200;
    private boolean hasAnimationStarted = false;

    private FrameLayout splash_center;
    private ImageView splash_logo;
    private RelativeLayout mRlReveal;
    private ImageView icon_img;
    private FillableLoader mPathLogo;
    private ImageView mTxtTitle;
    /**
     * Kept as a field so the dialog's click listener can read the download address after
     * `checkAppVersion`'s parsing step has finished.
     */
    private Update update;
    /**
     * Becomes true once the user accepts the update, so a valid-token toast reports the background
     * download instead of the server message.
     */
    private boolean isUpdate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        EventBus.getDefault().register(this);

        // A null or empty token means no login is stored, so both branches leave at once without
        // contacting the server.
        if (App.getStringUserPreference("Token") == null || "".equals(App.getStringUserPreference("Token"))) {
            // `firstEnter` is saved before leaving, so the guide screen appears only on the first
            // launch without a token.
            if (App.getStringUserPreference("firstEnter") == null || "".equals(App.getStringUserPreference("firstEnter"))) {
                App.saveUserPreference("firstEnter", "true");
                startActivity(new Intent(this, GuideActivity.class));
                finish();
            } else {
                Intent go = new Intent(SplashActivity.this, EnterActivity.class);
                startActivity(go);
                finish();
            }
        } else {
            // The version check comes first, and each of its outcomes, including errors and both
            // dialog buttons, ends in `checkToken`.
            checkAppVersion();
        }
        startSplashTime = System.currentTimeMillis();
    }

    /**
     * Posts the stored token to the check endpoint. A response of type 1 keeps the user signed in
     * via `initUI`, any other type sends them to the entry screen, and a network failure still
     * opens the main screen.
     */
    private void checkToken(){
        HashMap<String, String> reqmap = new HashMap<>();
        reqmap.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/CheckToken", reqmap, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(SplashActivity.this, "网络连接异常。");
                // A connection error does not log the user out; the stored token is trusted for
                // this launch and the main screen opens.
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Type 1 marks a successful response; the same convention is used in
                // `checkAppVersion`.
                if (response.getType() == 1) {
                    if(isUpdate){
                        Toast.makeText(SplashActivity.this, "APP后台更新下载中...", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SplashActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    initUI();
                } else {
                    Toast.makeText(SplashActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent enter = new Intent(SplashActivity.this, EnterActivity.class);
                    startActivity(enter);
                    finish();
                }
            }

        });
    }

    /**
     * Waits 1000 ms and then opens the main screen through `doSplash`.
     */
    public void initUI() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public synchronized void run() {
                doSplash();
            }
        }, 1000);
    }

    /**
     * Fetches the latest version info and decides whether to offer an update before the token
     * check. A non-1 response, a null parse result, a version no newer than the installed one, and
     * any exception all skip straight to `checkToken`.
     */
    private void checkAppVersion() {
        HashMap<String, String> reqmap = new HashMap<>();
        MyHttpUtils.postAsAync(App.BASE_URL + "api/GetVersion", reqmap, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                checkToken();
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if (response.getType() == 1) {
                    try {
                        // The payload is turned back into a string and parsed as `Update`; a parse
                        // failure falls into the catch block below.
                        update = JSON.parseObject(response.getData().toString(), Update.class);
                        if (update != null) {
                            //比较是否是最新版本
                            if (update.getVersion() > App.getVersionCode()) {
                                // 距上次提示更新不足一天则不再提示
                                if(App.getLongUserPreference("lastUp") != 0 && App.getLongUserPreference("lastUp") + 1*24*60*60 > new Date().getTime()/1000){
                                    // `lastUp` is stored in seconds, so `24*60*60` is 86400. For
                                    // example, with lastUp = 1000 and now = 50000, 1000 + 86400 >
                                    // 50000, and the prompt is skipped. A value of 0 means no
                                    // prompt was ever shown.
                                    checkToken();
                                }else{
                                    // The time is saved before the dialog appears, so declining
                                    // also suppresses the prompt for a day.
                                    App.saveUserPreference("lastUp", new Date().getTime()/1000);
                                    ShowHelper.showUpdateApkAlertDialog(SplashActivity.this, update.getRemark(), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    isUpdate = true;
                                                    DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(UIData.create().setDownloadUrl("http://" + update.getDownLoad()));
                                                    builder.setDirectDownload(true);//直接下载，无需提示弹窗
                                                    builder.setShowNotification(true);
                                                    //不提示弹窗
                                                    builder.setShowDownloadingDialog(false);//用户不会看到进度条弹窗。
                                                    builder.setShowDownloadFailDialog(false);//如果下载失败，不提示失败弹窗
                                                    builder.setForceRedownload(true);  //强制重新下载APK,即使之前已经下载过了
                                                    // Runs on the application context, so the download
                                                    // is not tied to this activity, which finishes soon
                                                    // after.
                                                    builder.executeMission(App.context);
                                                    // The token check goes ahead while the download
                                                    // continues in the background.
                                                    checkToken();
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Declining the update simply continues with the
                                                            // token check.
                                                            checkToken();
                                                        }
                                            });
                                }
                            } else {
                                checkToken();
                            }
                        } else {
                            checkToken();
                        }
                    } catch (Exception e) {
                        // Any failure while reading or comparing the version info is treated as no
                        // update available.
                        checkToken();
                        e.printStackTrace();
                    }

                } else {
                    checkToken();
                }
            }

        });
    }

    /**
     * Finishing here keeps the splash screen out of the back stack.
     */
    private void doSplash() {
        intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Matches the registration made in `onCreate`.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Restarts the splash timer and opens the main screen after 2500 ms.
     */
    public void animationsFinished() {
        startSplashTime = System.currentTimeMillis();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public synchronized void run() {
                doSplash();
            }
        }, 2500);
    }

    /**
     * 安装apk
     */
    public static void install(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            Uri contentUri = FileProvider.getUriForFile(context, "com.health.pusun.pusunsport", file);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "application/vnd.android.package-archive");
            // `NEW_TASK` is required because `context` may not be an `Activity`.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Before N, a plain file URI to the APK path is accepted by the installer.
            i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }
}
