// Stand-in for AMap search (com.amap.api.services, whose served jar asks AMap's servers): what to look up, a
// point, a radius in metres and the coordinate system (GeocodeSearch.GPS or AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
