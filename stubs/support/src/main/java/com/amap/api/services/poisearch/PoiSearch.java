// Stand-in for AMap search (com.amap.api.services, whose served jar asks AMap's servers, which can't be had
// here): a place search handed to Android's Geocoder by name (the keyword, else the category), within the
// bound's square when one is set, on a background thread; the listener hears on the main thread (code 1000,
// or 1804 with no places when the Geocoder fails).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The city argument is ignored in this stub, so results are not limited to a city as
         * AMap's query is.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        /**
         * isDistanceSort is ignored here; results keep the Geocoder's order instead of being
         * sorted by distance.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        SearchBound b = bound;
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = 1000;
            try {
                String name = TextUtils.isEmpty(query.keyword) ? query.category : query.keyword;
                // The Geocoder has no paging, so it asks for every page up to this one and the
                // loop below keeps only the last; pageNum 1 with size 20 asks for 40 and keeps 20
                // to 39.
                int max = (query.pageNum + 1) * query.pageSize;
                Geocoder geocoder = new Geocoder(context);
                List<Address> found;
                if (b == null) {
                    found = geocoder.getFromLocationName(name, max);
                } else {
                    // The bound becomes a square box here, not AMap's circle: 1000 m at latitude
                    // 60 gives about 0.009 degrees of latitude and 0.018 of longitude.
                    double dLat = b.radiusInMeters / 111320.0;
                    double dLon = dLat / Math.max(Math.cos(Math.toRadians(b.center.getLatitude())), 0.01);
                    found = geocoder.getFromLocationName(name, max, b.center.getLatitude() - dLat,
                            b.center.getLongitude() - dLon, b.center.getLatitude() + dLat, b.center.getLongitude() + dLon);
                }
                if (found != null) {
                    for (Address a : found.subList(Math.min(query.pageNum * query.pageSize, found.size()), found.size())) {
                        String title = a.getFeatureName() != null ? a.getFeatureName() : name;
                        pois.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()), title,
                                a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : ""));
                    }
                }
            } catch (IOException | RuntimeException e) {
                code = 1804;
            }
            PoiResult result = new PoiResult(query, pois);
            int rCode = code;
            main.post(() -> {
                if (listener != null) listener.onPoiSearched(result, rCode);
            });
        }, "PoiSearch").start();
    }
}
