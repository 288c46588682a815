/*
 * Builds one player when the view is made and points it at API.PIC_PREFIX followed by the "data"
 * extra. Playback starts as soon as the player is prepared, and the player is released when the
 * activity is destroyed.
 */
package com.dalritec.social.view.main

import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.model.API
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/** Plays one video full screen: "data" is its path after the picture prefix. */
class ExoPlayerActivity : BaseActivity() {
    private lateinit var player: SimpleExoPlayer

    override fun getLayoutId(): Int = R.layout.activity_exoplayer

    override fun initView() {
        // player is lateinit, so initData and onDestroy throw if they run before this line.
        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.exo_player_view).player = player
    }

    override fun initData() {
        player.setMediaItem(MediaItem.fromUri(API.PIC_PREFIX + intent.getStringExtra("data")))
        player.prepare()
        player.playWhenReady = true
    }

    override fun initEvent() {}

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
