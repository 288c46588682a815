/*
 * Runs the app's launch screen. It shows a random background and asks the user to accept a
 * permission agreement until they do, then requests location permission and stores the device
 * coordinates on the application object. It then registers with WeChat and with a push service
 * chosen by phone vendor. After a one-second timer it opens the guide on first run; otherwise it
 * auto-logs in with the stored phone and token. Auto-login reverse-geocodes the coordinates with
 * AMap to get a township, calls the login API, saves the returned lists and profile to the
 * "userEntry" preferences, and opens either CompleteInfoActivity or MainActivity.
 */
package com.obmevia.qiezisocial.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.coloros.mcssdk.callback.PushAdapter;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.gettui.GetuiPushService;
import com.obmevia.qiezisocial.gettui.TpPushService;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.MineModel;
import com.obmevia.qiezisocial.model.TokenModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.login.CompleteInfoActivity;
import com.obmevia.qiezisocial.utils.LocationUtils;
import com.obmevia.qiezisocial.utils.PhoneTypeUtils;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.widget.dialog.AuthorDialog;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

/**
 * Launch-time entry screen; the flow starts in initView and ends when one of the timer or login
 * callbacks starts the next activity and finishes this one.
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Forwarded unchanged to MainActivity as the "social_action" extra.
     */
    private String social_atcion;
    /**
     * Forwarded unchanged to MainActivity as the "bean" extra.
     */
    private MainInfoBean bean;
    /**
     * Read from the "guide" preferences in initView; when true, the fourth background is forced
     * and MyTask opens GuideActivity instead of logging in.
     */
    private boolean isFirst;
    /**
     * Candidate launch backgrounds; one is picked at random on each launch.
     */
    private int[] res = {R.mipmap.home_bg1, R.mipmap.home_bg2, R.mipmap.home_bg3, R.mipmap.home_bg4};
    /**
     * Filled by MyTask from the "userEntry" preferences just before auto-login.
     */
    private String token;
    private String phone;
    /**
     * Agreement dialog whose cancel button closes the app and whose sure button records acceptance
     * and continues.
     */
    AuthorDialog dialog;

    MyTask task;

    /**
     * Passed with OPPO_SECRET to the OPPO push registration in initOppoPush.
     */
    String OPPO_APPKEY = "YOUR_OPPO_APPKEY";
    String OPPO_SECRET = "YOUR_OPPO_SECRET";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView() {
        // The default of true means a fresh install, with no stored key, counts as a first run.
        isFirst = getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("1.3.1_isFirst", true);
        ScreenUtil.hideSystemUI(activity);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        Random random = new Random();
        // nextInt(4) gives an index from 0 to 3; for example, 2 selects home_bg3.
        int resid = res[random.nextInt(res.length)];
        if (isFirst) {
            resid = R.mipmap.home_bg4;
        }
        // Recorded on the application object as currentHomeBg as well as being shown here.
        application.currentHomeBg = resid;
        rootView.setBackgroundResource(resid);
        dialog = new AuthorDialog(this, new int[]{R.id.cancel, R.id.sure});
        dialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View view) {
                if (view.getId() == R.id.cancel) {
                    // Declining closes the launch screen without asking for any permission.
                    finish();
                } else if (view.getId() == R.id.sure) {
                    SharedPreferences shp = getSharedPreferences("permissionAgreement", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putBoolean("isFirst", false);
                    // commit writes synchronously, so the acceptance is stored before realInitdata
                    // runs and later launches skip the dialog.
                    editor.commit();
                    dialog.cancel();
                    realInitdata();
                }
            }
        });
        // When an existing task is only being brought to the front, this instance finishes at once
        // so the running screens are resumed instead of the launch flow restarting.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        SharedPreferences shp = getSharedPreferences("permissionAgreement", MODE_PRIVATE);
        shp.edit().putBoolean("isFirst", false);
        // An absent key defaults to true, so the dialog is shown until the sure button stores
        // false.
        boolean fir = shp.getBoolean("isFirst", true);
        if (fir) {
            dialog.show();
        } else {
            realInitdata();
        }

    }


    private void realInitdata() {
        // RxPermissions emits true only when both location permissions are granted.
        new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Indices 0 and 1 are stored as latitude and longitude, but only when
                            // the array exists and index 2 is non-empty.
                            String[] currCity = LocationUtils.getCurrCity(activity);
                            if (currCity != null && !TextUtils.isEmpty(currCity[2])) {
                                String city = currCity[2].replaceAll("市", "");
                                Log.e("userlocation", "latitude: " + currCity[0]);
                                Log.e("userlocation", "longitude: " + currCity[1]);
                                application.setLatitude(currCity[0]);
                                application.setLongitude(currCity[1]);
                            }
                            application.locaPermission = true;
                        } else {
                            application.locaPermission = false;
                        }
                        // These run whatever the permission result, so denying location does not
                        // block launch; login then falls back to an empty township.
                        regToWeiXin();
                        initPush();
                        task = new MyTask();
                        // The task runs once after one second on the Timer's own background
                        // thread, not on the UI thread.
                        new Timer().schedule(task, 1000);
                    }
                });
    }

    private void initPush() {
        // The checks run in order, so a device matching more than one vendor check uses the first
        // match; any other device uses GeTui.
        if (PhoneTypeUtils.isOPPO()) {
            initOppoPush();
        } else if (PhoneTypeUtils.isEMUI()) {
            initHWPush();
        } else if (PhoneTypeUtils.isVIVO()) {
            initVivoPush();
        } else {
            initGeTuiPush();
        }
    }


    private void initVivoPush() {
        PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {

            @Override
            public void onStateChanged(int state) {
                if (state == 0) {//状态码 0：成功
                    Log.e("NPL", "打开推送服务成功");
                    // The registration id is read only after the push service turns on, and an
                    // empty id is not uploaded.
                    String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                    if (!TextUtils.isEmpty(regId)) {
                        setVivoToken(regId);
                    }
                } else {
                    Log.e("NPL", "打开推送服务失败");
                }
            }
        });
    }

    private void initGeTuiPush() {
        // TpPushService is given as the push service and GetuiPushService as the service that
        // receives message intents.
        PushManager.getInstance().initialize(this.getApplicationContext(), TpPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiPushService.class);
    }


    private void initHWPush() {
        // Both handlers only log their result codes; no token value is handled in this method.
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.e("HuaweiPush", "onConnect: " + rst);
            }
        });
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                Log.e("HuaweiPush", "onResult: " + rst);
            }
        });
    }


    protected void initOppoPush() {
        // Registration is attempted only on devices that support OPPO push; a response code of 0
        // leads to the register id being uploaded, and the upload's success body is ignored.
        if (com.coloros.mcssdk.PushManager.isSupportPush(this)) {
            com.coloros.mcssdk.PushManager.getInstance().register(this, OPPO_APPKEY, OPPO_SECRET, new PushAdapter() {
                @Override
                public void onRegister(int responseCode, String registerId) {
                    if (responseCode == 0) { //注册成功
                        TokenModel.setOppoToken(getApplicationContext(), registerId, new JsonCallback<BaseEntry>() {
                            @Override
                            public void onSuccess(Response<BaseEntry> response) {

                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }


    /**
     * Runs the one-second-delayed step that decides between the guide and auto-login.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            // First run goes to the guide and skips login completely.
            if (isFirst) {
                startActivity(new Intent(mContext, GuideActivity.class));
                activity.finish();
            } else {
                SharedPreferences shp = getSharedPreferences("userEntry", MODE_PRIVATE);
                // Missing values come back as empty strings, and autoLogin is still called with
                // them.
                token = shp.getString("token", "");
                phone = shp.getString("phone", "");
                autoLogin(phone, token);
            }
        }
    }

    public void regToWeiXin() {
        // Creates the WeChat API with signature checking enabled, then registers the same app id.
        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), QzApplication.getInstance().appid, true);
        api.registerApp(QzApplication.getInstance().appid);
    }

    //获取应用签名的 MD5 值
    public String getSignMd5Str() {
        // Only the first signing certificate is hashed; an unknown package name yields an empty
        // string.
        try {
            Signature[] signs = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return encryptionMD5(signs[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the MD5 digest as lowercase hex, two characters per byte, 32 characters in all; if
     * MD5 is unavailable the result is an empty string.
     */
    public static String encryptionMD5(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(bytes);
            byte[] digestBytes = digest.digest();
            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 0xFF turns a signed byte into the range 0 to 255, for example -1
                // becomes 255 and then "ff"; a single-digit result such as "a" for 10 is padded to
                // "0a".
                if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & digestBytes[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    private void setVivoToken(String registerId) {
        // Uploads the vivo registration id; both success and error are only logged.
        TokenModel.setVivoToken(registerId, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                Log.e("VivoPushService", "success:" + response.code() + "  " + response.message());
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
                Log.e("VivoPushService", "error:" + response.code() + "  " + response.message());
            }
        });
    }

    /**
     * Decides whether a township can be looked up before logging in; either path ends in
     * realLogin.
     */
    private void autoLogin(final String phone, final String token) {
        String longitude = application.getLongitude();
        String latitude = application.getLatitude();
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            // Without both coordinates, no geocode query is made and login proceeds with an empty
            // township.
            realLogin(phone, token, "");
            return;
        }
        double la = Double.parseDouble(latitude);
        double lo = Double.parseDouble(longitude);
        // The result chooses the coordinate type the reverse-geocode query declares: AMAP when
        // true, GPS otherwise.
        boolean AMapDataAvailable = CoordinateConverter.isAMapDataAvailable(la, lo);
        if (AMapDataAvailable) {
            doSearchLoca(phone, token, la, lo, false);
        } else {
            doSearchLoca(phone, token, la, lo, true);
        }

    }


    /**
     * Starts an asynchronous AMap reverse geocode; Independent_gps selects GPS instead of AMAP as
     * the input coordinate type.
     */
    private void doSearchLoca(final String phone, final String token, double lati, double longi, boolean Independent_gps) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // Login continues only from here, with the township of the returned address, or
                // with an empty township when no address is returned.
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    Log.e("formatAddress", "rCode:" + i);
                    realLogin(phone, token, "");
                    return;
                }
                Log.e("formatAddress", "formatAddress:" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                Log.e("formatAddress", "rCode:" + i);
                realLogin(phone, token, regeocodeResult.getRegeocodeAddress().getTownship());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        RegeocodeQuery regeocodeQuery = null;
        LatLonPoint latLonPoint = new LatLonPoint(lati, longi);
        if (Independent_gps) {
            // Searches within 200 metres of the point.
            regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
        } else {
            regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        }
        // The result arrives in onRegeocodeSearched, which is the only place login continues from.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }


    /**
     * Logs in with the stored phone and token, the application's current coordinates and the
     * township; every outcome ends by starting another activity and finishing this one.
     */
    private void realLogin(String phone, String token, String township) {
        LoginModel.autoLogin(mContext, phone, token, application.getLongitude(), application.getLatitude(), township, new JsonCallback<LoginEntry>() {
            @Override
            public void onSuccess(Response<LoginEntry> response) {
                // An unsuccessful response skips all storing but still falls through to
                // MainActivity below.
                if (response.isSuccessful()) {
                    LoginEntry body = response.body();
                    application.loginEntry = body;
                    Map<String, Object> map = new HashMap();
                    Gson gson = new Gson();
                    // Each list from the login body is turned into a JSON string so it can be
                    // saved in preferences under the keys set below.
                    String careerListJson = gson.toJson(body.careerlist);
                    String cike = gson.toJson(body.cike);
                    String dunanglist = gson.toJson(body.dunanglist);
                    String momentlist = gson.toJson(body.momentlist);
                    String scenarioslist = gson.toJson(body.scenarioslist);
                    String locallist = gson.toJson(body.locallist);
                    String labellist = gson.toJson(body.labellist);
                    String hotlocal = gson.toJson(body.hotlocal);
                    String sitelist = gson.toJson(body.sitelist);
                    map.put("siteList", sitelist);
                    map.put("hotlocalList", hotlocal);
                    map.put("labelList", labellist);
                    map.put("dunangList", dunanglist);
                    map.put("momentList", momentlist);
                    map.put("careerList", careerListJson);
                    map.put("scenariosList", scenarioslist);
                    map.put("localList", locallist);
                    map.put("cike", cike);
                    // Only an "ok" stat marks the user as logged in; any other stat saves just the
                    // lists, at the else branch.
                    if (TextUtils.equals(body.stat, "ok")) {
                        application.infoBean = body.userinfor;
                        application.isLogin = true;
                        if (body.step == 1) {//缺少完善信息
                            // Users who must complete their profile go to CompleteInfoActivity
                            // with the user info and full login entry; the return skips
                            // MainActivity and nothing is saved to preferences.
                            Intent intent = new Intent(mContext, CompleteInfoActivity.class);
                            intent.putExtra("from", "login");
                            intent.putExtra("bean", body.userinfor);
                            intent.putExtra("loginEntry", body);
                            startActivity(intent);
                            LaunchActivity.this.activity.finish();
                            return;
                        } else {
                            UserEntry infor = body.userinfor;
                            // The stat entry is left out of the map when the user's stat is empty.
                            if (!TextUtils.isEmpty(infor.stat)) {
                                map.put("stat", infor.stat);
                            }
                            map.put("sign", infor.sign);
                            map.put("object", infor.object);
                            map.put("label", infor.label);
                            map.put("nick", infor.nick);
                            map.put("birth", infor.birth);
                            map.put("sex", infor.sex);
                            map.put("card", infor.card);
                            map.put("careers", infor.careers);
                            map.put("face", infor.face);
                            map.put("uid", infor.uid);
                            map.put("topic", infor.topic);
                            map.put("city", infor.city);
                            map.put("edu", infor.edu);
                            map.put("weight", infor.weight);
                            map.put("height", infor.height);
                            map.put("xz", infor.xz);
                            map.put("spacebg", infor.spaceback);
                            map.put("latitude", infor.latitude);
                            map.put("longitude", infor.longitude);
                            // The picture list is stored as a JSON string, like the lists above.
                            map.put("pic", gson.toJson(infor.pic));
                            StorageUtil.SPSave(mContext, "userEntry", map);
                            // Sets the JPush alias to the user id as a string, using
                            // application.sequence as the request sequence number.
                            JPushInterface.setAlias(mContext, application.sequence, "" + infor.uid);
                        }
                    } else {
                        StorageUtil.SPSave(mContext, "userEntry", map);
                    }

                }
                // Reached for a successful login, a non-ok stat and an unsuccessful response
                // alike.
                startActivity(new Intent(mContext, MainActivity.class).putExtra("social_action", social_atcion).putExtra("bean", bean));
                LaunchActivity.this.activity.finish();
                // Called after finish so the transition uses these animations.
                overridePendingTransition(R.anim.open_enter2, R.anim.open_exit2);
            }

            @Override
            public void onError(Response<LoginEntry> response) {
                super.onError(response);
                // A failed request still opens MainActivity, with the user left logged out.
                startActivity(new Intent(mContext, MainActivity.class).putExtra("social_action", social_atcion).putExtra("bean", bean));
                LaunchActivity.this.activity.finish();
                overridePendingTransition(R.anim.open_enter2, R.anim.open_exit2);
            }
        });
    }

    /**
     * Sends new coordinates to the server and, on an "ok" reply, replaces application.infoBean and
     * saves the profile fields.
     */
    private void setLocation(String latitude, String longitude) {
        MineModel.modifyInfo(activity, latitude, longitude, new JsonCallback<BaseEntry<UserEntry>>() {
            @Override
            public void onSuccess(Response<BaseEntry<UserEntry>> response) {
                if (response.isSuccessful()) {
                    BaseEntry<UserEntry> body = response.body();
                    if (TextUtils.equals(body.stat, "ok")) {
                        UserEntry infor = body.userinfor;
                        application.infoBean = infor;
                        Map<String, Object> map = new HashMap();
                        // Unlike realLogin, this save leaves out sign, object, label and the
                        // server lists, and an empty stat is likewise left out.
                        if (!TextUtils.isEmpty(infor.stat)) {
                            map.put("stat", infor.stat);
                        }
                        map.put("nick", infor.nick);
                        map.put("birth", infor.birth);
                        map.put("sex", infor.sex);
                        map.put("card", infor.card);
                        map.put("careers", infor.careers);
                        map.put("face", infor.face);
                        map.put("uid", infor.uid);
                        map.put("topic", infor.topic);
                        map.put("city", infor.city);
                        map.put("edu", infor.edu);
                        map.put("weight", infor.weight);
                        map.put("height", infor.height);
                        map.put("xz", infor.xz);
                        map.put("spacebg", infor.spaceback);
                        map.put("latitude", infor.latitude);
                        map.put("longitude", infor.longitude);
                        map.put("pic", new Gson().toJson(infor.pic));
                        StorageUtil.SPSave(mContext, "userEntry", map);
                    }
                }
            }
        });
    }


}
