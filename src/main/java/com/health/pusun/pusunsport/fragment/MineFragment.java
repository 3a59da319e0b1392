/*
 * Shows the user's name and head picture and sends each of five menu rows to its own activity. The
 * fragment subscribes to the simple EventBus while its view exists. While subscribed, an
 * UpdatePersonalInfoMsg with result 1 sends a GetMyUserInfo request, saves the returned nickname
 * and redraws the header. showUserInfo reads only from the preference store. That store is the
 * state shared by the request callback and the display, so a value must be saved before the
 * redraw.
 */
package com.health.pusun.pusunsport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.mine.MyOrderActivity;
import com.health.pusun.pusunsport.activities.mine.MyTrainingVideoActivity;
import com.health.pusun.pusunsport.activities.mine.PersonalInfoActivity;
import com.health.pusun.pusunsport.activities.mine.TrainingRecordActivity;
import com.health.pusun.pusunsport.activities.mine.UnbindWechatActivity;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.UserInfo;
import com.health.pusun.pusunsport.vo.eventmsg.UpdatePersonalInfoMsg;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 我的：头像、昵称，个人信息、我的订单、训练记录、我的训练视频、解绑微信
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private ImageView head_pic;
    private TextView user_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        head_pic = view.findViewById(R.id.head_pic);
        user_name = view.findViewById(R.id.user_name);
        view.findViewById(R.id.personal_info).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.training_record).setOnClickListener(this);
        view.findViewById(R.id.training_video).setOnClickListener(this);
        view.findViewById(R.id.unbind_wechat).setOnClickListener(this);
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // life, so the handler never touches views that are gone; a recreated view registers
        // again.
        EventBus.getDefault().register(this);
        showUserInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void showUserInfo() {
        user_name.setText(App.getStringUserPreference("UserName"));
        String headIcon = App.getStringUserPreference("HeadPortrait");
        // A value without "http" is a server path, e.g. "upload/a.jpg" becomes BASE_URL +
        // "/upload/a.jpg"; a full URL is used as stored.
        if (!headIcon.contains("http")) {
            headIcon = App.BASE_URL + "/" + headIcon;
        }
        // A signature from the current time gives every load a new cache key, so a changed picture
        // under the same URL is fetched again instead of served from Glide's cache.
        Glide.with(this).load(headIcon)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(head_pic);
    }

    /**
     * 个人信息修改后（PersonalInfoActivity），重新取昵称并显示
     */
    @Subcriber
    private void updatePersonalInfo(UpdatePersonalInfoMsg msg) {
        // Any other result sends no request and leaves the header as it is.
        if (msg.result != 1) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", App.getStringUserPreference("Token"));
        // MyHttpUtils delivers callbacks on the main thread, so onResponse may update the views
        // directly.
        MyHttpUtils.postAsAync(App.BASE_URL + "/api/GetMyUserInfo", map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());
                // Only type 1 carries a UserInfo in data; for other types the old saved name is
                // shown again.
                if (response.getType() == 1) {
                    UserInfo userInfo = JSON.parseObject(response.getData().toString(), UserInfo.class);
                    App.saveUserPreference("UserName", userInfo.getNickName());
                }
                // Runs even when nothing was saved; on a request error the header is not redrawn.
                showUserInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.personal_info:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.training_record:
                startActivity(new Intent(getActivity(), TrainingRecordActivity.class));
                break;
            case R.id.training_video:
                startActivity(new Intent(getActivity(), MyTrainingVideoActivity.class));
                break;
            case R.id.unbind_wechat:
                startActivity(new Intent(getActivity(), UnbindWechatActivity.class));
                break;
            default:
                break;
        }
    }
}
