// Stands in for AMap search's GeocodeSearch: AMap's cloud is out of reach, so a reverse look-up
// answers on the main thread, with code 1000 (success), an address that names the point itself.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        // The address only restates the coordinates; AMap's service returns a real place.
        String address = String.format(Locale.ROOT, "纬度 %.6f，经度 %.6f",
                query.point.getLatitude(), query.point.getLongitude());
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
