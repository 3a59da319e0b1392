/*
 * Drives the first step of password recovery: the user enters a phone number, asks the server to
 * send a verification code to it, then submits the code. When the server accepts the code, the
 * phone number is passed on to ForgetResetPasswordActivity. getCode and checkCode each post a
 * small form map to an endpoint under App.BASE_URL through MyHttpUtils and handle the reply in a
 * MyJsonCallbalk. The two requests share only the input fields, so the phone that is handed on is
 * whatever the field holds when the check succeeds.
 */
package com.health.pusun.pusunsport.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

public class ForgetPasswordActivity extends AppCompatActivity {


    private EditText edittext_phone;
    private TextView  text_get_code, next_step_btn;
    private EditText valid_code_input;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edittext_phone = (EditText)findViewById(R.id.edittext_phone);
        text_get_code = (TextView)findViewById(R.id.text_get_code);
        text_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty phone field is rejected here; whitespace or a malformed
                // number is still sent, and any further checking happens on the server.
                if(!"".equals(edittext_phone.getText().toString())){
                    getCode();
                }else{
                    ShowHelper.toastShort(ForgetPasswordActivity.this, "请输入手机号再操作。");
                }
            }
        });

        valid_code_input = (EditText)findViewById(R.id.valid_code_input);
        next_step_btn = (TextView)findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is ignored without any message, unlike the empty-phone case above.
                if(!"".equals(valid_code_input.getText().toString())){
                    checkCode();
                }
            }
        });
    }

    // 验证验证码
    private void checkCode() {
        HashMap<String, String> map = new HashMap<>();
        // The form body carries only the typed code; the phone number is not sent with it.
        map.put("code", valid_code_input.getText().toString());
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/CheckPhoneCode", map, new MyJsonCallbalk(){
            @Override
            public void onError(Exception e, int id) {
                // Request failures end here: the exception is logged and the user sees a generic
                // network-error toast.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(ForgetPasswordActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // A type of 1 marks success; any other value shows the server's message and keeps
                // the user on this screen.
                if(response.getType() == 1){
                    Toast.makeText(ForgetPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ForgetPasswordActivity.this, ForgetResetPasswordActivity.class);
                    // The phone is read again from the field when the response arrives and sent
                    // under the "phone" extra key. This activity is not finished, so pressing back
                    // returns here.
                    intent.putExtra("phone", edittext_phone.getText().toString());
                    startActivity(intent);
                }else{
                    Toast.makeText(ForgetPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 获取验证码
    public void getCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", edittext_phone.getText().toString());
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetBackShortCode", map, new MyJsonCallbalk(){
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(ForgetPasswordActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Both branches toast the server's message, so success and failure look the same.
                // Nothing disables the button afterwards, so a code can be requested again at
                // once.
                if(response.getType() == 1){
                    Toast.makeText(ForgetPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ForgetPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
