/*
 * Shows a list of users passed in through the intent. In model 1 the user can also hold an image
 * to fetch a new list, or tap it to open the camera-based match screen. On a 300 ms hold, the
 * touch listener posts FlotageRunnable, which starts the animation and queues MatchRunnable after
 * a random delay; MatchRunnable then calls match() to replace the adapter data. Release or cancel
 * clears doMatch and removes both queued runnables. The fields matchStat, moving and doMatch are
 * the state shared between the touch handler and the two runnables.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.PubModel;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.ui.main.adapter.MatchResultAdapter;
import com.obmevia.qiezisocial.ui.space.OthersSpaceActivity;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.widget.flotage.FlotageImgLayout2;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;
import java.util.Random;

import rx.functions.Action1;

public class MatchResultActivity extends BaseActivity {

    @BindView(R.id.bar)
    Topbar bar;
    @BindView(R.id.match_ry)
    RecyclerView matchRy;
    @BindView(R.id.match_shadow)
    FrameLayout matchShadow;
    @BindView(R.id.match_flotageview)
    FlotageImgLayout2 matchFlotageview;
    @BindView(R.id.match_img)
    ImageView matchImg;
    /**
     * Reset to STAT_PRESS on each down and moved to STAT_MATCH by FlotageRunnable, so on release
     * it tells a quick tap from a completed hold.
     */
    int matchStat = STAT_PRESS;
    MatchResultAdapter adapter;
    /**
     * A single shared instance, so removeCallbacks on release or cancel can cancel the hold timer
     * posted on down.
     */
    FlotageRunnable runnable = new FlotageRunnable();

    /**
     * Set when the finger drifts more than 20 px; a tap that slid this far does not open the
     * camera screen.
     */
    private boolean moving = false;
    /**
     * True only while the hold animation runs and the finger is still down. It is cleared, and the
     * queued MatchRunnable removed, on release or cancel.
     */
    private boolean doMatch = false;

    Random random = new Random();

    /**
     * Posted on matchFlotageview, and that same reference is what release and cancel remove.
     */
    MatchRunnable matchRunnable = new MatchRunnable();

    private static int STAT_PRESS = 101;
    private static int STAT_MATCH = 103;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_result;
    }

    @Override
    protected void initView() {
        // Starts empty; initData fills it from the intent.
        adapter = new MatchResultAdapter(mContext, null);
        matchRy.setLayoutManager(new LinearLayoutManager(mContext));
        matchRy.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<HomeNewEnty> users = (List<HomeNewEnty>) getIntent().getSerializableExtra("users");
        int model = getIntent().getIntExtra("model", 0);
        // Model 1 reveals the hold image and its animation layer. Any other value, including the
        // default 0 when the extra is absent, leaves their visibility as the layout sets it.
        if (model == 1) {
            matchFlotageview.setVisibility(View.VISIBLE);
            matchImg.setVisibility(View.VISIBLE);
        }
        adapter.setModel(model);
        if (users == null) {
            finish();
        }
        adapter.setNewData(users);
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                super.onReturn();
                finish();
            }
        });
        // A row tap opens that user's space only when logged in; the head-view child listener
        // below has no such check.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (application.isLogin(mContext)) {
                    // The position indexes the adapter's current data, which match() may have
                    // replaced since the screen opened.
                    String id = ((HomeNewEnty) adapter.getData().get(position)).uid;
                    startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", id).putExtra("scene","yypp"));
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ap_match_head:
                        HomeNewEnty enty = (HomeNewEnty) adapter.getData().get(position);
                        startActivity(new Intent(mContext, OthersSpaceActivity.class).putExtra("uid", enty.uid).putExtra("scene","yypp"));
                        break;
                }
            }
        });
        // downX and downY live in this listener, so they persist from the down event to the move
        // events of the same gesture.
        matchImg.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moving = false;
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        matchStat = STAT_PRESS;
                        // The press becomes a hold only if the finger stays down 300 ms. A release
                        // before then removes this post and leaves matchStat at STAT_PRESS.
                        matchImg.postDelayed(runnable, 300);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float stopX = motionEvent.getX();
                        float stopY = motionEvent.getY();
                        float distX = Math.abs(stopX - downX);
                        float distY = Math.abs(stopY - downY);
                        //超出范围
                        if (distX > 20 || distY > 20) moving = true;
                        break;
                    // Cancel undoes a hold the same way release does, but never opens the camera
                    // screen.
                    case MotionEvent.ACTION_CANCEL:
                        runnable.pause();
                        doMatch = false;
                        matchImg.removeCallbacks(runnable);
                        if (matchFlotageview != null) matchFlotageview.removeCallbacks(matchRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the animation pauses, the shadow hides, any queued match is
                        // removed, and the hold timer is dropped if it has not fired.
                        runnable.pause();
                        doMatch = false;
                        matchImg.removeCallbacks(runnable);
                        if (matchFlotageview != null) matchFlotageview.removeCallbacks(matchRunnable);
                        // Only a quick, still tap passes. For example, a release at 200 ms with a
                        // 10 px drift opens the camera screen, while a release after 300 ms or
                        // with a 25 px drift does not.
                        if (matchStat == STAT_PRESS && !moving) {
                            // MatchDetailActivity starts only once the camera permission is
                            // granted; a refusal shows a toast instead.
                            new RxPermissions(activity).request(Manifest.permission.CAMERA)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                startActivity(new Intent(mContext, MatchDetailActivity.class));
                                            } else {
                                                TipsUtil.showToast(mContext, "权限获取失败");
                                            }
                                        }
                                    });
                        }
                        break;
                }
                // Returning true consumes every event, so the view keeps receiving the move and up
                // events of the gesture.
                return true;
            }
        });
    }

    /**
     * The list is replaced only when the call succeeds, stat equals "ok" and set is non-null;
     * otherwise the current list stays.
     */
    private void match() {
        PubModel.yzpp(this, new JsonCallback<BaseEntry<List<HomeNewEnty>>>() {
            @Override
            public void onSuccess(Response<BaseEntry<List<HomeNewEnty>>> response) {
                if (response.isSuccessful() && TextUtils.equals("ok", response.body().stat)) {
                    List<HomeNewEnty> users = response.body().set;
                    if (users != null) adapter.setNewData(users);
                }
            }
        });
    }

    /**
     * Fires 2 to 4 s into a hold. If it runs after release, doMatch is false, so it only stops the
     * animation and does not fetch.
     */
    class MatchRunnable implements Runnable {

        @Override
        public void run() {
            runnable.pause();
            if (doMatch) match();
        }
    }

    class FlotageRunnable implements Runnable {

        @Override
        public void run() {
            if (matchFlotageview != null) {
                // Raised before MatchRunnable is queued, so the queued run will fetch unless
                // release clears the flag first.
                doMatch = true;
                matchFlotageview.startAnim();
                // nextInt(2000) yields 0 to 1999, so the fetch waits 2000 to 3999 ms; for example,
                // a draw of 750 gives 2750 ms.
                matchFlotageview.postDelayed(matchRunnable, 2000 + random.nextInt(2000));
                matchShadow.setVisibility(View.VISIBLE);
            }
            // Set even when matchFlotageview is null, so any release after 300 ms never counts as
            // a tap.
            matchStat = STAT_MATCH;
        }

        /**
         * Stops the animation and hides the shadow but leaves doMatch and queued callbacks alone;
         * callers clear those themselves.
         */
        public void pause() {
            if (matchFlotageview != null) {
                matchFlotageview.pauseAnim();
            }
            matchShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Every exit, including the top-bar return and the missing-users path, plays the close
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }
}
