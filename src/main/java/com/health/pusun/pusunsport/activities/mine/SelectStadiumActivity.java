/*
 * Lists all venues from the server and lets the user confirm one, reporting the choice on the
 * default EventBus as a SelectStadiumMsg with the venue's ID and name before closing. getVenue
 * fills stadiumOptionVos and a parallel selectStates list and hands both to SelectStadiumAdapter.
 * The confirm button takes the first index whose state is 1 as the choice.
 */
package com.health.pusun.pusunsport.activities.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.adapter.SelectStadiumAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.utils.ShowHelper;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.health.pusun.pusunsport.vo.StadiumOptionVo;
import com.health.pusun.pusunsport.vo.eventmsg.SelectStadiumMsg;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * des:选择场馆
 */
public class SelectStadiumActivity extends AppCompatActivity {

    private ListView list_view;
    private Button confirm_button;

    private List<StadiumOptionVo> stadiumOptionVos = new ArrayList<>();
    private SelectStadiumAdapter selectStadiumAdapter;
    /**
     * Index-aligned with stadiumOptionVos, with 1 for selected and 0 otherwise; the same list
     * instance is given to the adapter.
     */
    public List<Integer> selectStates = new ArrayList<>();

    /**
     * -1 means no venue chosen; the confirm handler sets it to the first index whose state is 1.
     */
    private int selectNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_stadium);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);

        EventBus.getDefault().register(this);
        list_view = (ListView) findViewById(R.id.list_view);
        confirm_button = (Button) findViewById(R.id.confirm_button);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans in order and stops at the first 1, so when several states are 1 the lowest
                // index wins, e.g. [0, 1, 1] gives selectNum 1.
                for (int i = 0; i < selectStates.size(); i++) {
                    if (selectStates.get(i) == 1) {
                        selectNum = i;
                        break;
                    }
                }

                // Still negative when no state is 1, including before the venue list has loaded;
                // the user gets a toast and the screen stays open.
                if (selectNum < 0) {
                    ShowHelper.toastShort(SelectStadiumActivity.this, "请选择一个球馆");
                } else {
                    ShowHelper.toastShort(SelectStadiumActivity.this, "选择球馆:" + stadiumOptionVos.get(selectNum).getVenueName());
                    SelectStadiumMsg msg = new SelectStadiumMsg();
                    msg.ID = stadiumOptionVos.get(selectNum).getID();
                    msg.name = stadiumOptionVos.get(selectNum).getVenueName();
                    EventBus.getDefault().post(msg);
                    finish();
                }

            }
        });
        getVenue();
    }

    /**
     * 获取全部场馆
     */
    private void getVenue() {
        // The venue list needs no parameters, not even a token.
        HashMap<String, String> map = new HashMap<>();

        String customURL = App.BASE_URL + "/api/GetAllVenueList";
        MyHttpUtils.getAsAync(customURL, map, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }

            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString());

                if (response.getType() == 1) {
                    stadiumOptionVos = JSON.parseArray(response.getData().toString(), StadiumOptionVo.class);
                    // Appends one 0 per venue so no venue starts selected and each state lines up
                    // with its venue by index.
                    for (int i = 0; i < stadiumOptionVos.size(); i++) {
                        selectStates.add(0);
                    }
                    selectStadiumAdapter = new SelectStadiumAdapter(SelectStadiumActivity.this, stadiumOptionVos, selectStates);
                    list_view.setAdapter(selectStadiumAdapter);
                } else {
                    Toast.makeText(SelectStadiumActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes the register in onCreate before the activity is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
