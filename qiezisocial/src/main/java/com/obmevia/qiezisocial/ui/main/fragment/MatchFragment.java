/*
 * A fragment screen that shows a guide when its view is set up, runs a floating-image animation
 * and opens other screens on click. The animation starts in onResume or when the fragment is
 * shown, pauses in onPause or when it is hidden, and stops in onDestroyView; visibility changes
 * are ignored until onViewCreated sets isCreated. Tapping the main image asks for camera
 * permission before it opens MatchDetailActivity. The set-question button opens
 * SetQuestionActivity only for a logged-in user.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.login.SetQuestionActivity;
import com.obmevia.qiezisocial.ui.main.homedetail.MatchDetailActivity;
import com.obmevia.qiezisocial.utils.GuideViewUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;

import rx.functions.Action1;

public class MatchFragment extends BaseFragment {
    /**
     * Created on the first getInstance call and returned to every later caller, with no locking.
     */
    static MatchFragment fragment;
    public static MatchFragment getInstance(){
        if (null == fragment){
            fragment = new MatchFragment();
        }
        return fragment;
    }

    @BindView(R.id.ft_match_img)
    ImageView ftMatchImg;
    @BindView(R.id.ft_match_flotage_layout)
    FlotageImgLayout ftMatchFlotageLayout;
    @BindView(R.id.ft_match_setquestion)
    ImageView ftMatchSetquestion;
    /**
     * Set in onViewCreated; setUserVisibleHint can be called before the view exists, so it checks
     * this flag first. Nothing sets it back to false.
     */
    protected boolean isCreated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match;
    }

    @Override
    protected void initView() {
        ArrayList<Integer> list=new ArrayList<>();
        list.add(R.mipmap.home_guide1);
        list.add(R.mipmap.home_guide2);
        list.add(R.mipmap.home_guide3);
        list.add(R.mipmap.home_guide4);
        // The four guide images are passed in this order, together with the key "MatchFragment".
        new GuideViewUtil(activity,list,"MatchFragment").setGuideView();
    }



    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips the call if the layout view has not been bound.
        if (null != ftMatchFlotageLayout){
            ftMatchFlotageLayout.startAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != ftMatchFlotageLayout){
            ftMatchFlotageLayout.pauseAnim();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated)return;
        if (null != ftMatchFlotageLayout){
            if (isVisibleToUser){
                ftMatchFlotageLayout.startAnim();
            }else{
                ftMatchFlotageLayout.pauseAnim();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The animation is stopped before the base class teardown in super.onDestroyView runs.
        if (null != ftMatchFlotageLayout){
            ftMatchFlotageLayout.stopAnim();
        }

        super.onDestroyView();
    }

    @OnClick({R.id.ft_match_img,R.id.ft_match_setquestion})
    public void onViewClicked(View v) {
        // The intent is built for every click but used only by the set-question branch.
        final Intent intent = new Intent(context, SetQuestionActivity.class);
        switch (v.getId()) {
            case R.id.ft_match_img:
                // The permission result arrives in the callback, so the screen opens only after
                // the user grants camera access; a denial shows a failure toast instead.
                new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean){
                            startActivity(new Intent(context,MatchDetailActivity.class));

                        }else{
                            TipsUtil.showToast(context, "权限获取失败");
                        }
                    }
                });
                break;
            case R.id.ft_match_setquestion:
                // The user must be logged in and loginEntry must be non-null; otherwise the click
                // does nothing.
                if(  application.isLogin(context)&&null!=application.loginEntry){
                    // Passes the login entry as "bean" and marks the caller with "from" set to
                    // "main".
                    startActivity(intent.putExtra("bean", application.loginEntry).putExtra("from","main"));
                }
                break;
        }
    }
}
