/*
 * Offers three ways to pick a place label and returns the choice to the caller as an activity
 * result. initData fills a word-wrap view with one clickable label per hot location, taken from
 * the login data in memory or, failing that, from a JSON list saved in preferences. The school and
 * map buttons open other screens and pass their RESULT_OK intents straight back. The map path
 * first asks for location permission and needs GPS on, looping through the system location
 * settings until it is. Every finish uses the close animation pair.
 */
package com.obmevia.qiezisocial.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.WordWrapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import rx.functions.Action1;

public class CustomLabelActivity extends BaseActivity {


    @BindView(R.id.custom_close)
    ImageView customClose;
    @BindView(R.id.custom_wrapview)
    WordWrapView customWrapview;
    @BindView(R.id.select_college)
    FrameLayout selectCollege;
    @BindView(R.id.select_map)
    FrameLayout selectMap;
    /**
     * The request codes 100, 102 and 103 are distinct, so onActivityResult can tell the three
     * returning screens apart.
     */
    private int GPS_REQUEST_CODE = 100;
    private int SELECT_COLLEGE_CODE = 102, SELECT_MAP_CODE = 103;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_label;
    }

    @Override
    protected void initData() {
        // The in-memory list wins whenever it is present, even when it is empty. The saved list is
        // read only when the login data or its hotlocal list is null.
        if (application.loginEntry != null && application.loginEntry.hotlocal != null) {
            for (final LoginEntry.Scenarios scenarios : application.loginEntry.hotlocal) {
                QzTextView tv = new QzTextView(activity);
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_black2));
                tv.setText(scenarios.txt);
                // The tag holds the label id, but clicks use the captured scenarios object, not
                // this tag.
                tv.setTag(scenarios.id);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Result extras: type is always "hotlocal" for these labels, with name and
                        // id taken from the tapped entry.
                        intent.putExtra("type", "hotlocal");
                        intent.putExtra("name", scenarios.txt);
                        intent.putExtra("id", scenarios.id);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                customWrapview.addView(tv);
            }
        } else {
            // The fallback reads the "hotlocalList" string from the "userEntry" preferences. An
            // absent or empty value skips parsing, which leaves list null and the view empty.
            SharedPreferences sp = getSharedPreferences("userEntry", MODE_PRIVATE);
            String pf = sp.getString("hotlocalList", "");
            List<LoginEntry.Scenarios> list = null;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(pf)) {
                // The TypeToken supplies the generic List of Scenarios type that Gson needs to
                // build typed elements.
                list = gson.fromJson(pf, new TypeToken<List<LoginEntry.Scenarios>>() {
                }.getType());
            }
            if (list != null) {
                for (final LoginEntry.Scenarios scenarios : list) {
                    QzTextView tv = new QzTextView(activity);
                    // Labels from the saved list use size 15 instead of the 14 used for in-memory
                    // ones.
                    tv.setTextSize(15);
                    tv.setTextColor(ContextCompat.getColor(mContext, R.color.tv_black2));
                    tv.setText(scenarios.txt);
                    tv.setTag(scenarios.id);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("type", "hotlocal");
                            intent.putExtra("name", scenarios.txt);
                            intent.putExtra("id", scenarios.id);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    customWrapview.addView(tv);
                }
            }
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void finish() {
        // Overriding finish makes every close path, including label clicks and forwarded results,
        // use the close_enter and close_exit animations.
        super.finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @OnClick({R.id.custom_close, R.id.select_college, R.id.select_map})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.custom_close:
                activity.finish();
                break;
            case R.id.select_college:
                //所在学校
                startActivityForResult(new Intent(activity, SelectCollegeActivity.class), SELECT_COLLEGE_CODE);
                break;
            case R.id.select_map:
                //地图
                new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            openGPSSEtting();
                        }
                    }
                });
                break;
        }
    }

    //GPS已打开则进入地图，否则提示去设置中开启
    private void openGPSSEtting() {
        if (checkGpsIsOpen()) {
            startActivityForResult(new Intent(mContext, MapActivity.class), SELECT_MAP_CODE);
        } else {
            // The dialog cannot be dismissed by back or outside taps, so the user must pick cancel
            // or the settings button.
            new AlertDialog.Builder(activity)
                    .setTitle("未开启定位功能")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started for a result so that returning from settings re-enters
                            // openGPSSEtting through onActivityResult.
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                        }
                    })
                    .setCancelable(false).show();
        }
    }


    /**
     * 检查GPS是否打开
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Only the GPS provider counts; network location alone does not open the map.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever resultCode the settings screen returns and re-checks GPS. If GPS is on,
        // the map opens; otherwise the dialog appears again.
        if (requestCode == GPS_REQUEST_CODE) {
            openGPSSEtting();
        }
        // Only a RESULT_OK from the school or map screen is forwarded, with that screen's intent
        // passed on unchanged. Other results keep this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_COLLEGE_CODE) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == SELECT_MAP_CODE) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }


}
