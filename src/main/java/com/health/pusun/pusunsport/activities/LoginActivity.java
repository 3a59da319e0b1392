/*
 * Signs the user in by one of three routes: phone and password posted to the UserLogin API, a
 * WeChat authorization request, or Alipay authorization. A successful password login stores Token,
 * UserName and HeadPortrait as user preferences, then opens MainActivity and finishes. Other
 * screens here read the Token back for their requests. Alipay authorization runs on a worker
 * thread and hands its result map to mHandler, which parses it on the main thread and forwards the
 * codes to AlipayValidCodeActivity. The WeChat route only sends the request; no reply comes back
 * to this activity.
 */
package com.health.pusun.pusunsport.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.register.AlipayValidCodeActivity;
import com.health.pusun.pusunsport.activities.register.ForgetPasswordActivity;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.LoginUserInfo;
import com.health.pusun.pusunsport.vo.PayResult;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号和密码，或微信、支付宝授权登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edittext_phone, edittext_password;
    private TextView login_btn, register_text, forget_password, wechat_login, alipay_login;
    /**
     * Holds the last parsed login response. It is written only in the success branch of login().
     */
    private LoginUserInfo loginUserInfo;

    //支付宝授权登录配置
    private static final String AUTH_INFO = "apiname=com.alipay.account.auth&app_id=YOUR_ALIPAY_APPID"
            + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
            + "&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=20180316&sign_type=RSA2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        edittext_phone = findViewById(R.id.edittext_phone);
        edittext_password = findViewById(R.id.edittext_password);
        login_btn = findViewById(R.id.login_btn);
        register_text = findViewById(R.id.register_text);
        forget_password = findViewById(R.id.forget_password);
        wechat_login = findViewById(R.id.wechat_login);
        alipay_login = findViewById(R.id.alipay_login);
        login_btn.setOnClickListener(this);
        register_text.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        wechat_login.setOnClickListener(this);
        alipay_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.login_btn:
                // Both fields are trimmed, so input made only of spaces counts as empty and no
                // request is sent.
                if ("".equals(edittext_phone.getText().toString().trim()) || "".equals(edittext_password.getText().toString().trim())) {
                    ShowHelper.toastShort(this, "请输入手机号和密码。");
                    return;
                }
                login();
                break;
            case R.id.register_text:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.wechat_login:
                // Without the WeChat client installed, no request is sent and only a toast is
                // shown.
                if (!App.iwxapi.isWXAppInstalled()) {
                    ShowHelper.toastShort(this, "您还未安装微信客户端。");
                    return;
                }
                //授权结果由wxapi.WXEntryActivity接收
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // WeChat returns state unchanged in its reply, which lets the receiver tell this
                // login request apart from other SendAuth requests.
                req.state = "login";
                App.iwxapi.sendReq(req);
                break;
            case R.id.alipay_login:
                alipayAuth();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the trimmed phone number as userName and the trimmed password as passWord. The
     * callback runs when the request completes, and a response type of 1 marks success.
     */
    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", edittext_phone.getText().toString().trim());
        params.put("passWord", edittext_password.getText().toString().trim());
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/UserLogin", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(LoginActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // On success the server message is toasted, data is parsed into LoginUserInfo, and
                // its three fields are saved before MainActivity starts. Finishing removes the
                // login screen, so Back from the main screen does not return to it.
                if (response.getType() == 1) {
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    loginUserInfo = JSON.parseObject(response.getData().toString(), LoginUserInfo.class);
                    App.saveUserPreference("Token", loginUserInfo.getToken());
                    App.saveUserPreference("UserName", loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait", loginUserInfo.getHeadPortrait());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    // Any other type only shows the server's message and leaves both fields filled
                    // for another attempt.
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 支付宝授权，必须异步调用
     */
    private void alipayAuth() {
        // authV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(LoginActivity.this);
                Map<String, String> result = authTask.authV2(AUTH_INFO, true);
                // The result map travels as msg.obj with what set to 0. handleMessage then runs on
                // the main thread, where it can start activities and show toasts.
                mHandler.obtainMessage(0, result).sendToTarget();
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayResult wraps the raw map from authV2. Its result string is split below into
            // key-value pairs.
            PayResult authResult = new PayResult((Map<String, String>) msg.obj);
            //result形如 success=true&result_code=200&auth_code=...&alipay_open_id=...&user_id=...
            Map<String, String> values = new HashMap<>();
            // A null result leaves values empty, which then fails the success check.
            if (authResult.getResult() != null) {
                for (String pair : authResult.getResult().split("&")) {
                    // The limit of 2 keeps any later "=" inside the value, and a pair without "="
                    // maps to an empty string. Double quotes are stripped from values, so
                    // auth_code="ab=c" becomes auth_code -> ab=c.
                    String[] kv = pair.split("=", 2);
                    values.put(kv[0], kv.length > 1 ? kv[1].replace("\"", "") : "");
                }
            }
            // resultStatus为9000且result_code为200代表授权成功
            if (TextUtils.equals(authResult.getResultStatus(), "9000") && "200".equals(values.get("result_code"))) {
                // The auth code, user id and open id are passed on as the extras authCode, user_id
                // and open_id. This screen stays open underneath AlipayValidCodeActivity.
                Intent intent = new Intent(LoginActivity.this, AlipayValidCodeActivity.class);
                intent.putExtra("authCode", values.get("auth_code"));
                intent.putExtra("user_id", values.get("user_id"));
                intent.putExtra("open_id", values.get("alipay_open_id"));
                startActivity(intent);
            } else {
                Toast.makeText(LoginActivity.this, "支付宝授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
