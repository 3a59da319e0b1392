/*
 * Drives the training-device screen: venue booking, QR scanning to start a device, an embedded
 * video section and a list of nearby venues. onCreateView wires the two action rows, adds
 * DeviceVideoFragment as a child, reads the last known network location and calls getGymList with
 * it. A scan goes out to CaptureActivity with request code 6. onActivityResult then picks up the
 * scanned text under "result_string" and hands it to startDevice, which posts it to the server.
 * Each request treats type 1 as success and otherwise shows the server's message as a Toast.
 */
package com.health.pusun.pusunsport.fragment.train;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.activities.train.BookFieldActivity;
import com.health.pusun.pusunsport.adapter.GymRvAdapter;
import com.health.pusun.pusunsport.applicaiton.App;
import com.health.pusun.pusunsport.utils.AppLog;
import com.health.pusun.pusunsport.utils.MyHttpUtils;
import com.health.pusun.pusunsport.utils.MyJsonCallbalk;
import com.health.pusun.pusunsport.vo.GymPositionVo;
import com.health.pusun.pusunsport.vo.RequestCallVo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFragment extends Fragment{
    private RecyclerView list_rv;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout content_video;
    private LinearLayout scan_code_layout,book_field_layout;

    private GymRvAdapter gymRvAdapter;
    private List<GymPositionVo> gymVos=new ArrayList<>();

    private boolean isGet=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_device, container, false);
        scan_code_layout=(LinearLayout)view.findViewById(R.id.scan_code_layout);
        book_field_layout=(LinearLayout)view.findViewById(R.id.book_field_layout);
        book_field_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BookFieldActivity.class));
            }
        });
        scan_code_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 6 ties this launch to the check in onActivityResult, so the two
                // values must change together.
                startActivityForResult(intent, 6);
            }
        });
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        list_rv = (RecyclerView) view.findViewById(R.id.list_rv);
        // Pull-to-refresh is switched off, so the venue list loads once per view creation.
        refreshLayout.setEnableRefresh(false);
        // The child fragment manager restores its children after recreation. Adding only when the
        // container is empty avoids stacking a second DeviceVideoFragment.
        if (getChildFragmentManager().findFragmentById(R.id.content_video) == null)
            getChildFragmentManager().beginTransaction().add(R.id.content_video, new DeviceVideoFragment()).commit();
        // 设备最近一次的位置，没有（或没有定位权限）时用 BookFieldActivity 的默认经纬度 113 / 22
        Location location = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ? null
                : ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // The permission is only checked here, never requested, so without it the fallback
        // coordinates are used. A real fix passes longitude first, matching getGymList's parameter
        // order.
        getGymList(location == null ? 113 : location.getLongitude(), location == null ? 22 : location.getLatitude());

        return view;
    }

    private void getGymList(double longitude,double latitude){
        Map<String, String> params = new HashMap<>();
        // Coordinates are sent as strings through concatenation with "". The ternary promotes 113
        // to a double, so the fallback is sent as "113.0".
        params.put("longitude", longitude+"");
        params.put("latitude", latitude+"");
        // Province and city are fixed values, sent whatever the coordinates are.
        params.put("Provence", "广东省");
        params.put("City", "深圳市");
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/GetVenueByNear", params, new MyJsonCallbalk() {
            @Override
            public void onError(Exception e, int id) {
                AppLog.e("okHttpUtil.getAsync failed! request = " + e);
            }
            @Override
            public void onResponse(RequestCallVo response) {
                AppLog.e("okHttpUtil.getAsync suczcess! response = " + response.toString() );
                // Stops before touching views or showing a Toast once the fragment has no
                // activity.
                if (getActivity() == null) {
                    return;
                }
                switch (response.getType()){
                    case 1:
                        gymVos = JSON.parseArray(response.getData().toString(),GymPositionVo.class);
                        // The adapter is rebuilt from the freshly parsed list, and the venue list
                        // stays empty until this reply succeeds.
                        gymRvAdapter=new GymRvAdapter(gymVos,getActivity());
                        list_rv.setNestedScrollingEnabled(false);
                        list_rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                        list_rv.setAdapter(gymRvAdapter);
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. Handling depends only on the request code and a non-null
        // Intent.
        if(requestCode==6 && data!=null) {
            Bundle bundle = data.getExtras();
            // An Intent without extras ends handling here, before super is called.
            if (bundle == null) {
                return;
            }
            // The scanned text is used as the device number. If the "result_string" key is
            // missing, getString gives null, and that null is what gets sent.
            startDevice(bundle.getString("result_string"));
        }
        // Other request codes, and a scan that returns no Intent, fall through to the default
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startDevice(String devNum){
        Map<String, String> params = new HashMap<>();
        // The raw scanned string is sent unchanged, together with the user token.
        params.put("devNum", devNum);
        params.put("token", App.getStringUserPreference("Token"));
        MyHttpUtils.postAsAync(App.BASE_URL+"/api/ScanAndStart", params, new MyJsonCallbalk() {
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
                        // Success only shows a starting message; no further state is kept about
                        // the device.
                        Toast.makeText(getActivity(), "设备启动中...", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
