/*
 * Base activity for screens that supply a layout and three init hooks. onCreate styles the status
 * bar, sets the layout, binds views, and registers the activity on the default EventBus. Only then
 * does it call initView, initEvent and initData, in that order, so the hooks can use bound views
 * and mContext. While registered, the activity handles LogoutEvent by clearing the saved profile
 * and credential keys and all HTTP cookies, and it finishes itself on FinishEvent. onDestroy
 * cancels OkGo requests tagged with the activity and unregisters it.
 */
package com.obmevia.qiezisocial.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.event.FinishEvent;
import com.obmevia.qiezisocial.event.LogoutEvent;
import com.obmevia.qiezisocial.socket.event.OtherLoginEvnet;
import com.obmevia.qiezisocial.utils.ScreenUtil;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends FragmentActivity {

    protected FragmentActivity activity;
    protected Context mContext;
    protected QzApplication application;
    /**
     * Read only in onCreate. A subclass can set it to false in a field initializer, which runs
     * before onCreate, to skip the status-bar styling.
     */
    protected boolean isUseBaseUi = true;
    private AlertDialog dialog;

    /**
     * get the main layout
     */
    protected abstract int getLayoutId();

    /**
     * initial the view
     */
    protected abstract void initView();

    /**
     * initial the event
     */
    protected abstract void initEvent();

    /**
     * initial the data
     */
    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.hideStatusBar(this);
        if (isUseBaseUi) {
            // On API 23 and up, content is drawn behind the status bar and dark status icons are
            // requested. On 21 and 22 the status bar is instead painted with the theme's
            // colorBackground, or 0xD8D8D8 if the theme does not define it.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{
                        android.R.attr.colorBackground, android.R.attr.textColorPrimary});
                int colorBackground = typedArray.getColor(0, 0xD8D8D8);
                typedArray.recycle();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(colorBackground);
            }
        }
        setContentView(getLayoutId());
        this.mContext = this;
        this.activity = this;
        this.application = QzApplication.getInstance();
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when the activity is not already registered.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        this.initView();
        this.initEvent();
        this.initData();
    }

    public void removeCookies() {
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    /**
     * 退出当前账号时发送此广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent logoutEvent) {
        // Removes each profile and login key from "userEntry" and writes the change at once with
        // commit. It then empties the OkGo cookie store, so later requests carry no old session.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE)
                .edit();
        editor.remove("nick");
        editor.remove("birth");
        editor.remove("sex");
        editor.remove("card");
        editor.remove("careers");
        editor.remove("face");
        editor.remove("uid");
        editor.remove("topic");
        editor.remove("city");
        editor.remove("edu");
        editor.remove("weight");
        editor.remove("height");
        editor.remove("xz");
        editor.remove("pic");
        editor.remove("account");
        editor.remove("token");
        editor.remove("phone");
        editor.commit();
        removeCookies();
    }


    @Override
    public Resources getResources() {
        // Resets fontScale to 1.0 so the system font-size setting cannot resize this app's text.
        // It updates the configuration only when the scale differs.
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        return res;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOtherLogin(OtherLoginEvnet loginEvnet) {

    }

    /**
     * Every registered activity gets this event, so posting one FinishEvent closes all open
     * screens built on this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAllActivity(FinishEvent event) {
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling requests tagged with this activity stops their callbacks from reaching a
        // destroyed screen. Unregistering matches the registration made in onCreate.
        OkGo.getInstance().cancelTag(activity);
        EventBus.getDefault().unregister(activity);
        super.onDestroy();
    }
}
