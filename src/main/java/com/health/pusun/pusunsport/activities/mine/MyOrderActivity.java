/*
 * Shows the user's order records as a paged list that grows each time the user pulls up for more.
 * onCreate requests page 1, and each load-more gesture advances pageNum and requests the next
 * page. Every onResume after the first clears the list and starts again from page 1. getOrderData
 * posts the page number, a fixed size of 6 and the saved token. Its callback appends results to
 * the shared list, builds the adapter when the list was empty, and shows the empty view or sets
 * isBottom when a page comes back with nothing.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.OrderListRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.OrderListVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderActivity extends AppCompatActivity {
    private RefreshLayout refreshLayout;
    private RecyclerView list_order;
    /**
     * Results are appended here and the adapter is created over this list, so it is only changed
     * together with a notifyDataSetChanged call.
     */
    private List<OrderListVo> orderListVos = new ArrayList<>();
    private OrderListRvAdapter orderListRvAdapter;
    private RelativeLayout no_order_layout;

    /**
     * Holds the last page requested, counting from 1.
     */
    private int pageNum = 1;
    /**
     * Set once a later page returns no rows; load-more then requests nothing until onResume resets
     * it.
     */
    private boolean isBottom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
        StatusBarUtil.setLightMode(this);

        list_order = (RecyclerView) findViewById(R.id.list_order);
        no_order_layout = (RelativeLayout) findViewById(R.id.no_order_layout);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrderActivity.this.finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        //监听加载事件
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNum is advanced before the request; a page that fails to load puts it
                // back, so the next gesture asks for that page again.
                if(!isBottom){
                    pageNum++;
                    getOrderData(pageNum);
                    // Ends the footer animation after 500 ms whether or not the request has
                    // answered by then.
                    refreshlayout.finishLoadmore(500);
                }else{
                    // Ends loading at once without a request, since the end has been reached.
                    refreshlayout.finishLoadmore(true);
                }
            }
        });

        getOrderData(1);
    }

    /**
     * Counts onResume calls so the first one, right after onCreate, can be told apart.
     */
    private int resumeCount = 0;
    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, which has already requested page 1, so only later
        // resumes reload. A reload clears the list and resets paging and the end flag so the
        // first-page branch runs again; the adapter is told at once, before the reload answers.
        if(resumeCount!=0){
            orderListVos.clear();
            if(orderListRvAdapter!=null){
                orderListRvAdapter.notifyDataSetChanged();
            }
            pageNum = 1;
            isBottom = false;
            getOrderData(1);
        }
        resumeCount++;
    }

    /**
     * Runs asynchronously; list, paging and view changes all happen later in the callback, not
     * when this returns.
     */
    private void getOrderData(final int page) {
        HashMap params = new HashMap();
        params.put("page", page+"");
        params.put("rows", "6");
        params.put("token", App.getStringUserPreference("Token"));

        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetMyDevBookRecords", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
                // If page 1 fails, pageNum becomes 0, so the next load-more asks for page 1 again.
                pageNum = page - 1;
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Only type 1 is parsed; any other type shows the server message and leaves the
                // list and paging as they were.
                if(response.getType()==1){
                    List orderListVoList = JSON.parseArray(response.getData().toString(), OrderListVo.class);
                    if(orderListVoList.size()>0){
                        // A non-empty list means earlier pages are shown, so rows are added and
                        // the existing adapter is notified. An empty list means this is the first
                        // page since start or since a resume cleared it, so a new adapter is built
                        // and bound.
                        if(orderListVos.size()>0){
                            orderListVos.addAll(orderListVoList);
                            orderListRvAdapter.notifyDataSetChanged();
                        }else{
                            orderListVos.addAll(orderListVoList);
                            no_order_layout.setVisibility(View.GONE);
                            orderListRvAdapter = new OrderListRvAdapter(orderListVos, MyOrderActivity.this);
                            list_order.setNestedScrollingEnabled(false);
                            // A grid with a span of 1 lays the orders out in a single column.
                            list_order.setLayoutManager(new GridLayoutManager(MyOrderActivity.this, 1));
                            list_order.setAdapter(orderListRvAdapter);
                        }
                    }else{
                        // An empty answer on an empty list means there are no orders at all, so
                        // the empty view is shown and isBottom stays false. On a list that already
                        // has rows, it marks the end.
                        if(orderListVos.size()==0){
                            no_order_layout.setVisibility(View.VISIBLE);
                        }else{
                            isBottom = true;
                            Toast.makeText(MyOrderActivity.this, "亲，没有更多数据了。", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(MyOrderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
