/*
 * Runs the first registration step: the user verifies a phone number by SMS code and accepts the
 * agreement before moving on. getCode requests a code for an 11-digit number and starts a
 * 60-second TimeCount that locks the request label. checkCode submits the entered code and, when
 * the server accepts it, opens RegisterPasswordActivity with the phone. The state field gates the
 * next step on the agreement checkbox, and onStop cancels the countdown and restores the label.
 */
package com.health.pusun.pusunsport.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

/**
 * 注册第一步：发送手机验证码
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText edittext_phone;//手机号
    private EditText valid_code_input;//验证码
    private TextView text_get_code,privacy;
    /**
     * Started by getCode and cancelled in onStop.
     */
    private TimeCount time;//计时器
    private ImageView back_btn,select_state;
    private TextView next_step_btn,agreement;
    /**
     * Starts at 1, so the checkbox begins selected and the next step is allowed without a tap.
     */
    private int state=1;//是否选中用户协议及隐私政策:0没有选;1选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);
        edittext_phone=findViewById(R.id.edittext_phone);
        text_get_code=findViewById(R.id.text_get_code);
        time = new TimeCount(60000, 1000);
        text_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Countdown labels lack the 验证码 text, so taps during the countdown return here.
                if(!text_get_code.getText().toString().contains("验证码")){
                    return;
                }
                // An empty input gets a prompt; the length is checked inside getCode.
                if("".equals(edittext_phone.getText().toString())){
                    ShowHelper.toastShort(RegisterActivity.this, "请输入手机号再操作。");
                }else {
                    getCode();
                }
            }
        });
        valid_code_input=findViewById(R.id.valid_code_input);
        back_btn=findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        select_state=findViewById(R.id.select_state);
        select_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips state between 0 and 1 and swaps the icon to match.
                if(state==0){
                    state=1;
                    select_state.setImageResource(R.drawable.pay_select);
                }else{
                    state=0;
                    select_state.setImageResource(R.drawable.pay_unselected);
                }
            }
        });
        agreement=findViewById(R.id.agreement);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open the same screen; only the title extra differs.
                Intent intent=new Intent(RegisterActivity.this,ShowAgreementActivity.class);
                intent.putExtra("title","用户协议");
                startActivity(intent);
            }
        });
        privacy=findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterActivity.this,ShowAgreementActivity.class);
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });
        next_step_btn=findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement is checked before the code, so an unchecked box blocks the step
                // even when a code has been entered.
                if(state==0){
                    ShowHelper.toastShort(RegisterActivity.this, "注册需同意用户协议和隐私政策！");
                    return;
                }
                // An empty code is ignored without any message.
                if(!"".equals(valid_code_input.getText().toString())){
                    checkCode();
                }
            }
        });
    }

    /**
     * 校验验证码
     */
    private void checkCode(){
        // Only the length is checked, so a 12-digit entry is refused before any request is sent.
        if(edittext_phone.getText().toString().length() != 11) {
            ShowHelper.toastShort(RegisterActivity.this, "手机号位数不对！");
            return;
        }
        HashMap<String,String> params = new HashMap<>();
        // Only the code is sent; the phone is not part of this request.
        params.put("code",valid_code_input.getText().toString());
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/CheckPhoneCode",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(RegisterActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // On success the phone text is read again at this moment and passed on. This
                // screen is not finished, so it stays beneath the password screen.
                if(response.getType()==1){
                    Toast.makeText(RegisterActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this,RegisterPasswordActivity.class);
                    intent.putExtra("phone",edittext_phone.getText().toString());
                    startActivity(intent);
                }else{
                    Toast.makeText(RegisterActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    public void getCode(){
        if(edittext_phone.getText().toString().length() != 11) {
            ShowHelper.toastShort(RegisterActivity.this, "手机号位数不对！");
            return;
        }
        // The countdown starts before the request is sent, so it runs even when the request fails.
        time.start();
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",edittext_phone.getText().toString());
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetRegShotMessage",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(RegisterActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Both branches only show the server message; no state changes here.
                if(response.getType()==1){
                    Toast.makeText(RegisterActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RegisterActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Resetting the label and making it clickable lets the user request a new code after
        // returning, even in the middle of a countdown.
        time.cancel();
        text_get_code.setText("获取验证码");
        text_get_code.setClickable(true);
        super.onStop();
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 60000 ms in total at 1000 ms steps gives one tick per second for a minute.
            super(millisInFuture, countDownInterval);//总共60000毫秒，每隔1000毫秒执行一次onTick()
        }
        @Override
        public void onFinish() {
            // The restored label contains 验证码 again, so the click guard accepts the next tap.
            text_get_code.setText("重新获取验证码");
            text_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            text_get_code.setClickable(false);
            // Shows whole seconds by integer division, so 5900 ms left shows "5s".
            text_get_code.setText(millisUntilFinished / 1000 + "s后可重获取");
        }
    }
}
