/*
 * Runs the phone-verification step of an Alipay sign-in, which ends in either a new registration
 * or the binding of the Alipay identity to an existing phone account. The user enters a phone
 * number and requests an SMS code through getCode, whose response records the phone and sets
 * isReg. Submitting the code goes through checkCode, which on success calls alipayRegister or
 * alipayBinding depending on isReg. Both of those calls store the returned token, user name and
 * avatar in user preferences and open MainActivity. TimeCount limits code requests by disabling
 * the request label for 60 seconds.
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

public class AlipayValidCodeActivity extends AppCompatActivity {
    /**
     * Alipay authorization code from the launching Intent; it is sent only in the registration
     * request.
     */
    private String authCode;
    private EditText edittext_phone;
    private TextView text_get_code;
    private EditText valid_code_input;
    private TextView next_step_btn;
    /**
     * Countdown shared by getCode, which starts it, and onStop, which cancels it.
     */
    private TimeCount time;
    /**
     * Copied from the input only after a successful code request. The register and bind calls send
     * this value, not the current input text, so edits made after requesting the code are not
     * sent.
     */
    private String phone;
    private LoginUserInfo loginUserInfo;
    /**
     * 1 when the code-request response carried empty data (register), 0 otherwise (bind). It stays
     * 0 until such a response arrives.
     */
    private int isReg=0;
    /**
     * Alipay user id and open id from the launching Intent, sent together only in the binding
     * request.
     */
    private String user_id,open_id;
    /**
     * Shows the data string returned by the code request when that data is non-empty.
     */
    private TextView bind_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_code);
        authCode=getIntent().getStringExtra("authCode");
        user_id=getIntent().getStringExtra("user_id");
        open_id=getIntent().getStringExtra("open_id");
        edittext_phone=findViewById(R.id.edittext_phone);
        text_get_code=findViewById(R.id.text_get_code);
        time = new TimeCount(60000, 1000);
        text_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The idle labels contain the 验证码 text and the countdown label does not, so taps
                // during the countdown return here as well as being blocked by
                // setClickable(false).
                if(!text_get_code.getText().toString().contains("验证码")){
                    return;
                }
                // An empty phone gets a prompt; a non-empty number of the wrong length is rejected
                // inside getCode.
                if("".equals(edittext_phone.getText().toString())){
                    ShowHelper.toastShort(AlipayValidCodeActivity.this, "请输入手机号再操作。");
                }else {
                    getCode();
                }
            }
        });
        valid_code_input=findViewById(R.id.valid_code_input);
        next_step_btn=findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code input is ignored without any message.
                if(!"".equals(valid_code_input.getText().toString())){
                    checkCode();
                }
            }
        });
        bind_info=findViewById(R.id.bind_info);
    }

    /**
     * 验证是否可以注册或绑定
     */
    private void checkCode(){
        // Only the character count is checked, so a 10-digit entry is rejected here before any
        // request is sent.
        if(edittext_phone.getText().toString().length() != 11) {
            ShowHelper.toastShort(AlipayValidCodeActivity.this, "手机号位数不对！");
            return;
        }
        // Only the code is sent, and the server decides whether it is valid.
        HashMap<String,String> params = new HashMap<>();
        params.put("code",valid_code_input.getText().toString());
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/CheckPhoneCode",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(AlipayValidCodeActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // type 1 means the code passed. Any other value shows the server message and
                // leaves the screen unchanged.
                if(response.getType()==1){
                    //注册
                    if(isReg==1){
                        alipayRegister();
                    }else{
                        alipayBinding();
                    }
                }else{
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 绑定
     */
    private void alipayBinding(){
        // type "2" is sent with the phone saved by getCode and the two Alipay ids from the Intent.
        HashMap<String,String> params = new HashMap<>();
        params.put("type","2");
        params.put("phone",phone);
        params.put("openId",open_id);
        params.put("userId",user_id);
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/BindingThreeAcount ",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(AlipayValidCodeActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if(response.getType()==1){
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    // The data payload is converted to its string form and parsed as JSON into
                    // LoginUserInfo.
                    loginUserInfo=JSON.parseObject(response.getData().toString(),LoginUserInfo.class);
                    // Token, user name and avatar are saved before switching screens; the
                    // registration path writes the same three keys.
                    App.saveUserPreference("Token",loginUserInfo.getToken());
                    App.saveUserPreference("UserName",loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait",loginUserInfo.getHeadPortrait());
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not return to verification.
                    startActivity(new Intent(AlipayValidCodeActivity.this,MainActivity.class));
                    finish();
                }else{
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 注册
     */
    private void alipayRegister(){
        HashMap<String,String> params = new HashMap<>();
        // Registration sends the Alipay auth code with the saved phone; a successful response is
        // handled exactly as in alipayBinding.
        params.put("authCode",authCode);
        params.put("phone",phone);
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/AliPayUserReg",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(AlipayValidCodeActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if(response.getType()==1){
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    loginUserInfo=JSON.parseObject(response.getData().toString(),LoginUserInfo.class);
                    App.saveUserPreference("Token",loginUserInfo.getToken());
                    App.saveUserPreference("UserName",loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait",loginUserInfo.getHeadPortrait());
                    startActivity(new Intent(AlipayValidCodeActivity.this,MainActivity.class));
                    finish();
                }else{
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void getCode(){
        // This is the same 11-character check as in checkCode; a 10-digit entry is refused and no
        // timer starts.
        if(edittext_phone.getText().toString().length() != 11) {
            ShowHelper.toastShort(AlipayValidCodeActivity.this, "手机号位数不对！");
            return;
        }
        // The countdown starts before the request is sent, so it runs whether the request succeeds
        // or fails.
        time.start();
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",edittext_phone.getText().toString());
        params.put("type","2");
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetRegShotMessageThree",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(AlipayValidCodeActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Only a type 1 response updates phone and isReg; on failure both keep their
                // earlier values.
                if(response.getType()==1){
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    phone=edittext_phone.getText().toString();
                    // Empty data selects registration: for example, data "" sets isReg to 1.
                    // Non-empty data selects binding and is shown in bind_info.
                    if("".equals(response.getData().toString())){
                        isReg=1;
                    }else{
                        isReg=0;
                        bind_info.setText(response.getData().toString());
                    }
                }else{
                    Toast.makeText(AlipayValidCodeActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // The timer is cancelled so no ticks arrive while the screen is hidden. The label reset
        // makes the next visit start with an enabled button, even if the 60 seconds have not
        // elapsed.
        time.cancel();
        text_get_code.setText("获取验证码");
        text_get_code.setClickable(true);
        super.onStop();
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Created in onCreate with 60000 and 1000: a 60-second countdown that ticks every second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//总共60000毫秒，每隔1000毫秒执行一次onTick()
        }
        @Override
        public void onFinish() {
            // After expiry the label contains 验证码 again, so the click handler accepts taps.
            text_get_code.setText("重新获取验证码");
            text_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is disabled again on every tick; together with the label-text check, this
            // blocks repeated requests.
            text_get_code.setClickable(false);
            // Integer division drops the remainder, so 42500 ms left shows "42s".
            text_get_code.setText(millisUntilFinished / 1000 + "s后可重获取");
        }
    }
}
