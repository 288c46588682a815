package com.obmevia.qiezisocial.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.obmevia.qiezisocial.QzApplication;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.event.FinishEvent;
import com.obmevia.qiezisocial.event.LogoutEvent;
import com.obmevia.qiezisocial.socket.event.OtherLoginEvnet;
import com.obmevia.qiezisocial.utils.ScreenUtil;

import me.samlss.broccoli.Broccoli;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens, like BaseFragmentActivity on AppCompatActivity: status bar styling,
 * layout, ButterKnife binding, EventBus registration, then initView, initEvent, initData.
 * noData is an empty-list view that subclasses hand to their adapters; mBroccoli covers views with
 * placeholderColor shapes while their data loads.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected AppCompatActivity activity;
    protected Context mContext;
    protected QzApplication application;
    protected boolean isUseBaseUi = true;
    protected ViewGroup rootView;
    protected View noData;
    protected Broccoli mBroccoli = new Broccoli();
    protected int placeholderColor = 0xFFE8E8E8;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    /**
     * Screens that load their data after showing override this to add their views to mBroccoli.
     */
    public void initPlaceholders() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.hideStatusBar(this);
        // Subclasses set isUseBaseUi to false in their initializers to keep their own styling.
        if (isUseBaseUi) {
            initSystemUi();
        }
        // Set before getLayoutId, which may use them (MainActivity hides the system UI there).
        this.mContext = this;
        this.activity = this;
        this.application = QzApplication.getInstance();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        noData = LayoutInflater.from(this).inflate(R.layout.layout_nodata, null, false);
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
        this.initView();
        this.initEvent();
        this.initData();
    }

    /**
     * Light status bar over the content, on the theme's background colour before API 23.
     */
    protected void initSystemUi() {
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            int colorBackground = typedArray.getColor(0, 0xD8D8D8);
            typedArray.recycle();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(colorBackground);
        }
    }

    /**
     * Opens the target with a shared-element transition on v (named "transition"), passing v's
     * centre on the screen as revealX and revealY.
     */
    public static void startActivityWithAnim(Activity activity, View v, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "transition");
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("revealX", location[0] + v.getWidth() / 2);
        intent.putExtra("revealY", location[1] + v.getHeight() / 2);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * 退出当前账号时发送此广播: the stored session goes, and the cookies with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(LogoutEvent logoutEvent) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"nick", "birth", "sex", "card", "careers", "face", "uid", "topic", "city",
                "edu", "weight", "height", "xz", "pic", "account", "token", "phone"}) {
            editor.remove(key);
        }
        editor.commit();
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOtherLogin(OtherLoginEvnet loginEvnet) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAllActivity(FinishEvent event) {
        activity.finish();
    }

    /**
     * Font size stays at scale 1.0 whatever the system setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(activity);
        EventBus.getDefault().unregister(activity);
        super.onDestroy();
    }
}
