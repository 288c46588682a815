/*
 * Drives one ExoPlayer with on-screen controls. A caller sets the current VideoPlayTask, then
 * startPlay builds a fresh player, routes the URL through a lazily built caching proxy, binds the
 * player to the task's PlayerView and seeks to a position saved under the proxy URL. An optional
 * pause icon and tap container passed to startPlay are wired in, so the listener shows or hides
 * the icon, saves positions and raises start and finish callbacks, while a tap toggles between
 * pausePlay and resumePlay. The repeat mode comes from playModel, which the one-argument
 * getInstance resets. stopPlay releases the player and drops the icon and container references.
 */
package com.dalritec.social.utils.video;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class VideoPlayManager {
    private Context mContext;
    private HttpProxyCacheServer mHttpProxyCacheServer;
    // 多个MediaView同时只会播放一个Video
    private VideoPlayTask mCurVideoPlayTask;
    private SimpleExoPlayer mSimpleExoPlayer;

    private static volatile VideoPlayManager mInstance;

    /**
     * Resets playModel to 0, which is Player.REPEAT_MODE_OFF, on every call, so a mode set by the
     * two-argument overload lasts only until the next plain getInstance call; the first caller's
     * context is kept.
     */
    public static VideoPlayManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VideoPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayManager(context);
                }

            }
        }
        mInstance.setPlayModel(0);
        return mInstance;
    }

    /**
     * playModel takes effect only at the next startPlay, where it is passed unchanged to
     * setRepeatMode; for example 1 is REPEAT_MODE_ONE and loops the current video.
     */
    public static VideoPlayManager getInstance(Context context,int playModel) {
        if (mInstance == null) {
            synchronized (VideoPlayManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoPlayManager(context);
                }

            }
        }
        mInstance.setPlayModel(playModel);
        return mInstance;
    }


    public VideoPlayManager(Context context) {
        this.mContext = context;
    }

    /**
     * Set true by stopPlay and pausePlay, false by resumePlay and by startPlay only when
     * isAutoPlay is false; the tap handler reads it to choose between pausing and resuming.
     */
    public boolean isPause = false;
    private VideoPlayFinishEvent finishEvent;
    private VideoPlayStartEvent startEvent;
    /**
     * Kept from the last startPlay call that passed a non-null value; stopPlay clears both this
     * and gpView.
     */
    private ImageView pauseView;
    private FrameLayout gpView;
    private int playModel = 0;

    public void startPlayWhenPre() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(true);
            isPause = false;
        }
    }

    /**
     * ib is the pause icon the listener shows and hides, mGpView the tap target, isAutoPlay
     * decides whether isPause is cleared, and isTruePlay false mutes playback. Both Boolean
     * arguments must be non-null, because they are unboxed.
     */
    public void startPlay(ImageView ib, FrameLayout mGpView, Boolean isAutoPlay, Boolean isTruePlay){
        stopPlay();
        if (mCurVideoPlayTask == null) {
            Log.e("Video_Play_TAG", "start play task is null");
            return;
        }
        // A null icon or container keeps the previously stored one, but the listener and tap
        // handler below use the arguments themselves.
        if (ib != null) {
            pauseView = ib;
        }
        if (mGpView != null) {
            gpView = mGpView;
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        mSimpleExoPlayer = new SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        mSimpleExoPlayer.setRepeatMode(playModel);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "Exo_Video_Play"));
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        String playUrl = mCurVideoPlayTask.getVideoUrl();
        // Every URL goes through the proxy here, so finalPlayUrl is always the proxy URL.
        playUrl = getProxy().getProxyUrl(playUrl);
        Log.d("Video_Play_TAG", "start play orginal url = " + mCurVideoPlayTask.getVideoUrl() + " , proxy url = " + playUrl);
        Uri uri = Uri.parse(playUrl);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        mSimpleExoPlayer.prepare(videoSource);

        mCurVideoPlayTask.getSimpleExoPlayerView().setUseController(true);
        // 以视频原始的比例进行缩放;
        mCurVideoPlayTask.getSimpleExoPlayerView().setResizeMode(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT);
        mCurVideoPlayTask.getSimpleExoPlayerView().setPlayer(mSimpleExoPlayer);

        String finalPlayUrl = playUrl;
        // Reads the position saved under the proxy URL, 0 when none, and seeks only when it is
        // positive.
        Long seekPosition = (Long) StorageUtil.getParam(mContext, finalPlayUrl, 0l);
        if (seekPosition > 0) {
            mSimpleExoPlayer.seekTo(seekPosition);
        }
        mSimpleExoPlayer.setPlayWhenReady(true);
        // With isAutoPlay true, isPause keeps the true set by stopPlay even though playback
        // starts, so the first tap on mGpView goes to resumePlay and only a second tap pauses.
        if (!isAutoPlay) {
            mSimpleExoPlayer.setPlayWhenReady(true);
            isPause = false;
        }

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
                // Runs on every state change, so with isTruePlay false the volume is forced back
                // to 0 each time.
                if (!isTruePlay) {
                    mSimpleExoPlayer.setVolume(0f);
                }
                // Without an icon the listener stops here, so no position is saved and neither the
                // start nor the finish callback fires; resumePlay's rebuild passes a null icon and
                // takes this path.
                if (ib == null) {
                    return;
                }

                // Playing and not ended hides the icon. The start callback fires on each change
                // that lands in STATE_READY while playing, so it can fire more than once, for
                // example after buffering.
                if (playWhenReady && playbackState != Player.STATE_ENDED) {
                    Log.i("videoPlayManager", "--onPlayerStateChanged-------volume" + isTruePlay);
                    ib.setVisibility(View.GONE);
                    if (playbackState == Player.STATE_READY && startEvent != null && mCurVideoPlayTask != null) {
                        startEvent.onVideoPlayStart(mCurVideoPlayTask);
                    }
                } else {
                    // Paused, idle or ended shows the icon and saves the current position under
                    // the proxy URL.
                    long position = mSimpleExoPlayer.getCurrentPosition();
                    StorageUtil.setParam(mContext, finalPlayUrl, position);
                    ib.setVisibility(View.VISIBLE);
                }
                if (playbackState == Player.STATE_ENDED) {
                    if (finishEvent != null && mCurVideoPlayTask != null) {
                        // On end, the position just saved above is overwritten with 0 so the next
                        // start begins at the top, but only when a finish callback and a task are
                        // both set.
                        StorageUtil.setParam(mContext, finalPlayUrl, 0l);
                        finishEvent.onVideoPlayFinish(mCurVideoPlayTask);
                    }
                    Log.i("currentPosition", "Playback ended");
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
                Log.e("YourActivity", "-----------------Error during playback", error);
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
        // Each startPlay sets a fresh tap handler on the container passed in, and the handler
        // chooses by isPause.
        if (mGpView != null) {
            mGpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isPause){
                        resumePlay();
                    }else{
                        pausePlay();
                    }
                }

            });
        }
    }

    /**
     * Plays with sound, since isTruePlay is passed as true.
     */
    public void startPlay(ImageView ib, FrameLayout mGpView, Boolean isAutoPlay) {
        startPlay(ib,mGpView,isAutoPlay,true);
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
     * The icon and container references are cleared only when a player existed to release.
     */
    public void stopPlay() {
        isPause = true;
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
            gpView=null;
            pauseView=null;
        }
    }

    /**
     * Unlike the home manager, this does not check isPause. With a live player it resumes from
     * where it stopped without seeking. With a released player it rebuilds through startPlay with
     * no icon or container and isAutoPlay false, so isPause is cleared but the listener returns
     * before saving positions or firing callbacks.
     */
    public void resumePlay() {
        if (mSimpleExoPlayer != null) {
                isPause = false;
                mSimpleExoPlayer.setPlayWhenReady(true);
                return;
            } else {
            startPlay(null,null,false);
        }
    }

    /**
     * Keeps the player; setting playWhenReady false triggers the listener, which shows the icon
     * and saves the position when an icon was given.
     */
    public void pausePlay() {
        isPause = true;
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Built on first use and reused; it is a separate server from HomeVideoPlayManager's, though
     * both use the same cache directory and file naming.
     */
    public HttpProxyCacheServer getProxy() {
        if (mHttpProxyCacheServer == null) {
            mHttpProxyCacheServer = newProxy();
        }
        return mHttpProxyCacheServer;
    }

    private HttpProxyCacheServer newProxy() {
        // 512 * 1024 * 1024 evaluates as an int to 536,870,912 bytes, within the int range.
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
     * Must be set before startPlay. The listener and tap handler read this field when an event
     * happens, so replacing it mid-playback changes which task the callbacks receive.
     */
    public void setCurVideoPlayTask(VideoPlayTask task) {
        this.mCurVideoPlayTask = task;
    }

    public void setVideoStartEvent(VideoPlayStartEvent startEvent) {
        this.startEvent = startEvent;
    }

    public void setVideoPlayFinishEvent(VideoPlayFinishEvent finishEvent) {
        this.finishEvent = finishEvent;
    }

    /**
     * Read only by startPlay, so a change applies to the next player built.
     */
    public void setPlayModel(int playModel) {
        this.playModel = playModel;
    }

    public interface VideoPlayFinishEvent {
        void onVideoPlayFinish(VideoPlayTask task);
    }

    public interface VideoPlayStartEvent {
        void onVideoPlayStart(VideoPlayTask task);
    }
}
