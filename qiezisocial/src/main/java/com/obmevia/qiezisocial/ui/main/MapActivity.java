/*
 * Lets the user pick a place on an AMap map and returns it to the caller as an activity result.
 * onCreate sets up the map, starts a high-accuracy location client and adds camera and touch
 * listeners. Each finished camera move runs a nearby POI search around the map centre, and keyword
 * searches from the SearchKeyBoard run their own search; both result sets are fed into the
 * keyboard's list. The doSearch flag, lastPoint and latLng are shared by these callbacks.
 * Confirming in the top bar sends the keyboard's selected PoiItem back through setResult and
 * finishes the activity.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.utils.DateUtils;
import com.obmevia.qiezisocial.utils.GpsUtils;
import com.obmevia.qiezisocial.widget.keyboard.SearchKeyBoard;
import com.obmevia.qiezisocial.widget.topbar.TopBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

import java.util.ArrayList;
import java.util.HashMap;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class MapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private AMap aMap;
    /**
     * Latest successful location fix in map coordinates; it stays null until the first fix, so
     * resetMap and the my-location button do nothing before then.
     */
    private LatLng latLng;
    /**
     * Created only by setMark on the first successful fix; null before that, which onLayoutChange
     * checks for.
     */
    private Marker marker;
    private static final String TAG = "MapActivity";
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.search_keyboard)
    SearchKeyBoard searchKeyBoard;
    @BindView(R.id.my_loca_btn)
    ImageView myLocaBtn;
    @BindView(R.id.bar)
    Topbar bar;
    /**
     * Centre of the last nearby search, or of the last selected place once its camera move
     * finishes; the marker returns here when the keyboard closes.
     */
    private LatLonPoint lastPoint;
    /**
     * Created lazily by the first camera-driven search and reused afterwards; only its search
     * bound changes between calls.
     */
    private PoiSearch search;
    private GpsUtils gpsUtils;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound map field is used right after super.onCreate, so this code relies on the views
        // already being bound by then.
        map.onCreate(savedInstanceState);

        aMap = map.getMap();

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.location_icon)));

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//隐藏地图上的“＋”“－”号
        aMap.setMyLocationStyle(myLocationStyle);
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
        uiSettings.setTiltGesturesEnabled(false);//设置地图是否可以倾斜
        uiSettings.setRotateGesturesEnabled(false);//设置地图是否可以旋转

        // Zoom is kept within 4..15, so the zoomTo(13) here and in the my-location button falls
        // inside that range.
        aMap.setMaxZoomLevel(15);// 设置地图缩放的最大级别
        aMap.setMinZoomLevel(4);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        //定位
        setLocation();

        // A finished camera move either starts a nearby search at the new centre or, right after a
        // list selection, only records that centre.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                LatLng target = position.target;
                LatLonPoint point = new LatLonPoint(target.latitude, target.longitude);
                // 选中地点引起的移动不再搜索，只记录位置
                if (doSearch) {
                    doSearch(point);
                } else {
                    // This branch records the centre and turns the flag back on. Example: the user
                    // picks a result, so doSearch is false; the camera finishes moving, lastPoint
                    // is set and doSearch becomes true; the next drag by the user searches again.
                    lastPoint = point;
                    doSearch = !doSearch;
                }
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {
            }
        });

        // Any touch on the map resets the search keyboard.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                searchKeyBoard.reset();

            }
        });
    }

    /**
     * Set to true by the field initialiser before onCreate runs; only selectLoca clears it, and
     * the next camera-finish callback turns it back on.
     */
    boolean doSearch = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView() {
        gpsUtils = new GpsUtils();
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new TopBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }

            @Override
            public void onTxtClick() {
                // With no selected item the tap does nothing and the activity stays open.
                PoiItem selectData = searchKeyBoard.getSelectData();
                if (selectData != null) {
                    LatLonPoint latLonPoint = selectData.getLatLonPoint();
                    selectData.getSnippet();
                    String name = selectData.toString();
                    // The returned coordinates are the gpsUtils.delta values for the POI, not its
                    // raw LatLonPoint. They are sent as strings, so a missing "lat" or "lon" key
                    // is sent as the text "null".
                    HashMap<String, Double> delta = gpsUtils.delta(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    Double lat = delta.get("lat");
                    Double lon = delta.get("lon");
                    Intent intent = new Intent();
                    intent.putExtra("type", "map");
                    intent.putExtra("longitude", "" + lon);
                    intent.putExtra("latitude", "" + lat);
                    // The name is the PoiItem's toString result; the caller also receives the
                    // fixed extras type "map" and id 101.
                    intent.putExtra("name", name);
                    intent.putExtra("id", 101);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });


        searchKeyBoard.setSearchKeyboardListener(new SearchKeyBoard.SearchKeyBoardListener() {
            @Override
            public void onLayoutChange(boolean isOpen) {
                // Before the first location fix no marker exists, so layout changes are ignored.
                if (marker == null) {
                    return;
                }
                if (isOpen) {
                    // While the keyboard is open the marker is pinned to the centre pixel of the
                    // map view. When it closes, the marker goes back to the geographic lastPoint,
                    // or stays where it is if no point has been recorded.
                    marker.setPositionByPixels(map.getWidth() / 2, map.getHeight() / 2);
                } else {
                    if (lastPoint != null) {
                        marker.setPosition(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
                    }
                }

            }

            @Override
            public void resetMap() {
                // Recentres on the last location fix without changing zoom; nothing happens before
                // a fix.
                if (aMap != null && latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }

            @Override
            public void searchLoca(String value) {
                MapActivity.this.doSearchQuery(value);
            }

            @Override
            public void selectLoca(PoiItem item) {
                LatLonPoint latLonPoint = item.getLatLonPoint();
                LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // The flag is cleared before the camera moves, so the camera-finish callback skips
                // its nearby search and the list showing the chosen place is kept.
                doSearch = false;
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

            }
        });

        myLocaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike resetMap, this also resets the zoom to 13 and resets the keyboard, and
                // likewise needs a location fix first.
                if (aMap != null && latLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                    searchKeyBoard.reset();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }


    /**
     * 自定义定位
     */
    public void setLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Called once from onCreate. Each call builds a new client and option, refuses mock
        // locations and uses high-accuracy mode; results arrive in mLocationListener.
        if (null != mLocationClient) {
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.stopLocation();//先停止定位，再开始定位
            mLocationClient.startLocation();
        }
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only an error code of 0 changes state; a failed fix leaves latLng, the application
            // values and the marker as they were.
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    sb.append("定位时间: " + DateUtils.formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
                    // latLng keeps the raw fix for the map, while the application stores the
                    // gpsUtils.delta values as strings and sets locaPermission to true.
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    HashMap<String, Double> delta = gpsUtils.delta(location.getLatitude(), location.getLongitude());
                    Double lat = delta.get("lat");
                    Double lon = delta.get("lon");
                    application.setLongitude("" + lon);
                    application.setLatitude("" + lat);
                    application.locaPermission = true;
                    // setMark only acts while marker is null, so later fixes never move or retitle
                    // the marker.
                    setMark(latLng, location.getPoiName());
                } else {
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS状态：").append(getGPSStatusString(location.getLocationQualityReport().getGPSStatus())).append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                //定位之后的回调时间
                sb.append("回调时间: " + DateUtils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

            } else {
                // A null location is only logged; nothing else changes.
                Log.e(TAG, "定位失败，loc is null");
            }
        }
    };

    /**
     * Nearby search with an empty keyword and a fixed category, 30 results per page. The bound is
     * a 10000 m circle around the given point, or around lastPoint when the point is null. If both
     * are null, the reused search keeps whatever bound it had before.
     */
    private void doSearch(LatLonPoint point) {
        PoiSearch.Query query = new PoiSearch.Query("", "生活服务", "");
        query.setPageSize(30);
        if (search == null) {
            search = new PoiSearch(mContext, query);
            search.setOnPoiSearchListener(this);
        }

        if (point != null) {
            lastPoint = point;
            // The true argument asks for results sorted by distance from the centre.
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(point, 10000, true);
            search.setBound(bound);
        } else if (lastPoint != null) {
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(lastPoint, 10000, true);
            search.setBound(bound);
        }
        search.searchPOIAsyn();
    }

    /**
     * Keyword search with no city and no bound, first page of 30 results. It builds a new
     * PoiSearch on every call and leaves the shared search field alone; results still arrive in
     * onPoiSearched.
     */
    private void doSearchQuery(String values) {
        PoiSearch.Query query = new PoiSearch.Query(values, "", "");
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch search = new PoiSearch(mContext, query);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    private void setMark(LatLng latLng, String title) {
        // The marker is created once, at the first fix, with the given title and a flat,
        // non-draggable custom icon.
        if (marker == null) {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.title(title);
            options.draggable(false);
            options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.location_marker)));
            options.setFlat(true);
            marker = aMap.addMarker(options);
            // Pinning the marker to the centre pixels keeps it at the screen centre while the
            // camera moves beneath it.
            marker.setPositionByPixels(map.getWidth() / 2, map.getHeight() / 2);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result is ignored, and the error code i is never checked. Both nearby and keyword
        // searches replace the keyboard's list here.
        if (poiResult == null) {
            return;
        }
        poiResult.getQuery();
        ArrayList<PoiItem> pois = poiResult.getPois();
        searchKeyBoard.setNewData(pois);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        //点击返回键优先收回键盘
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            // In full-screen mode the search keyboard sees each key event first, for example so
            // Back closes it; only events it does not consume reach the default dispatch.
            boolean isConsume = searchKeyBoard.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }


    @Override
    protected void onDestroy() {
        // The location client is stopped and released before the activity and map are destroyed,
        // and the field is cleared so no further listener work refers to it.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        super.onDestroy();
        map.onDestroy();
    }

    /**
     * GPS状态描述方法
     */
    private String getGPSStatusString(int statusCode) {
        String str = "";
        // Codes 0 to 4 have messages; any other code gives an empty string.
        switch (statusCode) {
            case 0:
                str = "GPS状态正常";
                break;
            case 1:
                str = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                str = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }
}
