// Stand-in for NiceVideoPlayer 2.x (in the form the app calls): what a controller may ask of its player.
package com.xiao.nicevideoplayer;

import java.util.Map;

public interface INiceVideoPlayer {
    void setUp(String url, Map<String, String> headers);

    void start();

    void restart();

    void pause();

    void seekTo(long pos);

    /** Whether the next start resumes where this URL was last left. */
    void continueFromLastPosition(boolean continueFromLastPosition);

    boolean isIdle();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void releasePlayer();

    void release();
}
