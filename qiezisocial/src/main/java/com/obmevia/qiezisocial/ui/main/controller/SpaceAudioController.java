/*
 * Controls audio playback through a small bar of a play/pause button, a seek bar and a length
 * label, inflated into the controller itself. Player state changes swap the button icon and notify
 * OnCompleteListener. A timer started on STATE_PREPARED refreshes the seek bar and length label
 * until error, completion or reset stops it. The button and the end of a seek-bar drag act on the
 * player directly, and isRestart, set on completion, makes the next button press restart the
 * finished track.
 */
package com.obmevia.qiezisocial.ui.main.controller;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmevia.qiezisocial.R;
import com.xiao.nicevideoplayer.NiceUtil;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

public class SpaceAudioController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView mRestartPause;
    private SeekBar mSeek;
    private TextView mLength;

    private Context mContext;
    private OnCompleteListener onCompleteListener;
    /**
     * True after completion, so the next button press calls restart(); onClick clears it again.
     */
    boolean isRestart;

    public SpaceAudioController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the bar becomes a child of this controller, and findViewById is
        // called on the controller itself.
        LayoutInflater.from(mContext).inflate(R.layout.tx_audio_player_controller, this, true);

        mRestartPause = (ImageView) findViewById(R.id.restart_or_pause);
        mSeek = (SeekBar) findViewById(R.id.seek);
        mLength = (TextView) findViewById(R.id.length);

        mRestartPause.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
    }


    @Override
    public void setImage(@DrawableRes int resId) {
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // tx_audio_stat is shown for error, prepared, paused and buffering-paused states, and
        // tx_audio_end for playing and buffering-playing.
        switch (playState) {
            // The timer starts only in STATE_PREPARED. STATE_ERROR, STATE_COMPLETED and reset()
            // cancel it.
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                mRestartPause.setImageResource(R.mipmap.tx_audio_stat);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                startUpdateProgressTimer();
                if (onCompleteListener!=null)
                    onCompleteListener.onPrepared();
                mRestartPause.setImageResource(R.mipmap.tx_audio_stat);
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mRestartPause.setImageResource(R.mipmap.tx_audio_end);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mRestartPause.setImageResource(R.mipmap.tx_audio_stat);
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mRestartPause.setImageResource(R.mipmap.tx_audio_end);
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mRestartPause.setImageResource(R.mipmap.tx_audio_stat);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                if (onCompleteListener!=null)
                    onCompleteListener.onComplete();
                // onComplete fires before reset(), which then fires onReset, so listeners hear
                // about completion first.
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
        // Stopping the timer before zeroing keeps a late tick from filling the bar again.
        cancelUpdateProgressTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mRestartPause.setImageResource(R.mipmap.tx_audio_stat);
        if (onCompleteListener!=null)
            onCompleteListener.onReset();
    }

    @Override
    protected void updateProgress() {
        // Position 12000 of duration 30000 gives progress 40. The length label shows the total
        // duration on each tick, not the time played.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        mSeek.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        mSeek.setProgress(progress);
        mLength.setText(NiceUtil.formatTime(duration));
    }

    @Override
    protected void showChangeVolume(int newVolume) {

    }

    @Override
    protected void showChangePosition(long duration, int newPosition) {
        // newPosition is used as a seek-bar percentage directly.
        mSeek.setProgress(newPosition);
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

    @Override
    public void onClick(View v) {
        if (v == mRestartPause) {
            // The checks run in order: a playing player is paused, a paused or completed one is
            // restarted with isRestart cleared, and an idle one is started. Any other state
            // ignores the press.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused() || isRestart) {
                mNiceVideoPlayer.restart();
                isRestart = false;
            } else if (mNiceVideoPlayer.isIdle()) {
                mNiceVideoPlayer.start();
            }
        }
    }

    @Override
    public void setLenght(long l) {
        // Sets the label before playback prepares; once the timer runs, updateProgress overwrites
        // it with the player's duration on each tick.
        mLength.setText(NiceUtil.formatTime(l));
    }

    public interface OnCompleteListener{
        void onReset();
        void onPrepared();
        void onComplete();
    }

    /**
     * Replaces any earlier listener; passing null stops the prepared, complete and reset
     * callbacks.
     */
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
