/*
 * Lets a user who arrives with a phone number (intent extra "phone") choose a password, type it
 * twice and register. The button's click listener runs the input checks in order and stops at the
 * first failure with a toast. Only when all checks pass does register() post the new account to
 * the server. On a success response the returned login data is saved as user preferences,
 * MainActivity opens and this screen closes.
 */
package com.health.pusun.pusunsport.activities.register;

import android.content.Intent;
import android.os.Bundle;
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
import com.health.pusun.pusunsport.utils.StringFormatCheck;
import com.health.pusun.pusunsport.vo.LoginUserInfo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.UserInfo;
import com.jaeger.library.StatusBarUtil;

public class RegisterPasswordActivity extends AppCompatActivity {

    private TextView set_password_button ;
    private EditText valid_code_input;
    private EditText valid_code_input2;
    /**
     * Phone number handed over by the previous screen, used as both user name and telephone when
     * registering; null if the intent has no such extra.
     */
    private String phone;
    /**
     * Filled from the server's data only after a successful registration response.
     */
    private LoginUserInfo loginUserInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);

        //处理沉浸式  1
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        //状态栏使用浅色模式
        StatusBarUtil.setLightMode(this);
        set_password_button = (TextView)findViewById(R.id.set_password_button);
        valid_code_input = (EditText)findViewById(R.id.valid_code_input);
        valid_code_input2 = (EditText)findViewById(R.id.valid_code_input2);

        phone = this.getIntent().getStringExtra("phone");
        set_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed before comparing, so "abc12 " and "abc12" count as
                // equal. This check runs first, so two empty fields pass it and are only rejected
                // by the length check below.
                if(!valid_code_input.getText().toString().trim().equals(valid_code_input2.getText().toString().trim())){
                    ShowHelper.toastShort(RegisterPasswordActivity.this, "两次密码不一致，请重新输入。");
                    return ;
                }
                // Length is measured on the trimmed text: "  ab12  " trims to 4 characters and is
                // rejected, while "ab12_" has 5 and passes.
                if("".equals(valid_code_input.getText().toString())||valid_code_input.getText().toString().trim().length()<5){
                    Toast.makeText(RegisterPasswordActivity.this,"用户名需五位以上，由英文字母数字或下划线构成。",Toast.LENGTH_SHORT).show();
                    return ;
                }
                // The character rule lives in StringFormatCheck and is applied to the untrimmed
                // text.
                if(!StringFormatCheck.isContainCharacterOrNumber(valid_code_input.getText().toString())){
                    Toast.makeText(RegisterPasswordActivity.this,"用户名需由英文字母数字或下划线构成。",Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(!"".equals(valid_code_input.getText().toString().trim())){
                        register();
                }
            }
        });
    }


    /**
     * Sends the phone as both user name and telephone, plus the trimmed password, as a JSON body.
     * The callback then either logs the user in or shows the server's message.
     */
    private void register(){
        //注册新用户，成功后保存返回的token

        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(phone);
        userInfo.setTelephone(phone);
        userInfo.setPassword(valid_code_input.getText().toString().trim());
        MyHttpUtils.postJsonAsAync(App.BASE_URL+"/api/UserRegister" , userInfo , new MyJsonCallbalk() {

            @Override
            public void onError(Exception e, int id) {
                AppLog.e( "okHttpUtil.getAsync failed! request = " + e  );
                ShowHelper.toastShort(RegisterPasswordActivity.this, "网络连接异常。");
            }


            @Override
            public void onResponse(RequestCallVo response) {
                // Type 1 marks success; any other type only shows the server's message and leaves
                // the user on this screen to try again.
                if(response.getType()==1) {
                    Toast.makeText(RegisterPasswordActivity.this,response.getMessage(), Toast.LENGTH_SHORT).show();
                    loginUserInfo = JSON.parseObject(response.getData().toString(),LoginUserInfo.class);
                    App.saveUserPreference("Token",loginUserInfo.getToken());
                    App.saveUserPreference("UserName",loginUserInfo.getUserName());
                    App.saveUserPreference("HeadPortrait",loginUserInfo.getHeadPortrait());
                    // The three preferences are written before MainActivity starts, and finish()
                    // removes this screen so Back does not return to the password form.
                    startActivity(new Intent(RegisterPasswordActivity.this,MainActivity.class));
                    finish();
                }else {
                    Toast.makeText(RegisterPasswordActivity.this , response.getMessage() , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
