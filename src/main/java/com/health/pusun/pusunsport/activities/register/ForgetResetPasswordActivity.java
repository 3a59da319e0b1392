/*
 * Lets a user whose phone is already known set a new login password. The phone arrives as the
 * "phone" Intent extra. The button handler checks that both password fields match and are
 * non-empty, then setNewPassword posts the phone as userName together with the new password. On a
 * type 1 response the user is sent to LoginActivity and this screen closes; otherwise the server
 * message is shown.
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
import com.health.pusun.pusunsport.activities.LoginActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

/**
 * 忘记登录密码时重置密码
 */
public class ForgetResetPasswordActivity extends AppCompatActivity {

    private TextView set_password_button;
    private EditText valid_code_input,valid_code_input2;
    /**
     * Phone number from the launching Intent, used as the account user name in the reset request.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_password);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);
        set_password_button=findViewById(R.id.set_password_button);
        valid_code_input=findViewById(R.id.valid_code_input);
        valid_code_input2=findViewById(R.id.valid_code_input2);
        phone=getIntent().getStringExtra("phone");
        set_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before comparison, so "abc " and "abc" count as equal. A
                // mismatch stops here with a message.
                if(!valid_code_input.getText().toString().trim().equals(valid_code_input2.getText().toString().trim())){
                    ShowHelper.toastShort(ForgetResetPasswordActivity.this,"两次密码不一致，请重新输入。");
                    return;
                }
                // When both fields are empty they match, and this check then does nothing, with no
                // message shown.
                if(!"".equals(valid_code_input.getText().toString().trim())){
                    setNewPassword();
                }
            }
        });

    }

    /**
     * 设置新密码
     */
    private void setNewPassword(){
        HashMap<String,String> params = new HashMap<>();
        params.put("userName",phone);
        // The trimmed text is sent, which matches the value that was compared.
        params.put("passWord",valid_code_input.getText().toString().trim());
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/SaveUserPwd",params,new MyJsonCallbalk(){
            @Override
            public void onError(Exception ex, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + ex);
                ShowHelper.toastShort(ForgetResetPasswordActivity.this, "网络连接异常。");
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Success opens the login screen and finishes this one, so Back does not return
                // here. Failure keeps the entered passwords in place.
                if(response.getType()==1){
                    Toast.makeText(ForgetResetPasswordActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ForgetResetPasswordActivity.this,LoginActivity.class));
                    finish();
                }else{
                    Toast.makeText(ForgetResetPasswordActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
