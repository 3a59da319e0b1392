/*
 * Shows one place on a 2D AMap map, with its street address in a marker's info window. onCreate
 * reads the coordinates from the launching Intent, binds the MapView and calls getadress.
 * getadress starts an asynchronous reverse-geocode lookup, and its callback hands the address text
 * to makepoint, which adds the marker and centres the camera on it. mCurrentLat and mCurrentLon
 * are set before the lookup starts and are read again when drawing. The lifecycle overrides pass
 * pause, resume and destroy on to the MapView, which it needs in order to run and free its
 * resources.
 */
package com.health.pusun.pusunsport.activities.train;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.health.pusun.pusunsport.R;
import com.health.pusun.pusunsport.utils.AppLog;
import com.jaeger.library.StatusBarUtil;

public class AddressActivity extends AppCompatActivity {

    AMap aMap;

    private double mCurrentLon = 0.0;
    private double mCurrentLat = 0.0;
    private String name;
    CameraUpdate cameraUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Missing coordinate extras default to 0.0, so the lookup and the marker then use latitude
        // 0, longitude 0.
        name = getIntent().getStringExtra("name");
        mCurrentLon = getIntent().getDoubleExtra("longitude", 0.0);
        mCurrentLat = getIntent().getDoubleExtra("latitude", 0.0);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive the activity's onCreate, with the saved state, before getMap
        // returns a usable map.
        mapView.onCreate(savedInstanceState);
        // aMap must be set here, before getadress runs, because the geocode callback draws on it
        // through makepoint.
        aMap = mapView.getMap();
        getadress();
    }

    MapView mapView = null;


    boolean isFirstLoc = true;

    public void getadress() {
        AppLog.e("调用getadress");
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        // LatLonPoint takes latitude first; the query searches within 200 metres of the point in
        // AMap's own coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mCurrentLat, mCurrentLon), 200, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Runs asynchronously after the lookup; the result is read only with code 1000
                // (success), else the point is marked with no address.
                String add = rCode == 1000 ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : "";
                Log.e("Shunxu", "获得请求结果");
                makepoint(add);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        // The lookup runs in the background, so makepoint is reached only through the listener
        // above and not from this method.
        geocodeSearch.getFromLocationAsyn(query);
    }

    private double mLonStart = 0.0;
    private double mLatStart = 0.0;

    public void makepoint(String add) {
        Log.e("Shunxu", "开始绘图");
        LatLng mMakerLatLng = new LatLng(mCurrentLat, mCurrentLon);
        Log.e("地址", add);
        // The title is a fixed label; the address text goes into the snippet, and an empty address
        // gives an info window with only the title.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(mMakerLatLng)
                .title("地点:")
                .snippet(add)

        );
        // Opens the info window straight away, so the address shows without the user tapping the
        // marker.
        marker.showInfoWindow();
        MarkerOptions markerOption = new MarkerOptions();
        // This second marker, a sample with a dummy title, sits 4 degrees south and west of the
        // point, e.g. 30,120 becomes 26,116; it is kept hidden, as the map shows the one place.
        markerOption.position(new LatLng(mCurrentLat - 4,
                mCurrentLon - 4));
        markerOption.title("标题").snippet("内容");


        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher)));

        markerOption.visible(false);//设置Marker不可见。

        aMap.addMarker(markerOption);
        // CameraPosition takes target, zoom, tilt and bearing, so this is zoom 15, no tilt and the
        // map rotated 30 degrees.
        cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(mMakerLatLng, 15, 0, 30));
        aMap.moveCamera(cameraUpdate);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }

        });
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {


            }
        });
    }


    @Override
    protected void onPause() {

        super.onPause();
        // The MapView follows the activity through pause, resume and destroy; removing any of
        // these calls leaves the map out of step with the activity.
        mapView.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        mapView.onDestroy();
    }
}
