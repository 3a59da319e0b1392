/*
 * Lists the videos of one match category, chosen by the type extra, in a single-column list. One
 * request to GetWebVideoByPage asks for page 1 with 10 rows, with level1 "1" and level2 set to the
 * type, and sends the Token along. On success the data array is parsed into VideoListVo items and
 * handed to a new MatchVideoRvAdapter. Otherwise the server message is toasted; network errors are
 * only logged.
 */
package com.health.pusun.pusunsport.activities.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.MatchVideoRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.VideoListVo;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一类赛事的视频（type 1 奥运会，2 世界杯，3 其他赛事）
 */
public class MatchVideoListActivity extends AppCompatActivity {
    private RecyclerView list_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_video_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        list_rv = (RecyclerView) findViewById(R.id.list_rv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type extra defaults to 0, which is then sent as level2 "0".
        getVideoList(getIntent().getIntExtra("type", 0));
    }

    private void getVideoList(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("rows", "10");
        // level1 is always "1" here; only level2 varies with the category.
        params.put("level1", "1");
        // Concatenating with "" turns the int into its decimal string, so 2 becomes "2".
        params.put("level2", "" + type);
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetWebVideoByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                // A network error leaves the list without a layout manager or adapter, so it shows
                // nothing.
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                if (response.getType() == 1) {
                    // The layout manager is set together with the adapter once data arrives;
                    // before that the list has neither.
                    list_rv.setLayoutManager(new GridLayoutManager(MatchVideoListActivity.this, 1));
                    list_rv.setAdapter(new MatchVideoRvAdapter(JSON.parseArray(response.getData().toString(), VideoListVo.class), MatchVideoListActivity.this));
                } else {
                    Toast.makeText(MatchVideoListActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
