/*
 * Shows the unbind-WeChat screen by inflating its layout, with no other behavior.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.health.pusun.pusunsport.R;

/**
 * 解绑微信
 */
public class UnbindWechatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_wechat);
    }
}
