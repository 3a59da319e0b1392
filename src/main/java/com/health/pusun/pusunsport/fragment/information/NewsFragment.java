/*
 * Builds the news screen from two independent server calls issued in onCreateView. getNewsList
 * loads the first page of news into a one-column RecyclerView, and getBannerList loads a separate
 * list for the top carousel. Each callback replaces its own list field, newsVos or newsPagesVos,
 * and rebuilds the matching view. OnBannerClick reads newsPagesVos by slide position and opens the
 * detail activity with that item's ID, so the banner and that list share one order. Both requests
 * are asynchronous, so either reply may arrive first.
 */
package com.health.pusun.pusunsport.fragment.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.news.NewsDetailActivity;
import com.health.pusun.pusunsport.adapter.NewsRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.GlideImageLoader;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.NewsVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment implements OnBannerListener {
    private RecyclerView list_rv;
    private SmartRefreshLayout refreshLayout;
    private Banner banner;

    private NewsRvAdapter newsRvAdapter;
    private List<NewsVo> newsVos=new ArrayList<>();
    /**
     * newsPagesVos backs only the banner; newsVos backs the list below it.
     */
    private List<NewsVo> newsPagesVos=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_news, container, false);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        list_rv = (RecyclerView) view.findViewById(R.id.list_rv);
        banner=(Banner)view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(5);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置点击事件
        banner.setOnBannerListener(this);
        // Both requests start here without waiting on each other, so the list and the banner fill
        // in independently.
        getNewsList();
        getBannerList();
        return view;
    }

    private void getBannerList(){
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetNewsByReadCount", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                if (getActivity() == null) {
                    return;
                }
                switch (response.getType()){
                    case 1:
                        // The whole list is replaced, which keeps slide positions aligned with
                        // newsPagesVos indexes for OnBannerClick.
                        newsPagesVos = JSON.parseArray(response.getData().toString(),NewsVo.class);
                        if(newsPagesVos.size()>0){
                            List<String> images=new ArrayList<>();
                            for (int i=0;i<newsPagesVos.size();i++){
                                // An image path containing "http" anywhere is used unchanged.
                                // Other paths are treated as relative and prefixed, so
                                // "upload/b.png" becomes BASE_URL + "/upload/b.png".
                                if(newsPagesVos.get(i).getImage1().contains("http")){
                                    images.add(newsPagesVos.get(i).getImage1());
                                }else{
                                    images.add(App.BASE_URL+"/"+newsPagesVos.get(i).getImage1());
                                }
                            }
                            List<String> title = new ArrayList<>();
                            for (int i=0;i<newsPagesVos.size();i++){
                                title.add(newsPagesVos.get(i).getTitle());
                                AppLog.e("title:i"+newsPagesVos.get(i).getTitle());
                            }
                            // Titles and images come from the same loop order, so slide i shows
                            // item i's image with item i's title.
                            banner.setBannerTitles(title)//设置标题
                                    .setImages(images)
                                    .setImageLoader(new GlideImageLoader())
                                    .start();
                        }
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getNewsList(){
        Map<String, String> params = new HashMap<>();
        // Only the first page of six items is requested; nothing in this code asks for later
        // pages.
        params.put("page", "1");
        params.put("rows", "6");
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetNewsByPage", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                // Skips all view work if the fragment has already lost its activity by the time
                // the reply arrives.
                if (getActivity() == null) {
                    return;
                }
                switch (response.getType()){
                    case 1:
                        newsVos = JSON.parseArray(response.getData().toString(),NewsVo.class);
                        // A new adapter is built on each successful reply rather than the old one
                        // being updated. The one-span GridLayoutManager lays the items out as a
                        // single vertical column.
                        newsRvAdapter=new NewsRvAdapter(newsVos,getActivity());
                        // Nested scrolling is off, so the list leaves scrolling to its parent
                        // layout.
                        list_rv.setNestedScrollingEnabled(false);
                        list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        list_rv.setAdapter(newsRvAdapter);
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
        // The clicked position indexes newsPagesVos, and only that item's ID is passed as extra
        // "data".
        intent.putExtra("data",newsPagesVos.get(position).getID());
        getActivity().startActivity(intent);
    }

}
