// Stands in for AMap search's RegeocodeQuery: the point to name. The stand-in answers for the point
// alone, so the radius and coordinate type are not kept.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
