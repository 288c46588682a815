/*
 * Runs NiceVideoPlayer playback without views of its own: it inflates nothing and passes each
 * change to two host callbacks. OnControllListener gets icon hints, progress percentages and
 * formatted times so the host can draw the controls, and OnCompleteListener hears prepared,
 * complete and reset. The class also listens to a SeekBar and seeks when a drag ends, and
 * pauseOrPlay lets the host's own button toggle playback. A timer started on STATE_PREPARED drives
 * updateProgress until error, completion or reset cancels it.
 */
package com.obmevia.qiezisocial.ui.main.controller;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.xiao.nicevideoplayer.INiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

public class InvisiblePlayController extends NiceVideoPlayerController implements SeekBar.OnSeekBarChangeListener {
    private OnCompleteListener onCompleteListener;
    /**
     * Set true on completion; makes the next pauseOrPlay call restart the player, and pauseOrPlay
     * clears it again.
     */
    boolean isRestart;
    public InvisiblePlayController(Context context) {
        super(context);
    }


    @Override
    public void setImage(@DrawableRes int resId) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        // Stores the player that updateProgress, the seek handler and pauseOrPlay use without a
        // null check, so it has to be set before they run.
        mNiceVideoPlayer = niceVideoPlayer;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_ERROR:
                // playing() and pause() tell the host which icon to show. STATE_PLAYING and
                // STATE_BUFFERING_PLAYING call pause(), and STATE_ERROR, STATE_PAUSED and
                // STATE_BUFFERING_PAUSED call playing().
                cancelUpdateProgressTimer();
                if (controllListener!=null)
                    controllListener.playing();
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                startUpdateProgressTimer();
                // onPrepared is called only when a listener is set, right after the progress timer
                // starts.
                if (onCompleteListener!=null)
                onCompleteListener.onPrepared();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                if (controllListener!=null)
                    controllListener.pause();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                if (controllListener!=null)
                    controllListener.playing();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                if (controllListener!=null)
                    controllListener.pause();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                if (controllListener!=null)
                    controllListener.playing();
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                if (onCompleteListener!=null)
                onCompleteListener.onComplete();
                // reset() zeroes the host's bars and fires onReset after onComplete. isRestart
                // then sends the next pauseOrPlay call to restart() rather than start().
                reset();
                isRestart = true;
                mNiceVideoPlayer.continueFromLastPosition(false);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        if (controllListener!=null) {
            controllListener.setProgress(0);
            controllListener.setSecondaryProgress(0);
        }
        if (onCompleteListener!=null)
            onCompleteListener.onReset();
    }

    @Override
    protected void updateProgress() {
        // Progress is a whole percentage computed in float: position 12000 of duration 30000 gives
        // 40. The buffer percentage is passed on unchanged as secondary progress, and both times
        // go through NiceUtil.formatTime.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();

        int progress = (int) (100f * position / duration);
        if (controllListener!=null){
            controllListener.setSecondaryProgress(bufferPercentage);
            controllListener.setProgress(progress);
            controllListener.setDuraTv(NiceUtil.formatTime(position));
            controllListener.setTotalTv(NiceUtil.formatTime(duration));
        }

    }

    @Override
    protected void showChangeVolume(int newVolume) {

    }

    @Override
    protected void showChangePosition(long duration, int newPosition) {
        // newPosition is already a percentage here, so it goes to setProgress with no scaling.
        if (controllListener!=null)
            controllListener.setProgress(newPosition);
    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void showChangeBrightness(int newBrightness) {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is restarted before seeking. The target is the bar's percentage of the
        // duration: progress 40 of 30000 gives 12000.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
    }


    @Override
    public ImageView imageView() {
        return null;
    }



    public interface OnCompleteListener{
        void onReset();
        void onPrepared();
        void onComplete();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * setProgress and setSecondaryProgress receive percentages, and setTotalTv and setDuraTv
     * receive times already formatted by NiceUtil.formatTime.
     */
    public interface OnControllListener{
        void playing();
        void pause();
        void setTotalTv(String str);
        void setDuraTv(String str);
        void setProgress(int progress);
        void setSecondaryProgress(int progress);
    }

    private OnControllListener controllListener;

    public void setControllListener(OnControllListener controllListener) {
        this.controllListener = controllListener;
    }

    /**
     * The checks run in order: a playing or buffering-playing player is paused; a paused player,
     * or one that has completed, is restarted and isRestart is cleared; an idle player is started.
     * Any other state leaves the player untouched.
     */
    public void pauseOrPlay(){
        if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
            mNiceVideoPlayer.pause();
        } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused() || isRestart) {
            mNiceVideoPlayer.restart();
            isRestart = false;
        } else if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        }
    }
    @Override
    public void setLenght(long l){
        // Lets the host show a known length before playback prepares; ignored while no
        // controllListener is set.
        if (controllListener!=null)
            controllListener.setTotalTv(NiceUtil.formatTime(l));
    }
}
