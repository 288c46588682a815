package com.obmevia.qiezisocial.ui.space;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.fragment.MineSpaceFragment;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/*
 * 用户空间
 */
public class SpaceActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.space_ft)
    FrameLayout spaceFt;

    private MineSpaceFragment instance;

    @Override
    protected void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created here, and initData later writes its uid and calls refreshData.
        // So initData needs this to have run first, or instance is null. A fragment restored on
        // recreation is reused instead of adding a second one.
        instance = (MineSpaceFragment) getSupportFragmentManager().findFragmentById(R.id.space_ft);
        if (instance == null) {
            instance = MineSpaceFragment.getInstance();
            transaction.add(R.id.space_ft, instance);
            transaction.commit();
        }

    }

    @Override
    protected void initData() {
        String stringExtra = getIntent().getStringExtra("uid");
        // A missing or empty uid is passed on as "", never null.
        if (!TextUtils.isEmpty(stringExtra)){
            instance.uid = stringExtra;
        }else{
            instance.uid = "";
        }
        // Loads data only after uid is set, so the fragment fetches for the right user.
        instance.refreshData();
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener(){
            @Override
            public void onReturn() {
                super.onReturn();
                activity.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_space;
    }
}
