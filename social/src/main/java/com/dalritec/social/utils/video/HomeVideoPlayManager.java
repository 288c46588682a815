/*
 * Drives a single ExoPlayer for home-feed videos. A caller sets the current VideoPlayTask, then
 * startPlay builds a fresh player, picks a media source from the URL, binds the player to the
 * task's PlayerView and seeks to a position saved under the play URL. The player listener mutes
 * playback whenever it is set to play and saves the position whenever it is not. It also reports
 * the end of playback to the finish callback. pausePlay, resumePlay and stopPlay share the isPause
 * flag and the one player field; stopPlay releases the player, so the next resume or start
 * rebuilds it. Network URLs go through a lazily built HTTP caching proxy.
 */
package com.dalritec.social.utils.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dalritec.social.utils.StorageUtil;
import com.dalritec.social.utils.exoplayer.VideoCacheProxy;

import java.io.File;

public class HomeVideoPlayManager {
    private Context mContext;
    private HttpProxyCacheServer mHttpProxyCacheServer;
    /**
     * 多个MediaView同时只会播放一个Video
     */
    private VideoPlayTask mCurVideoPlayTask;
    /**
     * Null until startPlay and again after stopPlay releases it; startPlayWhenPre, pausePlay and
     * resumePlay check for null before using it.
     */
    private SimpleExoPlayer mSimpleExoPlayer;

    private static volatile HomeVideoPlayManager mInstance;

    /**
     * Double-checked lazy singleton over the volatile field; the context from the first call is
     * kept for the manager's lifetime and context arguments on later calls are ignored.
     */
    public static HomeVideoPlayManager getInstance(Context context){
        if(mInstance == null){
            synchronized(HomeVideoPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new HomeVideoPlayManager(context);
                }
            }
        }
        return mInstance;
    }
    public HomeVideoPlayManager(Context context){
        this.mContext = context;
    }

    /**
     * True after pausePlay or stopPlay and false once playback is started; resumePlay does nothing
     * while it is false.
     */
    public boolean isPause = false;
    private VideoPlayFinishEvent finishEvent;
    /**
     * Only switches an existing player back to playing, without seeking; after stopPlay has
     * released the player it does nothing.
     */
    public void startPlayWhenPre(){
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.setPlayWhenReady(true);
            isPause = false;
        }
    }
    public void startPlay(){
        startPlay(true);
    }

    /**
     * fitScale true stretches the video to fill the view, false keeps its aspect ratio. The
     * previous player is released before a new one is built, and with no task set the method
     * returns right after that release, leaving nothing playing.
     */
    public void startPlay(boolean fitScale){
        stopPlay();
        if (mCurVideoPlayTask == null) {
            Log.e("Video_Play_TAG", "start play task is null");
            return;
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        mSimpleExoPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        // The single item loops.
        mSimpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "Exo_Video_Play"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        String playUrl =  mCurVideoPlayTask.getVideoUrl();
        // URLs containing the app's package name are played directly, without the cache proxy.
        if(playUrl.contains("com.dalritec.social")){
            Uri uri = Uri.parse(playUrl);
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            mSimpleExoPlayer.prepare(videoSource);
        }else if(playUrl.contains("asset:///video.mp4")){
            DefaultDataSourceFactory dataSourceFactory1 = new DefaultDataSourceFactory(mContext,
                    Util.getUserAgent(mContext, "喋喋不休"));
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory1).createMediaSource(MediaItem.fromUri(Uri.parse(
                    "asset:///video.mp4")));
            mSimpleExoPlayer.prepare(videoSource);
        }else{

        // Any other URL is rewritten to the caching proxy's URL, so the player reads through the
        // proxy and the proxy URL becomes the key for the saved position below.
        playUrl = getProxy().getProxyUrl(playUrl);
        Log.d("Video_Play_TAG", "start play orginal url = " + mCurVideoPlayTask.getVideoUrl() + " , proxy url = " + playUrl);

        Uri uri = Uri.parse(playUrl);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        mSimpleExoPlayer.prepare(videoSource);
        }
        mCurVideoPlayTask.getSimpleExoPlayerView().setUseController(true);
        // 填满视图或按视频原始的比例进行缩放;
        if(fitScale){
            mCurVideoPlayTask.getSimpleExoPlayerView().setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL);
        }else{
            mCurVideoPlayTask.getSimpleExoPlayerView().setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        mCurVideoPlayTask.getSimpleExoPlayerView().setPlayer(mSimpleExoPlayer);
        // Captured for the listener; it holds the raw task URL in the first two branches and the
        // proxy URL in the third, so saved positions are keyed differently per branch.
        String finalPlayUrl = playUrl;
        // Reads the position last saved under this URL, 0 when none; a stored 15000 seeks 15
        // seconds in, while 0 starts from the beginning.
        Long seekPosition = (Long) StorageUtil.getParam(mContext, finalPlayUrl, 0l);
        if(seekPosition>0) {
            mSimpleExoPlayer.seekTo(seekPosition);
        }
        mSimpleExoPlayer.setPlayWhenReady(true);
        isPause = false;

        mSimpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change while set to play forces volume 0, so home videos play muted;
                // any change while not set to play, such as the one pausePlay causes, saves the
                // current position under finalPlayUrl for the next start or resume.
                if(playWhenReady){
                    mSimpleExoPlayer.setVolume(0f);
                }else{
                    long position = mSimpleExoPlayer.getCurrentPosition();
                    StorageUtil.setParam(mContext,finalPlayUrl,position);
                }
                if (playbackState == Player.STATE_ENDED) {
                    // The callback fires only when both a finish listener and a current task are
                    // set.
                    if(finishEvent != null && mCurVideoPlayTask != null){
                        finishEvent.onVideoPlayFinish(mCurVideoPlayTask);
                    }
                    Log.i("currentPosition","Playback ended");
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("HomeVideoPlayManager", "-----------------Error during playback", error);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });

    }

    private MediaSource buildMediaSource(String playUrl) {
        return newVideoSource(getProxyUrl(playUrl));
    }

    private String getProxyUrl(String url) {
        return VideoCacheProxy.getProxy(mContext).getProxyUrl(url);
    }

    /**
     * 新建播放源
     *
     * @param proxyUrl proxyUrl
     * @return playDateSource
     */
    private MediaSource newVideoSource(String proxyUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "useExoplayer"), bandwidthMeter);
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(proxyUrl)));
    }

    /**
     * Sets isPause before releasing, so a later resumePlay takes its rebuild path through
     * startPlay.
     */
    public void stopPlay(){
        isPause = true;
        Log.i("MulMediaFragment","------------pausePlay---:"+ (mSimpleExoPlayer != null));
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }
    /**
     * Acts only after a pause. With a live player it seeks to the position saved under the proxy
     * URL of the task URL and plays; with a released player it rebuilds through startPlay(), which
     * uses fill scaling.
     */
    public void resumePlay(){
        if(!isPause){
            return;
        }
        if(mSimpleExoPlayer != null){
            isPause = false;
            String playUrl = getProxy().getProxyUrl(mCurVideoPlayTask.getVideoUrl());
            Long seekPosition = (Long) StorageUtil.getParam(mContext, playUrl, 0l);
            if(seekPosition>0) {
                mSimpleExoPlayer.seekTo(seekPosition);
            }
            mSimpleExoPlayer.setPlayWhenReady(true);
        }else{
            startPlay();
        }

    }
    /**
     * Keeps the player alive, unlike stopPlay; setting playWhenReady false makes the listener save
     * the current position.
     */
    public void pausePlay(){
        isPause = true;
        if(mSimpleExoPlayer != null){
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Built on first use and reused afterwards; startPlay and resumePlay both obtain the proxy
     * here.
     */
    public HttpProxyCacheServer getProxy() {
        if(mHttpProxyCacheServer == null){
            mHttpProxyCacheServer = newProxy();
        }
        return mHttpProxyCacheServer;
    }
    private HttpProxyCacheServer newProxy(){
        // The size cap is computed as an int: 512 * 1024 * 1024 = 536,870,912 bytes, below the int
        // limit of 2,147,483,647. Files are named by VideoFileNameGenerator and kept under
        // videoCache in the app's internal files directory.
        return new HttpProxyCacheServer.Builder(mContext.getApplicationContext())
                .maxCacheSize(512 * 1024 * 1024)       // 512 MB for cache
                .maxCacheFilesCount(20)
                .fileNameGenerator(new VideoFileNameGenerator())
                .cacheDirectory(new File(mContext.getFilesDir() + "/videoCache/"))
                .build();
    }

    public VideoPlayTask getCurVideoPlayTask() {
        return mCurVideoPlayTask;
    }
    /**
     * Must be set before startPlay or resumePlay, since startPlay returns early without a task.
     */
    public void setCurVideoPlayTask(VideoPlayTask task) {
        this.mCurVideoPlayTask = task;
    }

    /**
     * Read only when playback ends, so it may be set before or after startPlay.
     */
    public void setVideoPlayFinishEvent(VideoPlayFinishEvent finishEvent) {
        this.finishEvent = finishEvent;
    }

    public interface VideoPlayFinishEvent{
        void onVideoPlayFinish(VideoPlayTask task);
    }
}
