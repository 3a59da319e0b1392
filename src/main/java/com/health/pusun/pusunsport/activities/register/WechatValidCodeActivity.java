/*
 * Links a WeChat login, whose openId and accessToken come from the launching intent, to a phone
 * account verified by SMS code. getCode() checks for an 11-digit phone, starts a 60-second
 * countdown that locks the get-code button, and on success records the phone and sets isReg from
 * the response data. checkCode() verifies the entered code and then, by isReg, either registers a
 * new account with WeChat (weChatRegister) or binds WeChat to an existing one (wechatBinding).
 * Both branches save the returned login data, open MainActivity and finish. phone and isReg are
 * only set by a successful getCode response, so checkCode relies on that response having arrived
 * first.
 */
package com.health.pusun.pusunsport.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.MainActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.LoginUserInfo;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import java.util.HashMap;

public class WechatValidCodeActivity extends AppCompatActivity {
    private EditText edittext_phone; //手机号输入框
    private TextView text_get_code; //获取验证码
    private EditText valid_code_input; // 验证码
    /**
     * Set only when the code request succeeds, from the phone box at that moment; later edits to
     * the box do not change it, and this is the value the binding and register calls send.
     */
    private String phone; //手机号
    private  TimeCount time;  //倒计时器
    private TextView next_step_btn ;
    /**
     * Overwritten by each successful getCode response; it stays 0 until then, which routes
     * checkCode to the binding path.
     */
    private int isReg = 0 ; //1 表示手机号未注册，需注册新账号
    /**
     * openId and accessToken are read once in onCreate and passed unchanged to the binding and
     * register calls.
     */
    private String openId;
    private String accessToken;
    private LoginUserInfo loginUserInfo ;

    /**
     * Shows the server's data from the code request when that data is non-empty.
     */
    private TextView bind_info ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_valid_code);

        openId = this.getIntent().getStringExtra("openId");
        accessToken = this.getIntent().getStringExtra("accessToken");

        edittext_phone = (EditText) findViewById(R.id.edittext_phone);
        text_get_code = (TextView) findViewById(R.id.text_get_code);

        //计时器

        time = new TimeCount(60000,1000);
        //获取验证码
        text_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps during the countdown: the idle labels "获取验证码" and "重新获取验证码" contain
                // "验证码", while a countdown label such as "59s后可重获取" does not.
                if(!text_get_code.getText().toString().contains("验证码")) return ;
                if(!"".equals(edittext_phone.getText().toString())) {
                    getCode();
                }else {
                    ShowHelper.toastShort(WechatValidCodeActivity.this, "请输入手机号再操作。");
                }
            }
        });

        valid_code_input = (EditText) findViewById(R.id.valid_code_input);
        next_step_btn = (TextView) findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code is ignored without a message; the phone length is checked inside
                // checkCode.
                if(!"".equals(valid_code_input.getText().toString())){
                    checkCode() ;
                }
            }
        });

        bind_info = (TextView) findViewById(R.id.bind_info);
    }

    //检验验证码
    private void checkCode(){
        // Length is the only phone check here, so any 11 characters pass.
        if(edittext_phone.getText().toString().length() != 11){
            ShowHelper.toastShort(WechatValidCodeActivity.this,"手机号位数不对！");
            return ;
        }
        HashMap<String , String > params = new HashMap<>();
        // Only the code goes into this request; no phone number is sent with it.
        params.put("code" , valid_code_input.getText().toString());

        MyHttpUtils.postAsAync(App.BASE_URL +"/api/CheckPhoneCode", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(WechatValidCodeActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                if(vo.getType() == 1){
                    // The branch is chosen by isReg from the last successful getCode response: 1
                    // registers, anything else binds.
                    if(isReg == 1) weChatRegister() ;
                    else wechatBinding();
                }else {
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //将微信绑定到已有账号
    private void wechatBinding(){
        HashMap<String , String > params = new HashMap<>();
        params.put("type" , "3");
        // Uses the phone saved by getCode, not the current text of the phone box.
        params.put("phone" , this.phone);
        params.put("openId" , openId);
        params.put("accessToken" , accessToken);

        MyHttpUtils.postAsAync(App.BASE_URL +"/api/BindingThreeAcount ", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(WechatValidCodeActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                if(vo.getType() == 1){
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                    // Same login handling as weChatRegister: parse the data into LoginUserInfo,
                    // save the token, user name and head portrait, then open MainActivity and
                    // finish so Back does not return here.
                    loginUserInfo = JSON.parseObject(vo.getData().toString(),LoginUserInfo.class);
                    App.saveUserPreference("Token",loginUserInfo.getToken());
                    App.saveUserPreference("UserName",loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait",loginUserInfo.getHeadPortrait());
                    startActivity(new Intent(WechatValidCodeActivity.this,MainActivity.class));
                    finish();
                }else {
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //注册并绑定微信
    private void weChatRegister(){
        HashMap<String , String > params = new HashMap<>();
        params.put("openId" , openId);
        params.put("accessToken" , accessToken);
        params.put("phone" , this.phone);

        MyHttpUtils.postAsAync(App.BASE_URL +"/api/WXRegByCode", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(WechatValidCodeActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                if(vo.getType() == 1){
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                    loginUserInfo = JSON.parseObject(vo.getData().toString(),LoginUserInfo.class);
                    App.saveUserPreference("Token",loginUserInfo.getToken());
                    App.saveUserPreference("UserName",loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait",loginUserInfo.getHeadPortrait());
                    startActivity(new Intent(WechatValidCodeActivity.this,MainActivity.class));
                    finish();
                }else {
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //获取验证码
    private void getCode(){
        if(edittext_phone.getText().toString().length() != 11){
            ShowHelper.toastShort(WechatValidCodeActivity.this,"手机号位数不对！");
            return ;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // 60 seconds even if the request fails.
        time.start();
        HashMap<String , String > params = new HashMap<>();
        params.put("phone" , edittext_phone.getText().toString());
        params.put("type" , "3");

        MyHttpUtils.postAsAync(App.BASE_URL +"/api/GetRegShotMessageThree", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(WechatValidCodeActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo vo) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + vo.toString());
                if(vo.getType() == 1){
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                    phone = edittext_phone.getText().toString() ;
                    // Empty data sets isReg to 1, so checkCode will register a new account.
                    // Otherwise the data is shown in bind_info and isReg is 0, so checkCode will
                    // bind to the existing account.
                    if("".equals(vo.getData().toString())) {
                        isReg = 1 ;
                    }else {
                        isReg = 0 ;
                        bind_info.setText(vo.getData().toString());
                    }
                }else {
                    Toast.makeText(WechatValidCodeActivity.this,vo.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Drives the get-code label: each tick disables it and shows the seconds left, and finishing
     * re-enables it with a retry label.
     */
    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            text_get_code.setText("重新获取验证码");
            text_get_code.setClickable(true);
        }

        @Override
        public  void onTick(long millUntilFinished){
            text_get_code.setClickable(false);
            // Integer division truncates, so 59400 ms left shows as "59s".
            text_get_code.setText(millUntilFinished/1000+"s后可重获取");
        }
    }

    //停止倒计时并重置获取验证码按钮
    @Override
    protected void onStop() {
        // Cancelling means onFinish never runs for this countdown, so the label and clickability
        // are reset here instead; after returning to the screen the user can request a new code at
        // once.
        time.cancel();
        text_get_code.setText("获取验证码");
        text_get_code.setClickable(true);
        super.onStop();
    }
}
