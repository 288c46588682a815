/*
 * Main screen: a three-page pager of profile, home and friend-list fragments that opens on the
 * home page and lets the user swipe only once logged in. On setup it shows the notice or
 * notification dialog, reads the stored token and phone, registers a connectivity receiver, sorts
 * college data off the main thread, and starts the web socket service if already logged in. Login
 * runs autoLogin, optionally doSearchLoca for a township, then realLogin, which saves server data
 * to "userEntry" preferences and starts the service. EventBus handlers react to network, page,
 * login and ping events, sharing state through the application object.
 */
package com.obmevia.qiezisocial.ui.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CollegeEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.event.PingEvent;
import com.obmevia.qiezisocial.event.SelectPageEvent;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.LabelModel;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.broadcast.NetworkChangeEvent;
import com.obmevia.qiezisocial.model.broadcast.NetworkConnectChangedReceiver;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.AbsBaseWebSocketService;
import com.obmevia.qiezisocial.socket.WebSocketService;
import com.obmevia.qiezisocial.socket.event.CommonResponse;
import com.obmevia.qiezisocial.socket.event.WebSocketSendDataErrorEvent;
import com.obmevia.qiezisocial.ui.base.BaseWebSocketActivity;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.ui.main.dialog.NoticeDialog;
import com.obmevia.qiezisocial.ui.main.fragment.FriendListFragment;
import com.obmevia.qiezisocial.ui.main.fragment.HomeFragment3;
import com.obmevia.qiezisocial.ui.main.fragment.MineFragment2;
import com.obmevia.qiezisocial.utils.LocationUtils;
import com.obmevia.qiezisocial.utils.PinyinUtils;
import com.obmevia.qiezisocial.utils.PrevUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.azlist.AZItemEntity;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.obmevia.qiezisocial.widget.ninegridImage.preview.ImagePreviewActivity;
import com.obmevia.qiezisocial.widget.viewPager.NoScrollViewPager;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MainActivity extends BaseWebSocketActivity {


    /**
     * Swipe locking of this pager is switched in initData and again on every touch-down in
     * dispatchTouchEvent.
     */
    @BindView(R.id.main_vp)
    NoScrollViewPager mainVp;
    NoticeDialog noticeDialog;
    HintDialog hintDialog;
    /**
     * Stays true until the first connected network event, so that event does not trigger a socket
     * reconnect; separate from the local of the same name in initDialog.
     */
    boolean isFirst = true;
    private MainVpAdapter mainVpAdapter;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes the activity.
     */
    private long exitTime = 0;
    NetworkConnectChangedReceiver receiver;
    /**
     * Non-null while a sort thread has been created and not yet finished; the thread's own run()
     * sets it back to null.
     */
    private Thread sortDataThread;
    private SharedPreferences sharedPreferences;
    /**
     * Read from the "notice2" preferences; the hint dialog's cancel button stores false so the
     * notification hint is not offered on later launches.
     */
    private boolean needOpenNotify;
    /**
     * Read in initData from the "userEntry" preferences with "" as default; hasNetWork only logs
     * in automatically when both this and phone are non-empty.
     */
    private String token;
    private String phone;

    /**
     * Hides the system UI before the layout is set, matching the home page the pager opens on,
     * where onPageSelected also hides it.
     */
    @Override
    protected int getLayoutId() {
        ScreenUtil.hideSystemUI(activity);
        return R.layout.activity_main2;
    }

    /**
     * 注册网络监听广播
     */
    private void registNetworkReceiver() {
        // The receiver object is created once and reused; onDestroy unregisters it only when it
        // exists.
        if (receiver == null) {
            receiver = new NetworkConnectChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        // The platform connectivity-change broadcast, delivered whenever network state changes.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initView() {
        mainVpAdapter = new MainVpAdapter(getSupportFragmentManager());
        mainVp.setAdapter(mainVpAdapter);
        // Index 1 is HomeFragment3 in MainVpAdapter's fixed order, so the app opens on the home
        // page with the profile page to the left and friends to the right.
        mainVp.setCurrentItem(1);
        // A limit of 2 keeps both other pages created whichever of the three is shown, so fragment
        // state survives page switches.
        mainVp.setOffscreenPageLimit(2);
        initDialog();
    }

    private void initDialog() {
        sharedPreferences = getSharedPreferences("notice2", Context.MODE_PRIVATE);
        // When true only the notice dialog is shown; the notification hint waits for a launch
        // where this reads false.
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        needOpenNotify = sharedPreferences.getBoolean("needOpenNotify", true);
        if (isFirst) {//第一次显示
            noticeDialog = new NoticeDialog(mContext);
            noticeDialog.show();
        } else {
            showNotifyDialog();
        }
    }

    private void showNotifyDialog() {
        if (needOpenNotify) {
            // The hint is offered only when the preference still allows it and the system reports
            // notifications for this app as disabled.
            boolean notificationOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!notificationOpened) {
                hintDialog = new HintDialog(mContext, new int[]{R.id.dlg_hint_confirm, R.id.dlg_hint_cancel});
                hintDialog.setTyle(HintDialog.HINT_NOTIFY);
                hintDialog.setCanceledOnTouchOutside(false);
                hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                    @Override
                    public void OnItemClick(BaseDialog dialog, View view) {
                        // Cancel writes needOpenNotify false with commit, which writes
                        // synchronously; confirm opens the app settings screen; both paths then
                        // dismiss the dialog.
                        if (view.getId() == R.id.dlg_hint_cancel) {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putBoolean("needOpenNotify", false);//不再提示开启通知
                            edit.commit();
                        } else if (view.getId() == R.id.dlg_hint_confirm) {
                            openPermission();
                        }
                        hintDialog.dismiss();
                    }
                });
                hintDialog.show();
            }
        }
    }

    @Override
    protected void initData() {
        SharedPreferences userEntry = getSharedPreferences("userEntry", Context.MODE_PRIVATE);
        token = userEntry.getString("token", "");
        phone = userEntry.getString("phone", "");
        // Registered before login is attempted, so connectivity events can drive hasNetWork's
        // auto-login and chat sync from the start.
        registNetworkReceiver();
        //初始化数据
        preCacheCollegeData();

        // Logged in: start the socket service and unlock swiping; otherwise the pager stays locked
        // on the home page.
        if (application.isLogin) {
            startService();
            mainVp.setNoScroll(false);
        } else {
            mainVp.setNoScroll(true);
        }


        Intent intent = getIntent();

        String action = intent.getStringExtra("social_action");

        MainInfoBean infoBean=  (MainInfoBean) intent.getSerializableExtra("bean");

        // With social_action "chat" the chat screen opens with the MainInfoBean extra; autoLogin
        // runs asynchronously, so ChatActivity starts before the login reply arrives.
        if(TextUtils.equals(action,"chat")){
            //需要登录
            autoLogin(phone,token);
            Log.e("HuaWeiPush_action","Main to Chat ");

            startActivity(new Intent(mContext, ChatActivity.class).putExtra("bean",infoBean));

        }



    }

    @Override
    protected void onServiceBindSuccess() {
        super.onServiceBindSuccess();
        // An intent extra "from" equal to "logout" marks a fresh login after logout, so the socket
        // is reconnected as soon as the service is bound.
        if (TextUtils.equals(getIntent().getStringExtra("from"), "logout")) {//表示重登录
            Log.e("socket_reconnect", "onServiceBindSuccess :  from==logout");
            reconnected();
        }


    }

    @Override
    protected void initEvent() {
        mainVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The home page runs with system UI hidden; the other two pages restore it through
                // initSystemUi.
                if (position == 1) {
                    ScreenUtil.hideSystemUI(activity);
                } else {
                    initSystemUi();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected Class<? extends AbsBaseWebSocketService> getWebSocketClass() {
        return WebSocketService.class;
    }


    /**
     * 缓存院校数据
     */
    private void preCacheCollegeData() {
        // Fetches the college list; only an HTTP success whose body stat is "ok" leads to sorting,
        // and every other reply is ignored.
        LabelModel.getCollege(this, new JsonCallback<BaseEntry<CollegeEntry>>() {

            @Override
            public void onSuccess(Response<BaseEntry<CollegeEntry>> response) {
                if (response.isSuccessful()) {
                    if (response.body().stat.equals("ok")) {
                        List<CollegeEntry> data = response.body().data;
                        MainActivity.this.SortData(data);
                    }
                }

            }

        });
    }

    /**
     * Converts the list into sortable items, orders them with PinyinComparator on a separate
     * thread, and publishes the result to application.collegeData, so readers see either the old
     * value or the fully sorted list.
     */
    private void SortData(List<CollegeEntry> data) {
        if (sortDataThread == null) {
            sortDataThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PinyinComparator pinyinComparator = new PinyinComparator();
                    List<AZItemEntity<CollegeEntry>> list = fillData(data);
                    Collections.sort(list, pinyinComparator);
                    application.collegeData = list;
                    sortDataThread.interrupt();
                    sortDataThread = null;
                }
            });
        }
        sortDataThread.start();

    }

    /**
     * Wraps each college in an AZItemEntity keyed by the first letter of its name's pinyin, in
     * input order; sorting is left to the caller.
     */
    private List<AZItemEntity<CollegeEntry>> fillData(List<CollegeEntry> data) {
        List<AZItemEntity<CollegeEntry>> mSortList = new ArrayList<>();
        for (CollegeEntry college : data
                ) {
            AZItemEntity<CollegeEntry> item = new AZItemEntity<>();
            item.setValue(college);
            // An empty pinyin goes to "#", because substring throws on it. Example: pinyin
            // "beijing..." gives "B"; a name starting with a digit gives "#".
            String pinyinAll = PinyinUtils.getPingYin(college.name);
            String pingYin = TextUtils.isEmpty(pinyinAll) ? "#" : pinyinAll.substring(0, 1).toUpperCase();
            // Only a single A–Z letter is kept as the sort letter; any other first character, such
            // as "#" from an empty pinyin, files the college under "#".
            if (pingYin.matches("[A-Z]")) {
                item.setSortLetters(pingYin.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
            mSortList.add(item);
        }
        return mSortList;
    }


    /**
     * 到达设置界面
     */
    public void openPermission() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", "com.dalritec.social", null));
        startActivity(localIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only request code REQUEST_PREVIEW together with result code RESULT_PREVIEW_CLOSED makes
        // the preview view visible again.
        if (requestCode == PrevUtils.REQUEST_PREVIEW && resultCode == ImagePreviewActivity.RESULT_PREVIEW_CLOSED) {
            PrevUtils.setCurrViewVisiable(true);
        }
    }

    /**
     * Requests fine and coarse location together; RxPermissions' request emits one Boolean that is
     * true only when every requested permission is granted.
     */
    public void checkLocaPermission() {
        RxPermissions permissions = new RxPermissions(activity);
        permissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    String[] currCity = LocationUtils.getCurrCity(activity);
                    // getCurrCity's array holds latitude at 0, longitude at 1 and city at 2;
                    // coordinates are uploaded only when a city name was found.
                    if (currCity != null && !TextUtils.isEmpty(currCity[2])) {
                        String replace = currCity[2].replaceAll("市", "");
                        Log.e("userlocation", "latitude: " + currCity[0]);
                        Log.e("userlocation", "longitude: " + currCity[1]);
                        // Latitude and longitude go to the server as two separate modifyInfo
                        // calls, each saving the returned profile when it answers.
                        setLocation("latitude", currCity[0]);
                        setLocation("longitude", currCity[1]);
                    }
                    application.locaPermission = true;

                } else {
                    application.locaPermission = false;
                }
                ((HomeFragment3) mainVpAdapter.getItem(1)).resetLocaData();

            }
        });

    }


    public void showAnswDialog(MsgEntry fastMsgData,int position) {
        // getItem returns the instance created with the adapter rather than a new fragment, so the
        // call reaches the home page the pager shows.
        HomeFragment3 homeFragment = (HomeFragment3) mainVpAdapter.getItem(1);
        if (homeFragment != null) {

            homeFragment.showAnswDialog(fastMsgData, position);
        }
    }


    /**
     * Forwards a multi-message entry to the home fragment, with the same null guard as
     * showAnswDialog.
     */
    public void addStapleData(MultiMsgEntry multiMsgEntry) {
        HomeFragment3 homeFragment = (HomeFragment3) mainVpAdapter.getItem(1);
        if (homeFragment != null) {
            homeFragment.addStapleData(multiMsgEntry);
        }

    }

    /**
     * Holds a fixed list of three fragments in order profile (0), home (1), friend list (2);
     * getItem always returns these same instances, and page indexes from SelectPageEvent refer to
     * this order.
     */
    class MainVpAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>(3);

        public MainVpAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(MineFragment2.getInstance());
            fragments.add(HomeFragment3.getInstance());
            fragments.add(FriendListFragment.getInstance());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Socket responses get no handling in this activity; the override returns without acting.
     */
    protected void onCommonResponse(CommonResponse response) {

    }


    /**
     * Socket send errors are likewise given no handling here.
     */
    protected void onErrorResponse(WebSocketSendDataErrorEvent errorEvent) {


    }




    /**
     * 设置 定位地址
     */
    private void setLocation(String location, String s) {
        MineModel.modifyInfo(activity, location, s, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> data = response.body();
                    if (TextUtils.equals(data.stat, "ok")) {
                        UserEntry userinfor = data.userinfor;
                        application.infoBean = userinfor;
                        Map<String, Object> param = new HashMap<>();
                        // "stat" is stored only when non-empty, so an empty server value leaves
                        // any earlier stored stat in place.
                        if (!TextUtils.isEmpty(userinfor.stat)) {
                            param.put("stat", userinfor.stat);
                        }
                        param.put("nick", userinfor.nick);
                        param.put("birth", userinfor.birth);
                        param.put("sex", userinfor.sex);
                        param.put("card", userinfor.card);
                        param.put("careers", userinfor.careers);
                        param.put("face", userinfor.face);
                        param.put("uid", userinfor.uid);
                        param.put("topic", userinfor.topic);
                        param.put("city", userinfor.city);
                        param.put("edu", userinfor.edu);
                        param.put("weight", userinfor.weight);
                        param.put("height", userinfor.height);
                        param.put("xz", userinfor.xz);
                        // The server's spaceback field is stored under the key "spacebg", and pic
                        // is saved as a JSON string.
                        param.put("spacebg", userinfor.spaceback);
                        param.put("latitude", userinfor.latitude);
                        param.put("longitude", userinfor.longitude);
                        param.put("pic", new Gson().toJson(userinfor.pic));

                        StorageUtil.SPSave(mContext, "userEntry", param);//保存在本地
                    }
                }
            }
        });
    }

    /**
     * 自动登录
     */
    private void autoLogin(String phone, String token) {

        // Both stored coordinates must be present and numeric, since Double.parseDouble throws on
        // anything else; without them login goes ahead with an empty township.
        String longitude = application.getLongitude();
        String latitude = application.getLatitude();
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            double la = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);

            // Inside the map data area the point is queried as map coordinates, outside it as GPS
            // coordinates, so useGps is the inverse of this flag.
            boolean amapDataAvailable = CoordinateConverter.isAMapDataAvailable(la, lon);
            if (amapDataAvailable) {
                doSearchLoca(phone, token, la, lon, false);
            } else {
                doSearchLoca(phone, token, la, lon, true);
            }


        } else {
            realLogin(phone, token, "");
        }
    }

    /**
     * Reverse-geocodes the point asynchronously and always continues to realLogin from the
     * callback, passing the township or "" when the result or its address is null, so a failed
     * lookup never blocks login.
     */
    private void doSearchLoca(String phone, String token, double latitude, double longitude, boolean useGps) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                String township = "";
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    Log.e("formatAddress", "formatAddress:" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    township = regeocodeResult.getRegeocodeAddress().getTownship();
                }
                Log.e("formatAddress", "rCode:" + i);
                realLogin(phone, token, township);

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

        LatLonPoint point = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query;
        if (useGps) {
            // 200 is the search radius in meters around the point.
            query = new RegeocodeQuery(point, 200, GeocodeSearch.GPS);
        } else {
            query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        }
        geocoderSearch.getFromLocationAsyn(query);
    }


    private void realLogin(String sequence, String token, String township) {
        // The lists (career, label, site and others) are saved unless the step is 1. The profile, push
        // alias and service start happen only with stat "ok" and a step other than 1.
        LoginModel.autoLogin(mContext, phone, token, application.getLongitude(), application.getLatitude(), township, new JsonCallback<LoginEntry>() {
            @Override
            public void onSuccess(Response<LoginEntry> response) {
                if (response.isSuccessful()) {

                    LoginEntry data = response.body();
                    // Stored on the application before stat is checked, so even a rejected login
                    // replaces application.loginEntry.
                    application.loginEntry = data;

                    Map<String, Object> param = new HashMap<>();
                    Gson gson = new Gson();
                    // Each server list is turned into a JSON string with Gson so it fits into the
                    // string-keyed preferences map.
                    String careerList = gson.toJson(data.careerlist);

                    String cike = gson.toJson(data.cike);
                    String dunangList = gson.toJson(data.dunanglist);
                    String momentList = gson.toJson(data.momentlist);
                    String scenariosList = gson.toJson(data.scenarioslist);
                    String local = gson.toJson(data.locallist);
                    String labelList = gson.toJson(data.labellist);
                    String hotlocalList = gson.toJson(data.hotlocal);

                    String site = gson.toJson(data.sitelist);
                    param.put("siteList", site);
                    param.put("hotlocalList", hotlocalList);
                    param.put("labelList", labelList);
                    param.put("dunangList", dunangList);
                    param.put("momentList", momentList);
                    param.put("careerList", careerList);
                    param.put("scenariosList", scenariosList);
                    param.put("localList", local);
                    param.put("cike", cike);
                    if (TextUtils.equals(data.stat, "ok")) {
                        // On stat "ok" the user counts as logged in and infoBean is set even when
                        // step is 1.
                        application.infoBean = data.userinfor;
                        application.isLogin = true;
                        if (data.step != 1) {
                            UserEntry userinfor = data.userinfor;


                            if (!TextUtils.isEmpty(userinfor.stat)) {
                                param.put("stat", userinfor.stat);

                            }
                            param.put("sign", userinfor.sign);
                            param.put("object", userinfor.object);
                            param.put("label", userinfor.label);

                            param.put("nick", userinfor.nick);
                            param.put("birth", userinfor.birth);
                            param.put("sex", userinfor.sex);
                            param.put("card", userinfor.card);
                            param.put("careers", userinfor.careers);
                            param.put("face", userinfor.face);
                            param.put("uid", userinfor.uid);
                            param.put("topic", userinfor.topic);
                            param.put("city", userinfor.city);
                            param.put("edu", userinfor.edu);
                            param.put("weight", userinfor.weight);
                            param.put("height", userinfor.height);
                            param.put("xz", userinfor.xz);
                            param.put("spacebg", userinfor.spaceback);
                            param.put("pic", gson.toJson(userinfor.pic));
                            param.put("latitude", userinfor.latitude);
                            param.put("longitude", userinfor.longitude);

                            StorageUtil.SPSave(mContext, "userEntry", param);
                            //绑定登陆成功后别名 接受推送
                            JPushInterface.setAlias(mContext, application.sequence, userinfor.uid + "");
                            startService();

                        }
                    } else {
                        StorageUtil.SPSave(mContext, "userEntry", param);
                    }


                }

            }

        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        // Runs on the main thread, so hasNetWork can touch views and application state directly.
        hasNetWork(event.isConnected);
    }

    /**
     * Disconnect events are ignored. On connect, a logged-out user with stored credentials is
     * logged in again, while a logged-in one has chat data synced. Every connected event after the
     * first also reconnects the socket: launch online (no reconnect), lose network, regain it
     * (reconnect).
     */
    private void hasNetWork(boolean isConnected) {
        if (isConnected) {
            if (!application.isLogin) {
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone)) {
                    autoLogin(phone, token);
                }
            } else {
                ChatModel.getId(activity);//网络连接成功后，同步聊天信息
            }
            if (!isFirst) {
                Log.e("socket_reconnect", "hasNetWork :" + "network has connect and not for first time");
                reconnected();
            } else {
                isFirst = false;
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectPage(SelectPageEvent pageEvent) {
        // Page changes are honoured only for a logged-in user; the index must be 0, 1 or 2 to
        // match MainVpAdapter.
        if (application.isLogin(mContext)) {
            mainVp.setCurrentItem(pageEvent.index);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEntry loginEntry) {
        // Any non-null LoginEntry posted on the bus starts the socket service, alongside the start
        // done in realLogin.
        if (loginEntry != null) {
            startService();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ping(PingEvent pingEvent) {
        // Forwards the bus event to the inherited ping().
        ping();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the video player whenever the activity is no longer visible, so playback does
        // not continue in the background.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: the video player may consume it first, then any page other
        // than home returns to home, then the two-press exit rule applies.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        if (mainVp != null) {
            if (mainVp.getCurrentItem() != 1) {
                mainVp.setCurrentItem(1);
                return;
            }
        }
        // Example: press at 0 ms shows the toast, a press at 1500 ms exits, but a press at 2500 ms
        // shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            TipsUtil.showToast(mContext, "再次点击退出");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // A non-null receiver means registNetworkReceiver ran, since it creates and registers the
        // receiver together.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Starts WebSocketService and sends an explicit "WEBS_BROAD" broadcast to the
     * WebSocketBroadCast receiver by component name; a repeat start while the service runs is
     * delivered to that same instance rather than creating another.
     */
    public void startService() {
        startService(new Intent(this, WebSocketService.class));
        Intent intent = new Intent("WEBS_BROAD");
        intent.setComponent(new ComponentName("com.obmevia.qiezisocial", "com.obmevia.qiezisocial.socket.broadcast.WebSocketBroadCast"));
        sendBroadcast(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every touch-down, so the pager unlocks as soon as login completes and locks
        // again if the user or login state is cleared.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (application.infoBean == null || !application.isLogin) {
                mainVp.setNoScroll(true);

            } else {
                mainVp.setNoScroll(false);


            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
