/*
 * Shows the follow screen: it titles the top bar, adds a list fragment into the frame container
 * when none is there yet, and closes the activity when the bar's return action fires.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/**
 * @描述 关注列表
 */
public class FollowActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.space_ft)
    FrameLayout spaceFt;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_space;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        bar.setTitle("关注");

        // The activity_space layout is reused, and its space_ft container holds the
        // FolloweeFragment that shows the follow list.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The check stops a second copy of the fragment being stacked when the FragmentManager has
        // already restored one, for example after the activity is recreated; the transaction is
        // begun either way but committed only when adding.
        if (fm.findFragmentById(R.id.space_ft) == null) {
            ft.add(R.id.space_ft, FolloweeFragment.getInstance());
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                // The listener's default return handling runs first, then this activity is
                // finished.
                super.onReturn();
                activity.finish();
            }
        });
    }
}
