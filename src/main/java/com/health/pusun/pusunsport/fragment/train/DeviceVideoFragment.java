/*
 * Shows the training-video section embedded in the device screen: a promo row and a one-column
 * list of training videos. onCreateView wires the promo click, then starts two asynchronous
 * requests. getVideo fills the RecyclerView, and getPublicityVideo stores a video address in url.
 * The promo click reads url at tap time, so what it passes depends on whether the publicity reply
 * has already succeeded.
 */
package com.health.pusun.pusunsport.fragment.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.train.StudyVideoActivity;
import com.health.pusun.pusunsport.adapter.DeviceVideoRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.DeviceVideoVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceVideoFragment extends Fragment{
    private RelativeLayout promote;
    private RecyclerView list_video;

    private DeviceVideoRvAdapter deviceVideoRvAdapter;
    /**
     * Null until getPublicityVideo succeeds. It is written by the network callback and read by the
     * promo click handler.
     */
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_device_video, container, false);

        promote=(RelativeLayout)view.findViewById(R.id.promote);
        promote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), StudyVideoActivity.class);
                // If the publicity reply has not arrived yet or failed, the activity is started
                // without the "url" extra.
                if(url!=null)
                    intent.putExtra("url",url);
                startActivity(intent);
            }
        });
        list_video=(RecyclerView)view.findViewById(R.id.list_video);
        // The two calls run concurrently, and their replies may come back in either order.
        getVideo();
        getPublicityVideo();
        return view;
    }

    private void getPublicityVideo(){
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GETPublicityVideo", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                // Stops here when the fragment is detached, so url is left as it was.
                if (getActivity() == null) {
                    return;
                }
                switch (response.getType()){
                    case 1:
                        // The reply data is taken as the address string through toString(), with
                        // no JSON parsing.
                        url=response.getData().toString();
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //获取视频列表
    private void getVideo(){
        Map<String, String> params = new HashMap<>();
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GETTrainingVideo", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                // Skips building the list once the fragment has lost its activity.
                if (getActivity() == null) {
                    return;
                }
                switch (response.getType()){
                    case 1:
                        // Each success builds a fresh adapter from the parsed list. With one span
                        // the grid acts as a single column, and nested scrolling is off so the
                        // list scrolls with its parent.
                        List<DeviceVideoVo> deviceVideoVos = JSON.parseArray(response.getData().toString(),DeviceVideoVo.class);
                        deviceVideoRvAdapter=new DeviceVideoRvAdapter(deviceVideoVos,getActivity());
                        list_video.setNestedScrollingEnabled(false);
                        list_video.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        list_video.setAdapter(deviceVideoRvAdapter);
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
