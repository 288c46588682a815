/*
 * Shows a list of users loaded by PubModel.yzpp, with a match image that reacts to a tap or a
 * press-and-hold. A tap (released before 300 ms, moved no more than 20 px) asks for camera
 * permission and opens MatchDetailActivity. A hold of 300 ms runs FlotageRunnable, which starts
 * the floating animation and shadow and schedules MatchRunnable after 2–4 s; if the finger is
 * still down, that calls yzpp again and opens MatchResultActivity with the users it returns. The
 * touch listener and the two runnables share matchStat, moving and doMatch; lifting or cancelling
 * clears doMatch and removes both pending runnables.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.chat.ChatActivity;
import com.obmevia.qiezisocial.ui.login.SetQuestionActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MatchResultAdapter;
import com.obmevia.qiezisocial.ui.main.homedetail.MatchDetailActivity;
import com.obmevia.qiezisocial.ui.main.homedetail.MatchResultActivity;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.ui.verify.VerifyChatActivity;
import com.obmevia.qiezisocial.utils.GuideViewUtil;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout2;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

public class MatchFragment2 extends BaseFragment {
    private static final String TAG = "MatchFragment2";
    /**
     * Shared instance handed out by getInstance; onDestroy clears it only when it still points to
     * the fragment being destroyed.
     */
    private static MatchFragment2 fragment;
    MatchResultAdapter adapter;
    private View headView;
    private View bottomView;
    @BindView(R.id.ft_match_ry)
    RecyclerView ftMatchRy;
    @BindView(R.id.ft_match_flotageview)
    FlotageImgLayout2 ftMatchFlotageview;
    @BindView(R.id.ft_match_setquestion)
    ImageView ftMatchSetquestion;
    /**
     * Gesture state from ACTION_DOWN until FlotageRunnable runs; a release in this state with no
     * movement counts as a tap.
     */
    private static int STAT_PRESS = 101;
    /**
     * Set once the 300 ms hold has elapsed, so a later release no longer opens the detail screen.
     */
    private static int STAT_MATCH = 103;
    int matchStat = STAT_PRESS;

    @BindView(R.id.ft_match_img)
    ImageView matchImg;
    @BindView(R.id.root_view)
    FrameLayout rootView;

    @BindView(R.id.ft_match_shadow)
    FrameLayout shadowView;
    /**
     * Becomes true once the finger drifts more than 20 px on either axis from the down point,
     * which cancels the tap action.
     */
    private boolean moving = false;
    /**
     * True only from the start of the hold animation until release or cancel; MatchRunnable checks
     * it so that lifting before the delay ends skips the match request.
     */
    private boolean doMatch = false;
    /**
     * Kept as single instances so that removeCallbacks in the touch handler finds and removes
     * exactly the callbacks that were posted.
     */
    FlotageRunnable runnable = new FlotageRunnable();
    Random random = new Random();
    MatchRunnable matchRunnable = new MatchRunnable();

    /**
     * Every call returns the same instance once it has been created, until that instance is destroyed.
     */
    public static MatchFragment2 getInstance() {
        if (fragment == null) {
            fragment = new MatchFragment2();
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match2;
    }

    @Override
    protected void initView() {
        ArrayList<Integer> res_ids = new ArrayList<>();
        res_ids.add(R.mipmap.home2_guide1);
        res_ids.add(R.mipmap.home2_guide2);
        res_ids.add(R.mipmap.home2_guide3);
        res_ids.add(R.mipmap.home2_guide4);
        GuideViewUtil guideViewUtil = new GuideViewUtil(activity, res_ids, "MatchFragment2");
        guideViewUtil.setGuideView();
        // Starts with no data; rows arrive in refresh(). Model 1 matches the "model" extra later
        // passed to MatchResultActivity.
        adapter = new MatchResultAdapter(context, null);
        adapter.setModel(1);
        ftMatchRy.setLayoutManager(new LinearLayoutManager(context));
        ftMatchRy.setAdapter(adapter);
        // The header and footer are only inflated here; refresh attaches them after the first
        // successful load.
        initHeadAndFootView();
    }

    private void initHeadAndFootView() {
        headView = LayoutInflater.from(context).inflate(R.layout.layout_ft_match_head, null, false);
        bottomView = LayoutInflater.from(context).inflate(R.layout.layout_ry_bottom, null, false);
    }

    @Override
    protected void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item taps do nothing when the user is not logged in.
                if (application.isLogin(context)) {
                    HomeNewEnty item = (HomeNewEnty) adapter.getData().get(position);
                    String uid = item.uid;
                    UserEntry user = item.userinfor;
                    MainInfoBean bean = MainDBManager.getInstance(context).queryMainUser(uid);
                    // With no stored record for this uid, or a record whose type is "ganswerlist",
                    // the user goes to VerifyChatActivity (bean may be null there); any other
                    // record opens ChatActivity directly.
                    if (bean == null || TextUtils.equals(bean.getType(), "ganswerlist")) {
                        startActivity(new Intent(context, VerifyChatActivity.class)
                                .putExtra("user", user)
                                .putExtra("bean", bean));
                    } else {
                        startActivity(new Intent(context, ChatActivity.class)
                                .putExtra("bean", bean)
                                .putExtra("user", user));
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the ap_match_head child opens that user's space; other child
                // clicks are ignored.
                if (view.getId() == R.id.ap_match_head) {
                    HomeNewEnty entry = (HomeNewEnty) adapter.getData().get(position);
                    startActivity(new Intent(context, OthersSpaceActivity.class)
                            .putExtra("uid", entry.uid));
                }
            }
        });
        // Returning true for every event keeps the whole gesture on this image; downX and downY
        // persist in the listener between events.
        matchImg.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float moveX;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moving = false;
                        downX = event.getX();
                        downY = event.getY();
                        matchStat = STAT_PRESS;
                        // Stops the ancestor of the root view from intercepting later events, so a
                        // scrolling parent cannot take over the hold gesture.
                        rootView.getParent().requestDisallowInterceptTouchEvent(true);
                        // Hold threshold: if the finger lifts within 300 ms, ACTION_UP removes
                        // this callback before it runs.
                        matchImg.postDelayed(runnable, 300);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY();
                        moveX = event.getX();
                        moveX -= downX;
                        moveX = Math.abs(moveX);
                        moveY -= downY;
                        moveY = Math.abs(moveY);
                        // Example: down at (100,100) and move to (115,125) gives dx 15 and dy 25;
                        // 25 > 20, so the gesture counts as moving.
                        if (moveX > 20 || moveY > 20) {
                            moving = true;
                        }
                        break;
                    // Cancel does the same cleanup as release but never starts a screen.
                    case MotionEvent.ACTION_CANCEL:
                        runnable.pause();
                        doMatch = false;
                        matchImg.removeCallbacks(runnable);
                        ftMatchFlotageview.removeCallbacks(matchRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Pausing first hides the shadow; clearing doMatch and removing both
                        // callbacks ensures neither the hold nor the match fires after the finger
                        // is up.
                        runnable.pause();
                        doMatch = false;
                        matchImg.removeCallbacks(runnable);
                        ftMatchFlotageview.removeCallbacks(matchRunnable);
                        // STAT_PRESS here means FlotageRunnable never ran, so the finger was down
                        // for under 300 ms; together with no movement this is a tap.
                        if (matchStat == STAT_PRESS && !moving) {
                            if (application.isLogin(context)) {
                                new RxPermissions(activity)
                                        .request(android.Manifest.permission.CAMERA)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean granted) {
                                                if (granted) {
                                                    startActivity(new Intent(context, MatchDetailActivity.class));
                                                } else {
                                                    TipsUtil.showToast(context, "权限获取失败");
                                                }
                                            }
                                        });
                            }
                        } else if (matchStat == STAT_MATCH) {

                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when the hosting activity's intent carries a non-empty "from"
        // extra.
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("from"))) {
            refresh();
        }
    }

    /**
     * On an "ok" status with a non-null set, the set replaces the list data. The header and footer
     * are then removed and reattached, so each appears once however often refresh runs. A failed
     * response or a null set leaves the list unchanged.
     */
    private void refresh() {
        PubModel.yzpp(this, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (response.isSuccessful()) {
                    if (TextUtils.equals("ok", response.body().stat)) {
                        List<HomeNewEnty> users = response.body().set;
                        if (users != null) {
                            adapter.setNewData(users);
                            adapter.removeAllFooterView();
                            adapter.removeAllHeaderView();
                            adapter.setHeaderView(headView);
                            adapter.setFooterView(bottomView);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs after a 300 ms hold. When logged in and the view is bound, it schedules MatchRunnable
     * after random.nextInt(2000) + 2000 ms, which is 2000 to 3999 ms. matchStat becomes STAT_MATCH
     * even when logged out, so the release is never treated as a tap.
     */
    class FlotageRunnable implements Runnable {
        @Override
        public void run() {
            if(application.isLogin(context) && ftMatchFlotageview != null){
                doMatch = true;
                ftMatchFlotageview.startAnim();
                ftMatchFlotageview.postDelayed(matchRunnable, random.nextInt(2000) + 2000);
                shadowView.setVisibility(View.VISIBLE);
            }
            matchStat = STAT_MATCH;
        }

        /**
         * Used on release, on cancel and by MatchRunnable; it pauses the animation and hides the
         * shadow without touching doMatch.
         */
        public void pause() {
            if (ftMatchFlotageview != null) {
                ftMatchFlotageview.pauseAnim();
            }
            shadowView.setVisibility(View.GONE);
        }
    }

    /**
     * Always ends the animation first, then sends the match request only if the finger is still
     * down (doMatch).
     */
    class MatchRunnable implements Runnable {
        @Override
        public void run() {
            runnable.pause();
            if (doMatch) {
                match();
            }
        }
    }

    /**
     * Uses the same yzpp request as refresh, but passes the returned users to MatchResultActivity
     * along with model 1 and a custom open transition, instead of filling the list.
     */
    private void match() {
        PubModel.yzpp(this, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (response.isSuccessful()) {
                    if (TextUtils.equals("ok", response.body().stat)) {
                        List<HomeNewEnty> users = response.body().set;
                        if (users != null) {
                            startActivity(new Intent(context, MatchResultActivity.class)
                                    .putExtra("users", (ArrayList) users)
                                    .putExtra("model", 1));
                            activity.overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaving the screen pauses the animation and hides the shadow, so a hold in progress does not
     * stay visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ftMatchFlotageview != null) {
            ftMatchFlotageview.pauseAnim();
        }
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Stops the animation while the bound view is still available, before super tears the view
        // down.
        if (ftMatchFlotageview != null) {
            ftMatchFlotageview.stopAnim();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The identity check stops an older instance from clearing a newer shared instance.
        if (fragment == this) {
            fragment = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.ft_match_setquestion)
    public void onViewClicked() {
        // Requires both a login and a stored loginEntry, which is passed on together with
        // from="main".
        if (application.isLogin(context) && application.loginEntry != null) {
            startActivity(new Intent(context, SetQuestionActivity.class)
                    .putExtra("bean", application.loginEntry)
                    .putExtra("from", "main"));
        }
    }
}
