/*
 * Holds at most one ExoPlayer for the app through a lazily created singleton, so installing a new
 * player releases the old one and pause and resume act on whichever player is current. isPause
 * reflects only the pause and resume calls made through this class.
 */
package com.dalritec.social.utils.exoplayer;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerManager {
    private static SimpleExoPlayerManager sInstance;

    private SimpleExoPlayerManager() {
    }

    private SimpleExoPlayer mVideoPlayer;

    public boolean isPause;

    /**
     * Synchronized so that two threads calling this the first time cannot each create an instance.
     */
    public static synchronized SimpleExoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new SimpleExoPlayerManager();
        }
        return sInstance;
    }

    /**
     * 获取当前ExoPlayer
     */
    public SimpleExoPlayer getCurrentExoPlayer() {
        return mVideoPlayer;
    }

    /**
     * 设置当前ExoPlayer
     */
    public void setCurrentExoPlayer(SimpleExoPlayer videoPlayer) {
        // Passing the held player does nothing; a different player, or null, makes the manager
        // release the old one before taking the new one.
        if (mVideoPlayer != videoPlayer) {
            //嘗試釋放之前的videoPlayer
            releaseExoVideoPlayer();
            mVideoPlayer = videoPlayer;
        }
    }

    /**
     * 释放videoPlayer
     */
    public void releaseExoVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Clearing the field makes a second release call a no-op instead of releasing the same
            // player twice.
            mVideoPlayer = null;
        }
    }


    /**
     * 暂停videoPlayer
     */
    public void suspendExoVideoPlayer() {
        // Acts only while playback is requested, so isPause changes only when this call actually
        // paused the player.
        if (mVideoPlayer != null && mVideoPlayer.getPlayWhenReady()) {
            mVideoPlayer.setPlayWhenReady(false);
            isPause = true;
        }
    }


    /**
     * 恢复videoPlayer
     */
    public void resumeExoVideoPlayer() {
        if (mVideoPlayer != null && !mVideoPlayer.getPlayWhenReady()) {
            mVideoPlayer.setPlayWhenReady(true);
            isPause = false;
        }
    }


}
