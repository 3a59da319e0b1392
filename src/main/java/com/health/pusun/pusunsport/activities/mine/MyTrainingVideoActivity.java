/*
 * Loads the current user's training videos in one request on creation and shows them in a
 * single-column list. The request asks for page 1 with 10 rows and is authenticated by the stored
 * Token; later pages are never requested. A successful response parses data into MyTrainingVideoVo
 * items, toggles the empty-state text and attaches a new adapter. A failed type shows the server
 * message, and a network error is only logged.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.MyTrainVideoRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.MyTrainingVideoVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 我的训练视频：第一页的视频，可播放、分享、下载；没有视频时显示提示
 */
public class MyTrainingVideoActivity extends AppCompatActivity {
    private RecyclerView list_rv;
    /**
     * Shown only when the parsed list is empty, hidden otherwise.
     */
    private View no_video_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_video);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        list_rv = (RecyclerView) findViewById(R.id.list_rv);
        no_video_text = findViewById(R.id.no_video_text);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called once from onCreate, so the list is not reloaded when the user comes back to this
        // screen.
        getVideoList();
    }

    private void getVideoList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("rows", "10");
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetMyTrainingVideo", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                // Network failures are only logged. The screen keeps its initial layout and the
                // user gets no message.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if (response.getType() == 1) {
                    List<MyTrainingVideoVo> videos = JSON.parseArray(response.getData().toString(), MyTrainingVideoVo.class);
                    // An empty list still gets an adapter with zero items, so only the hint is
                    // visible.
                    no_video_text.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);
                    // A GridLayoutManager with span count 1 lays items out as a vertical list. The
                    // manager and adapter are set here, not in onCreate, because the adapter needs
                    // the parsed data.
                    list_rv.setLayoutManager(new GridLayoutManager(MyTrainingVideoActivity.this, 1));
                    list_rv.setAdapter(new MyTrainVideoRvAdapter(videos, MyTrainingVideoActivity.this));
                } else {
                    Toast.makeText(MyTrainingVideoActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
