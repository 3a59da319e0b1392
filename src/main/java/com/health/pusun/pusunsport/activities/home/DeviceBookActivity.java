/*
 * Venue booking screen: it sets a white status bar with dark icons and wires the back button; the
 * content itself comes entirely from the layout.
 */
package com.health.pusun.pusunsport.activities.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.health.pusun.pusunsport.R;
import com.jaeger.library.StatusBarUtil;

/**
 * 场地预订：标题栏下是训练页的附近球馆列表（布局里的 DeviceFragment）
 */
public class DeviceBookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_book);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        // setLightMode switches the status bar icons to dark so they stay visible against the
        // white colour set just before.
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
