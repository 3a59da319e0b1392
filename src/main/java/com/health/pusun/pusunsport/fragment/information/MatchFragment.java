/*
 * Shows a match-video screen made of three category rows and a banner carousel. The rows open the
 * video list activity, and the banner is filled from a server call. onCreateView wires the rows
 * and the banner, then fires getBannerList. That call's callback parses the reply into videoList,
 * builds parallel image and title lists from it and starts the banner. OnBannerClick reads
 * videoList by the clicked position, so it depends on the banner having been built from that same
 * list in the same order.
 */
package com.health.pusun.pusunsport.fragment.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.news.MatchVideoActivity;
import com.health.pusun.pusunsport.activities.news.MatchVideoListActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.GlideImageLoader;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.VideoListVo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own banner click listener. videoList is the state shared between the network
 * callback that fills it and the click handler that reads it.
 */
public class MatchFragment extends Fragment implements OnBannerListener {
    private Banner banner;
    private RelativeLayout world_cup_layout,olympics_layout,other_layout;
    private List<VideoListVo> videoList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_match, container, false);
        olympics_layout=(RelativeLayout)view.findViewById(R.id.olympics_layout);
        world_cup_layout=(RelativeLayout)view.findViewById(R.id.world_cup_layout);
        other_layout=(RelativeLayout)view.findViewById(R.id.other_layout);
        // The three rows start the same activity and differ only in the integer extra "type":
        // olympics sends 1, world cup sends 2 and other sends 3.
        olympics_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MatchVideoListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        world_cup_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MatchVideoListActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });
        other_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MatchVideoListActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
        banner=(Banner)view.findViewById(R.id.banner);
        banner.setBannerStyle(5);//设置banner样式
        // Registering this fragment routes banner taps to OnBannerClick with the slide position,
        // which is then used directly as a list index.
        banner.setOnBannerListener(this);
        // The request is asynchronous, so onCreateView returns before the banner has any images.
        getBannerList();
        return view;
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent=new Intent(getActivity(),MatchVideoActivity.class);
        // The position indexes videoList directly. This works because images and titles were added
        // in videoList order, so slide 2 maps to videoList.get(2); the ID, not the whole item,
        // goes out as extra "data".
        intent.putExtra("data",videoList.get(position).getID());
        getActivity().startActivity(intent);
    }

    private void getBannerList(){
        Map<String, String> params = new HashMap<>();
        // Only the stored user token is sent with this request.
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetWebVideoByReadCount", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                // The reply can arrive after the fragment is detached, when getActivity() returns
                // null. Returning here avoids building the banner or a Toast without a context.
                if (getActivity() == null) {
                    return;
                }
                // Type 1 is treated as success. Any other type shows the server's message as a
                // short Toast.
                switch (response.getType()){
                    case 1:
                        videoList = JSON.parseArray(response.getData().toString(),VideoListVo.class);
                        // An empty list leaves the banner untouched, so on first load it simply
                        // never starts.
                        if(videoList.size()>0){
                            List<String> images=new ArrayList<>();
                            for (int i=0;i<videoList.size();i++){
                                // Cover paths are joined to the base URL with a slash, so cover
                                // "img/a.jpg" becomes BASE_URL + "/img/a.jpg".
                                images.add(App.BASE_URL+"/"+videoList.get(i).getCoverImg());
                                AppLog.e("image"+i+":"+App.BASE_URL+"/"+videoList.get(i).getCoverImg());
                            }
                            List<String> title = new ArrayList<>();
                            for (int i=0;i<videoList.size();i++){
                                title.add(videoList.get(i).getTitle());
                                AppLog.e("title:i"+videoList.get(i).getTitle());
                            }
                            // Images, titles and the loader are all set before start(), which is
                            // the call that makes the banner display them.
                            banner.setImages(images)
                                    .setBannerTitles(title)//设置标题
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
}
