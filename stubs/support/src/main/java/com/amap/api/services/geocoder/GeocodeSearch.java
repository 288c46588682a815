// Stand-in for AMap search (com.amap.api.services, whose served jar asks AMap's servers, which can't be had
// here): reverse geocoding handed to Android's Geocoder on a background thread; the listener hears on the main
// thread, with code 1000 (found or not) or 1804 when the Geocoder fails. Points are passed on as given.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private final Context context;
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String format = "", township = "";
            int code = 1000;
            try {
                List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) lines.add(a.getAddressLine(i));
                    format = TextUtils.join(" ", lines);
                    township = a.getSubLocality() != null ? a.getSubLocality() : "";
                }
            } catch (IOException | RuntimeException e) {
                code = 1804;
            }
            RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(format, township));
            int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onRegeocodeSearched(result, rCode);
            });
        }, "GeocodeSearch").start();
    }
}
