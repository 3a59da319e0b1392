/*
 * Shows the user's training records as a single-column list that grows one page at a time, with
 * six rows requested per page. The first non-empty page creates the adapter over the shared
 * trainingRecordVos list and attaches it to the RecyclerView. Later pages are appended to that
 * same list, and the adapter is then notified. Pull-to-refresh is turned off, so only the
 * load-more gesture drives paging, through pageNum. isBottom stops further requests once the
 * server returns an empty page.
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
import com.health.pusun.pusunsport.adapter.TraingRecordListRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.TrainingRecordVo;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 训练记录
 */
public class TrainingRecordActivity extends AppCompatActivity {
    private RecyclerView list_record;
    /**
     * Stays null until the first non-empty page arrives, because that response is what creates it.
     */
    private TraingRecordListRvAdapter traingRecordListRvAdapter;
    private RefreshLayout refreshLayout;
    /**
     * The number of the last page requested, starting at 1. Load-more raises it, and a failed
     * request sets it back.
     */
    private int pageNum=1;
    /**
     * Nothing in this class sets it back to false, so once the end has been reached, later
     * load-more gestures send no request.
     */
    private boolean isBottom=false;//是否已经加载完所有数据
    /**
     * Owned here and handed to the adapter, so appending to it and then notifying the adapter is
     * how new rows reach the screen.
     */
    private List<TrainingRecordVo> trainingRecordVos=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_record);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list_record = (RecyclerView) findViewById(R.id.list_record);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only loading more at the bottom is enabled; a pull-down does nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum is advanced before the request returns; a failed request puts it back,
                // so the next gesture asks for that page again.
                if (!isBottom){
                    pageNum++;
                    getRecordData(pageNum);
                    // The footer closes after 500 ms whether or not the response has arrived yet.
                    refreshlayout.finishLoadmore(500);
                }else {
                    // Closes the footer at once as a success, without sending a request.
                    refreshlayout.finishLoadmore(true);
                }
            }
        });


        // Loads page 1 when the screen opens.
        getRecordData(pageNum);
    }

    /**
     * Sends page, a fixed rows value of 6, and the saved token. page is final so the error
     * callback can restore pageNum from this exact request.
     */
    private void getRecordData(final int page) {

        HashMap map=new HashMap();
        map.put("page",page+"");
        map.put("rows","6");
        map.put("token", App.getStringUserPreference("Token"));

        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetMyTeachingRecord", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // Uses the captured page rather than decrementing, so the rollback always refers
                // to the request that failed.
                pageNum = page - 1;
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Only type 1 is treated as success; any other type just shows the server's
                // message, and pageNum stays advanced.
                if (response.getType()==1){

                    List<TrainingRecordVo> list=JSON.parseArray(response.getData().toString(),TrainingRecordVo.class);

                    // An empty page marks the end. For example, if page 4 comes back empty,
                    // pageNum stays 4 and isBottom blocks page 5.
                    if (list.size()>0) {

                        // An empty list means nothing has loaded yet, so the adapter does not
                        // exist; a non-empty list means the adapter is already attached.
                        if (trainingRecordVos.size()>0){

                            trainingRecordVos.addAll(list);
                            traingRecordListRvAdapter.notifyDataSetChanged();
                        }else {

                            trainingRecordVos.addAll(list);
                            traingRecordListRvAdapter = new TraingRecordListRvAdapter(trainingRecordVos, TrainingRecordActivity.this);

                            list_record.setNestedScrollingEnabled(false);
                            // A grid with span 1 lays the items out as a plain vertical list.
                            list_record.setLayoutManager(new GridLayoutManager(TrainingRecordActivity.this, 1));
                            list_record.setAdapter(traingRecordListRvAdapter);

                        }
                    }else {
                        isBottom=true;
                        Toast.makeText(TrainingRecordActivity.this, "亲，没有更多数据了。", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(TrainingRecordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
