/*
 * Fetches one page of study videos for the category and type passed in the Intent and lists them
 * one per row. onCreate reads the two extras and calls getStudyVideoList. getStudyVideoList posts
 * the paging, level and token parameters to the server. Its callback either parses the returned
 * array into VideoListVo items and installs a new MatchVideoRvAdapter over them, or shows the
 * server's message. The RecyclerView gets its layout manager and adapter only after a successful
 * response, so the list is blank until then.
 */
package com.health.pusun.pusunsport.activities.train;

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
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.VideoListVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyVideoListActivity extends AppCompatActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView list_rv;
    private List<VideoListVo> videoVos=new ArrayList<>();
    private MatchVideoRvAdapter matchVideoRvAdapter;
    private int categary;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video_list);
        refreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        list_rv= (RecyclerView) findViewById(R.id.list_rv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Missing extras default to 0, which is then sent as level2 and level3 "0".
        categary=getIntent().getIntExtra("categary",0);
        type=getIntent().getIntExtra("type",0);
        getStudyVideoList();
    }


    /**
     * 请求视频列表
     */
    private void getStudyVideoList() {
        Map<String, String> params = new HashMap<>();
        // Only page 1 with 6 rows is requested; this screen never asks for a later page.
        params.put("page", "1");
        params.put("rows", "6");
        params.put("level1", "2");
        // String concatenation turns the int into its decimal text, e.g. categary 3 becomes "3".
        params.put("level2", "" + categary);
        params.put("level3", "" + type);
        // The token is read from the stored user preferences on each request.
        params.put("token", App.getStringUserPreference("Token"));
        // The callback runs after the request finishes; a network error is logged and told to the
        // user, and the list stays empty.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetWebVideoByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                ShowHelper.toastShort(StudyVideoListActivity.this, "网络连接异常。");
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Type 1 means success; any other type shows the server's message as a short
                // toast, and the list is left as it was.
                if (response.getType()==1){
                    // The data field is turned into text and parsed as a JSON array, replacing the
                    // whole list rather than adding to it.
                    videoVos= JSON.parseArray(response.getData().toString(),VideoListVo.class);
                    // A new adapter is built over the freshly parsed list, so the adapter and
                    // videoVos refer to the same items.
                    matchVideoRvAdapter=new MatchVideoRvAdapter(videoVos,StudyVideoListActivity.this);
                    list_rv.setNestedScrollingEnabled(false);
                    // A GridLayoutManager with a span count of 1 places one item per row, like a
                    // vertical list.
                    list_rv.setLayoutManager(new GridLayoutManager(StudyVideoListActivity.this, 1));
                    list_rv.setAdapter(matchVideoRvAdapter);
                }else {
                    Toast.makeText(StudyVideoListActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
}
