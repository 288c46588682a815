// Stand-in for NiceVideoPlayer 2.x (in the form the app calls): the standard controller. A cover image and a
// start word until the video plays, then a bottom bar with play/pause, position, seek bar, length and full
// screen; a loading or error line as the player reports. canClick(false) turns its own buttons off, and a tap
// on it then goes to the controller click listener; the full-screen word calls the full-screen listener.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mCenterStart;
    private final TextView mLoading;
    private final LinearLayout mBottom;
    private final TextView mRestartPause;
    private final TextView mPosition;
    private final SeekBar mSeek;
    private final TextView mDuration;
    private final TextView mFullScreen;
    private boolean mCanClick = true;
    private View.OnClickListener mControllerClickListener;
    private View.OnClickListener mFullScreenListener;
    private OnCompleteListener mOnCompleteListener;

    public interface OnCompleteListener {
        void onComplete();

        void onPrepared();

        void onReset();
    }

    public TxVideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitle = text(context, "");
        addView(mTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mCenterStart = text(context, "Play");
        addView(mCenterStart, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = text(context, "Loading…");
        addView(mLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBottom = new LinearLayout(context);
        mBottom.setGravity(Gravity.CENTER_VERTICAL);
        mBottom.setBackgroundColor(0x80000000);
        mRestartPause = text(context, "Pause");
        mPosition = text(context, "00:00");
        mSeek = new SeekBar(context);
        mDuration = text(context, "00:00");
        mFullScreen = text(context, "Full");
        mBottom.addView(mRestartPause);
        mBottom.addView(mPosition);
        mBottom.addView(mSeek, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBottom.addView(mDuration);
        mBottom.addView(mFullScreen);
        addView(mBottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mCenterStart.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
        reset();
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(12, 8, 12, 8);
        return view;
    }

    /** Whether the controller's own buttons work. */
    public void canClick(boolean canClick) {
        mCanClick = canClick;
    }

    public void setControllerClickListener(View.OnClickListener listener) {
        mControllerClickListener = listener;
    }

    public void setFullScreenListener(View.OnClickListener listener) {
        mFullScreenListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    @Override
    public void setImage(int resId) {
        mImage.setImageResource(resId);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setLenght(long length) {
        mDuration.setText(NiceUtil.formatTime(length));
    }

    /** Pauses a playing player, else plays on, replays after the end, or starts an idle one. */
    public void pauseOrPlay() {
        if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
            mNiceVideoPlayer.pause();
        } else if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        } else {
            mNiceVideoPlayer.restart();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mControllerClickListener != null) mControllerClickListener.onClick(v);
            else if (mCanClick) pauseOrPlay();
        } else if (v == mFullScreen) {
            // Unlike the library's controller, which itself asks the player to enter or leave full
            // screen, this word only passes the tap to the full-screen listener, and does nothing
            // when none is set.
            if (mFullScreenListener != null) mFullScreenListener.onClick(v);
        } else if (mCanClick) {
            pauseOrPlay();
        } else if (mControllerClickListener != null) {
            mControllerClickListener.onClick(v);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                mCenterStart.setVisibility(GONE);
                mLoading.setText("Loading…");
                mLoading.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                startUpdateProgressTimer();
                if (mOnCompleteListener != null) mOnCompleteListener.onPrepared();
                break;
            // Unlike the library, which hides its bars a few seconds after play starts and brings
            // them back on a tap, this bottom bar stays visible until completion or reset, and a
            // tap on the controller never hides it.
            case NiceVideoPlayer.STATE_PLAYING:
            case NiceVideoPlayer.STATE_PAUSED:
                mImage.setVisibility(GONE);
                mLoading.setVisibility(GONE);
                mBottom.setVisibility(VISIBLE);
                mRestartPause.setText(playState == NiceVideoPlayer.STATE_PLAYING ? "Pause" : "Play");
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setText("Loading…");
                mLoading.setVisibility(VISIBLE);
                break;
            // The library shows an error panel with a retry button here; this stub only swaps the
            // loading line's text, keeping the cover and bars as they were.
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                mLoading.setText("Cannot play");
                mLoading.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mImage.setVisibility(VISIBLE);
                mBottom.setVisibility(GONE);
                mCenterStart.setText("Replay");
                mCenterStart.setVisibility(VISIBLE);
                if (mOnCompleteListener != null) mOnCompleteListener.onComplete();
                break;
            default:
                break;
        }
    }

    /**
     * Empty here, whereas the library's controller changes its full-screen and back controls when
     * the player enters or leaves full screen or a small window; this one looks the same in every
     * mode.
     */
    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mImage.setVisibility(VISIBLE);
        mCenterStart.setText("Play");
        mCenterStart.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mBottom.setVisibility(GONE);
        if (mOnCompleteListener != null) mOnCompleteListener.onReset();
    }

    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        mSeek.setSecondaryProgress(mNiceVideoPlayer.getBufferPercentage());
        mSeek.setProgress(duration > 0 ? (int) (100f * position / duration) : 0);
        mPosition.setText(NiceUtil.formatTime(position));
        mDuration.setText(NiceUtil.formatTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) mNiceVideoPlayer.restart();
        mNiceVideoPlayer.seekTo((long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f));
    }

    /**
     * Only moves the seek bar, whereas the library also shows a box over the video with the new
     * time and progress while a drag on the video seeks.
     */
    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        mSeek.setProgress(newPositionProgress);
    }

    @Override
    protected void hideChangePosition() {
    }

    /**
     * Empty here, like the volume and brightness hooks that follow, whereas the library shows a
     * panel with the new level while a swipe on the video changes it.
     */
    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }
}
