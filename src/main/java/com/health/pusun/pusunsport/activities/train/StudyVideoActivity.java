/*
 * Shows a web page inside an AgentWeb view that fills layout_web, with AgentWeb's default progress
 * bar. The address comes from the "url" extra, and a fixed fallback address is used when that
 * extra is missing. onResume reloads the page whenever the activity returns to the front, and
 * onDestroy releases the AgentWeb.
 */
package com.health.pusun.pusunsport.activities.train;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.health.pusun.pusunsport.R;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;

public class StudyVideoActivity extends AppCompatActivity{

    private LinearLayout layout_web;
    AgentWeb mAgentWeb;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video);
        url=getIntent().getStringExtra("url");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);
        layout_web= (LinearLayout) findViewById(R.id.layout_web);
         // The LayoutParams type must match the parent layout; both width and height are
         // MATCH_PARENT.
         mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,第一个参数和第二个参数应该对应。
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()
                .ready()
                .go(url==null ? "http://player.youku.com/embed/XNDA4OTk5MDI4NA==":url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the AgentWeb was never built.
        if (mAgentWeb!=null){
            mAgentWeb.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start this reload follows the go
        // call above.
        mAgentWeb.getUrlLoader().reload();
    }
}
