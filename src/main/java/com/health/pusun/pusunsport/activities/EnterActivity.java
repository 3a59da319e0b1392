/*
 * Entry screen with three routes: log in, register, or browse as a visitor. onCreate tints the
 * status bar, binds the three buttons and points them all at this activity's onClick, which
 * switches on the view id. Only the visitor route writes a preference and finishes this screen.
 * The other two routes open their screen on top, so Back comes back here.
 */
package com.health.pusun.pusunsport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.register.RegisterActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.visitor.VisitorActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * 入口：登录、注册或以游客身份随便看看
 */
public class EnterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView login_btn, register_btn, visitor_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        login_btn = findViewById(R.id.login_btn);
        register_btn = findViewById(R.id.register_btn);
        visitor_btn = findViewById(R.id.visitor_btn);
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        visitor_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An id that matches none of the three buttons falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.login_btn:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.visitor_btn:
                //游客模式，NewsDetailActivity和ShareDetailActivity据此提示登录
                App.saveUserPreference("VISITOR", 1);
                startActivity(new Intent(this, VisitorActivity.class));
                // Finishing here means Back from the visitor screen leaves the app instead of
                // returning to this chooser.
                finish();
                break;
            default:
                break;
        }
    }
}
