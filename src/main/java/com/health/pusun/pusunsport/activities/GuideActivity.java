/*
 * Guide page with a single start button that opens EnterActivity and removes itself.
 */
package com.health.pusun.pusunsport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.health.pusun.pusunsport.R;
import com.jaeger.library.StatusBarUtil;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends AppCompatActivity {

    private TextView start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        start_btn = findViewById(R.id.start_btn);
        start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuideActivity.this, EnterActivity.class));
                // Finishing drops the guide from the back stack, so Back on the entry screen does
                // not bring the guide back.
                finish();
            }
        });
    }
}
