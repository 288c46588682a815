/*
 * Plays one video from a URL passed in the intent, with an optional cover image, and closes when
 * the controller or top bar is tapped. initView picks the return icon based on the caller.
 * initData requires a non-empty video URL and starts playback at once. onPause releases the player
 * whenever the screen leaves the foreground.
 */
package com.obmevia.qiezisocial.ui.main.homedetail;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.ui.base.BaseActivity;
import com.obmevia.qiezisocial.widget.topbar.SimpBarListener;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class MomentDetailActivity extends BaseActivity {

    @BindView(R.id.moment_detail_player)
    NiceVideoPlayer momentDetailPlayer;
    @BindView(R.id.bar)
    Topbar bar;

    /**
     * Intent extra keys: PLAYER_RESOURCE carries the video URL and PLAYER_ALBUM the cover image
     * URL.
     */
    public static final String PLAYER_RESOURCE = "resource";
    public static final String PLAYER_ALBUM = "album";
    String mediaUrl;
    String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_moment;
    }

    @Override
    protected void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_view);
        String action = getIntent().getStringExtra("from");
        // Only a caller passing "from" as "home" gets the close icon; otherwise the bar keeps its
        // default return settings.
        if (TextUtils.equals(action, "home")) {
            bar.setReturnDrawable(ContextCompat.getDrawable(mContext, R.mipmap.close_black));
            bar.showReturn(true);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mediaUrl = intent.getStringExtra(PLAYER_RESOURCE);
        imageUrl = intent.getStringExtra(PLAYER_ALBUM);

        // With no video URL there is nothing to play, so the screen closes before any player
        // setup.
        if (TextUtils.isEmpty(mediaUrl)) {
            activity.finish();
            return;
        }
        TxVideoPlayerController controller = new TxVideoPlayerController(this);

        momentDetailPlayer.isclick = true;
        controller.canClick(false);
        momentDetailPlayer.setController(controller);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The cover loads into the controller's image view only when an album URL is given.
            Glide.with(this).load(imageUrl).into(controller.imageView());
        }
        if (!TextUtils.isEmpty(mediaUrl)) {
            momentDetailPlayer.setUp(mediaUrl, null);
            // Playback starts immediately from position 0.
            momentDetailPlayer.start(0);
        }
        // Any click on the controller closes the screen.
        controller.setControllerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        bar.setTbListener(new SimpBarListener() {
            @Override
            public void onReturn() {
                activity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first; if it reports handling it, the activity
        // stays open.
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen loses the foreground, not only when it
        // closes.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
