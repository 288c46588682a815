/*
 * Runs sign-in by phone number and SMS code. The get-code button checks the number, asks the
 * server for a code and, when the reply's stat is "ok", starts a 60-second TimeCount that keeps
 * the button disabled. The confirm button checks the input. If no coordinates are cached, it first
 * requests location permission through checkPermissionAndLogin. login then reverse-geocodes the
 * coordinates through doSearchLoca, and realLogin sends phone, code, coordinates and township to
 * the server. realLogin stores the reply on the application, saves a string map under "userEntry"
 * and opens CompleteInfoActivity on first login (step 1) or MainActivity otherwise.
 */
package com.obmevia.qiezisocial.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.model.LoginModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.MainActivity;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.ui.setting.AgreementActivity;
import com.obmevia.qiezisocial.utils.CommentUtils;
import com.obmevia.qiezisocial.utils.LocationUtils;
import com.obmevia.qiezisocial.utils.StorageUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.log2_phone)
    EditText log2Phone;
    @BindView(R.id.log2_code)
    EditText log2Code;
    @BindView(R.id.log2_getcode)
    TextView log2Getcode;
    @BindView(R.id.root_view)
    RelativeLayout rootView;

    /**
     * Shown only when location permission is denied; its item click retries the permission request
     * with the same phone and code.
     */
    HintDialog hintDialog;

    /**
     * Intent extra "from". It is forwarded to CompleteInfoActivity, where null or empty becomes
     * "login", and to MainActivity; the value "app" stops MainActivity from being started at all.
     */
    private String from;


    /**
     * Coordinate strings copied from the application in initView and overwritten after a granted
     * permission request; if either is empty, login sends an empty city and skips geocoding.
     */
    private String longitude;
    private String latitude;

    Thread animThrad;
    boolean startAnim = true;

    /**
     * Created anew on each successful code request; held here so onDestroy can cancel it.
     */
    private TimeCount timeCount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initView() {
        hintDialog = new HintDialog(mContext);
        // If either value is empty here, the confirm button goes through the permission request
        // instead of logging in directly.
        longitude = application.getLongitude();
        latitude = application.getLatitude();
    }

    @Override
    protected void initData() {
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initEvent() {
        // Shows typed text at size 24 and falls back to 16 when the field is cleared, so the empty
        // field's hint shows at the smaller size.
        log2Phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    log2Phone.setTextSize(24);
                } else {
                    log2Phone.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same size switch as the phone field, applied to the code field.
        log2Code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    log2Code.setTextSize(24);
                } else {
                    log2Code.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Null until the first code request succeeds, because only that request creates the timer.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @OnClick({R.id.log2_getcode, R.id.log2_sure, R.id.log2_article, R.id.log2_privacy})
    public void onViewClicked(View view) {
        // The phone is taken untrimmed while the code is trimmed, so spaces typed around the
        // number reach isMobile unchanged.
        String phone = log2Phone.getText().toString();
        String code = log2Code.getText().toString().trim();
        switch (view.getId()) {
            case R.id.log2_getcode:
                if (TextUtils.isEmpty(phone)) {
                    TipsUtil.showToast(mContext, "请输入手机号");
                    return;
                }
                if (!CommentUtils.isMobile(phone, mContext)) {
                    TipsUtil.showToast(mContext, "请输入合法手机号");
                    return;
                }
                // The server's msg is shown as a toast whatever its stat. Only stat "ok" locks the
                // button and starts the countdown, and an HTTP failure shows the status code
                // followed by the message.
                LoginModel.getCode(activity, phone, new JsonCallback<BaseEntry>() {
                    @Override
                    public void onSuccess(Response<BaseEntry> response) {
                        if (response.isSuccessful()) {
                            BaseEntry body = response.body();
                            TipsUtil.showToast(mContext, body.msg);
                            if (TextUtils.equals("ok", body.stat)) {
                                // Stays unclickable until TimeCount.onFinish re-enables it, which
                                // blocks a second request during the countdown.
                                log2Getcode.setClickable(false);
                                log2Code.requestFocus();
                                // Runs for 60000 ms with a tick every 1000 ms. The first tick
                                // shows about "59s" and the last shows "1s" or "0s", then onFinish
                                // runs.
                                timeCount = new TimeCount(60000, 1000);
                                timeCount.start();
                            }
                        } else {
                            TipsUtil.showToast(mContext, response.code() + response.message());
                        }
                    }
                });
                break;
            case R.id.log2_sure:
                if (TextUtils.isEmpty(phone)) {
                    TipsUtil.showToast(mContext, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    TipsUtil.showToast(mContext, "请输入验证码");
                    return;
                }
                if (!CommentUtils.isMobile(phone, mContext)) {
                    TipsUtil.showToast(mContext, "请输入合法手机号");
                    return;
                }
                // If either coordinate is missing, the permission path handles it, and that path
                // calls login itself once permission is granted.
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    checkPermissionAndLogin(phone, code);
                } else {
                    login(phone, code);
                }
                break;
            case R.id.log2_article:
                // The agreement and privacy links open the same activity and differ only in the
                // "from" extra.
                startActivity(new Intent(mContext, AgreementActivity.class).putExtra("from","agreement"));
                break;
            case R.id.log2_privacy:
                startActivity(new Intent(mContext, AgreementActivity.class).putExtra("from","privacy"));
                break;
        }
    }

    /**
     * Countdown that shows the seconds left on the get-code button and restores it when time runs
     * out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 45800 ms left shows "45s".
            log2Getcode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and the clickability removed when the code request succeeded.
            log2Getcode.setText("重新获取");
            log2Getcode.setClickable(true);
        }
    }

    /**
     * Asks for fine and coarse location together. On grant it tries LocationUtils.getCurrCity,
     * whose entries are used as latitude (0), longitude (1) and city (2), and copies the
     * coordinates only when index 2 is non-empty. On denial it never logs in and shows the hint
     * dialog instead.
     */
    private void checkPermissionAndLogin(final String phone, final String code) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            String[] currCity = LocationUtils.getCurrCity(activity);
                            if (currCity != null && !TextUtils.isEmpty(currCity[2])) {
                                String city = currCity[2].replaceAll("市", "");
                                Log.e("userlocation", "latitude: " + currCity[0]);
                                Log.e("userlocation", "longitude: " + currCity[1]);
                                application.setLatitude(currCity[0]);
                                application.setLongitude(currCity[1]);
                                latitude = currCity[0];
                                longitude = currCity[1];
                            }
                            // Set to true even when no location was obtained; login then goes
                            // ahead with whatever coordinates are cached, possibly none.
                            application.locaPermission = true;
                            login(phone, code);
                        } else {
                            application.locaPermission = false;
                            hintDialog.setTyle(HintDialog.HINT_LOCA_PERMISSION);
                            hintDialog.show();
                            // The listener is set again on every denial. Each tap retries this
                            // method with the captured phone and code, so the user can grant later
                            // without retyping.
                            hintDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
                                @Override
                                public void OnItemClick(BaseDialog dialog, View contentView) {
                                    checkPermissionAndLogin(phone, code);
                                    hintDialog.dismiss();
                                }
                            });
                        }
                    }
                });
    }

    //---------------------------------

    private void login(String phone, String code) {
        // Without both coordinates there is nothing to geocode, so the request goes straight out
        // with an empty city.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            realLogin(phone, code, "");
            return;
        }
        // parseDouble throws NumberFormatException if a stored value is not numeric; nothing here
        // catches it.
        double lati = Double.parseDouble(latitude);
        double longi = Double.parseDouble(longitude);
        // If AMap data covers the point, the query treats the coordinates as AMap's own system;
        // otherwise it treats them as raw GPS (isGPS true).
        if (CoordinateConverter.isAMapDataAvailable(lati, longi)) {//在国内
            doSearchLoca(phone, code, lati, longi, false);
        } else {//不在国内
            doSearchLoca(phone, code, lati, longi, true);
        }
    }

    /**
     * Sends the login request with the field coordinates and the given city; DialogCallback shows
     * a "logging in" progress dialog while the request runs.
     */
    private void realLogin(final String phone, String code,String city) {
        LoginModel.login(activity, phone, code, longitude, latitude,city, new DialogCallback<LoginEntry>(activity, "登录中...") {
            @Override
            public void onSuccess(Response<LoginEntry> response) {
                if (response.isSuccessful()) {
                    final LoginEntry loginEntry = response.body();
                    // Replaced on any successful HTTP reply before stat is checked, so a rejected
                    // login still overwrites the application's loginEntry.
                    application.loginEntry = loginEntry;
                    // This map is persisted under "userEntry" in every stat branch. Its contents
                    // depend on the branch: token, phone and the lists always, and profile fields
                    // only on a full login.
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", loginEntry.token);
                    map.put("phone", phone);
                    Gson gson = new Gson();

                    // Each list is stored as a Gson JSON string so the map holds plain strings; a
                    // null list becomes the text "null".
                    String careerList = gson.toJson(loginEntry.careerlist);
                    String cike = gson.toJson(loginEntry.cike);
                    String dunangList = gson.toJson(loginEntry.dunanglist);
                    String momentList = gson.toJson(loginEntry.momentlist);
                    String scenariosList = gson.toJson(loginEntry.scenarioslist);
                    String localList = gson.toJson(loginEntry.locallist);
                    String labelList = gson.toJson(loginEntry.labellist);
                    String hotlocalList = gson.toJson(loginEntry.hotlocal);
                    String siteList = gson.toJson(loginEntry.sitelist);

                    map.put("siteList", siteList);
                    map.put("hotlocalList", hotlocalList);
                    map.put("labelList", labelList);

                    map.put("dunangList", dunangList);
                    map.put("momentList", momentList);
                    map.put("careerList", careerList);
                    map.put("scenariosList", scenariosList);
                    map.put("localList", localList);
                    map.put("cike", cike);

                    if (TextUtils.equals("ok", loginEntry.stat)) {
                        // On first login, "from" is forwarded, defaulting to "login", along with
                        // the user info and the whole reply. Control returns before the profile
                        // fields are added, so the saved map holds only token, phone and lists.
                        if (loginEntry.step == 1) {//首次登录，需要完善信息
                            Intent intent = new Intent(mContext, CompleteInfoActivity.class);
                            if (!TextUtils.isEmpty(from)){
                                intent.putExtra("from",from);
                            }else {
                                intent.putExtra("from","login");
                            }
                            intent.putExtra("bean", loginEntry.userinfor);
                            intent.putExtra("loginEntry", loginEntry);
                            startActivity(intent);
                            activity.finish();
                            // finish() does not stop this callback, so the save still runs after
                            // the activity is finishing.
                            StorageUtil.SPSave(mContext, "userEntry", map);
                            return;
                        }
                        // The user info is used here without a null check; its stat is copied only
                        // when non-empty, while the other fields are copied as they are.
                        application.infoBean = loginEntry.userinfor;
                        UserEntry infoBean = loginEntry.userinfor;
                        if (!TextUtils.isEmpty(infoBean.stat)) {
                            map.put("stat", infoBean.stat);
                        }
                        map.put("sign", infoBean.sign);
                        map.put("object", infoBean.object);
                        map.put("label", infoBean.label);
                        map.put("nick", infoBean.nick);
                        map.put("birth", infoBean.birth);
                        map.put("sex", infoBean.sex);
                        map.put("card", infoBean.card);
                        map.put("careers", infoBean.careers);
                        map.put("face", infoBean.face);
                        map.put("uid", infoBean.uid);
                        map.put("topic", infoBean.topic);
                        map.put("city", infoBean.city);
                        map.put("edu", infoBean.edu);
                        map.put("weight", infoBean.weight);
                        map.put("height", infoBean.height);
                        map.put("xz", infoBean.xz);
                        map.put("spacebg", infoBean.spaceback);
                        // The picture list is flattened to JSON like the other lists.
                        String pic = gson.toJson(infoBean.pic);
                        map.put("pic", pic);
                        map.put("latitude", infoBean.latitude);
                        map.put("longitude", infoBean.longitude);
                        //极光设置别名
                        JPushInterface.setAlias(mContext, application.sequence, "" + infoBean.uid);

                        application.isLogin = true;
                        // TextUtils.equals handles null, so a null from still starts MainActivity;
                        // only "app" skips it.
                        if (!TextUtils.equals(from,"app")) {
                            startActivity(new Intent(mContext, MainActivity.class).putExtra("from", from));
                        }
                        // Posts the reply so subscribers elsewhere learn of the login; posting
                        // happens before this screen finishes.
                        EventBus.getDefault().post(loginEntry);

                        activity.finish();
                        StorageUtil.SPSave(mContext, "userEntry", map);
                    } else {
                        // A stat other than "ok" still saves the map, holding only token, phone
                        // and lists, and then shows the server's msg.
                        StorageUtil.SPSave(mContext, "userEntry", map);
                        TipsUtil.showToast(mContext, loginEntry.msg);
                    }
                } else {
                    TipsUtil.showToast(mContext, response.code() + response.message());
                }
            }

            @Override
            public void onError(Response<LoginEntry> response) {
                // The parent callback runs first; the exception is then logged and the status code
                // and message are shown.
                super.onError(response);
                Log.e("gsson", "onError: " + response.getException());
                TipsUtil.showToast(mContext, response.code() + response.message());
            }
        });
    }

    /**
     * Reverse-geocodes within a 200 m radius; isGPS selects the coordinate system of the query.
     * Only the regeocode callback is used, and it calls realLogin with the township, or with none when no address is returned.
     */
    private void doSearchLoca(final String phone, final String code, double lati, double longi, boolean isGPS) {
        // A new GeocodeSearch is created on each login, bound to this activity.
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                //获取逆地址编码的结果
                if (result == null || result.getRegeocodeAddress() == null) {
                    // With no result or address, the login still goes ahead with an empty city;
                    // rCode is logged.
                    Log.e("formatAddress", "rCode:" + rCode);
                    realLogin(phone, code, "");
                    return;
                }
                Log.e("formatAddress", "formatAddress:" + result.getRegeocodeAddress().getFormatAddress());
                Log.e("formatAddress", "rCode:" + rCode);
                // The township, not the city, is what realLogin receives as its city argument.
                realLogin(phone, code,result.getRegeocodeAddress().getTownship());
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(lati, longi);

        RegeocodeQuery query;
        if (isGPS) {
            query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
        } else {
            query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        }
        // Asynchronous: the login request is only sent from onRegeocodeSearched, after the search
        // returns.
        search.getFromLocationAsyn(query);
    }
}
