/*
 * Holds what one playback needs: the PlayerView to render into and the video URL, which both
 * managers read when starting playback. It also carries an int position given at construction. All
 * three fields can be replaced through setters.
 */
package com.dalritec.social.utils.video;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayTask {
    private PlayerView mSimpleExoPlayerView;
    private String mVideoUrl;
    private int position;
    public VideoPlayTask(PlayerView SimpleExoPlayerView, String videoUrl, int posi) {
        mSimpleExoPlayerView = SimpleExoPlayerView;
        mVideoUrl = videoUrl;
        position =posi;
    }

    public PlayerView getSimpleExoPlayerView() {
        return mSimpleExoPlayerView;
    }

    public void setSimpleExoPlayerView(PlayerView simpleExoPlayerView) {
        mSimpleExoPlayerView = simpleExoPlayerView;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
