/*
 * Builds its two child views in code and stacks them in the FrameLayout, showing one at a time:
 * the rounded record TextView or the play group of duration bar and close mark. The duration
 * setters switch to the play group and initAudioPlayview switches back. The playing flag makes
 * each tap on the bar alternate between review and stopVoice, and the host resets it through
 * stopPlayingAnim. The clickable flag is only stored for the host to read.
 */
package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A voice answer: first a "hold to record" button (getRecordTv; the host records), then, once a
 * duration is set, a play bar with the seconds and a close mark. Tapping the bar plays (review)
 * or stops (stopVoice); the close mark drops the recording (releaseVoice) and shows the record
 * button again.
 */
public class AudioPlayView extends FrameLayout {
    private final TextView recordTv;
    private final LinearLayout playGp;
    private final TextView duraTv;
    private final TextView closeTv;
    private AudioPlayListener listener;
    /**
     * True between a review tap and the next stop. The host must call stopPlayingAnim when
     * playback ends on its own, or the next tap calls stopVoice instead of review.
     */
    private boolean playing;
    /**
     * Only stored here; nothing in this view checks it.
     */
    private boolean clickable = true;

    public interface AudioPlayListener {
        void review();

        void stopVoice();

        void releaseVoice();
    }

    public AudioPlayView(Context context) {
        this(context, null);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFC700);
        bg.setCornerRadius(dp(20));
        recordTv = new TextView(context);
        recordTv.setGravity(Gravity.CENTER);
        recordTv.setPadding(pad, pad, pad, pad);
        recordTv.setText("按住录音");
        recordTv.setTextColor(Color.WHITE);
        recordTv.setBackground(bg);
        addView(recordTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        playGp = new LinearLayout(context);
        playGp.setGravity(Gravity.CENTER_VERTICAL);
        duraTv = new TextView(context);
        duraTv.setPadding(pad, pad, pad, pad);
        duraTv.setTextColor(Color.WHITE);
        GradientDrawable playBg = new GradientDrawable();
        playBg.setColor(0xFF4A90E2);
        playBg.setCornerRadius(dp(20));
        duraTv.setBackground(playBg);
        closeTv = new TextView(context);
        closeTv.setText("×");
        closeTv.setTextSize(20);
        closeTv.setPadding(pad, 0, pad, 0);
        playGp.addView(duraTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        playGp.addView(closeTv);
        playGp.setVisibility(GONE);
        addView(playGp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        duraTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored and playing stays unchanged.
                if (listener == null) return;
                if (playing) {
                    stopPlayingAnim();
                    listener.stopVoice();
                } else {
                    // The bar is dimmed to 0.6 alpha while playing, and stopPlayingAnim restores
                    // it.
                    playing = true;
                    duraTv.setAlpha(0.6f);
                    listener.review();
                }
            }
        });
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets playing first, so dropping the recording during playback leaves no dimmed
                // bar when a new duration is shown.
                stopPlayingAnim();
                initAudioPlayview();
                if (listener != null) listener.releaseVoice();
            }
        });
    }

    private int dp(int dp) {
        // Truncates the result, unlike ScreenUtil.dip2px, which rounds.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    public TextView getRecordTv() {
        return recordTv;
    }

    /**
     * Back to the record button.
     */
    public void initAudioPlayview() {
        playGp.setVisibility(GONE);
        recordTv.setVisibility(VISIBLE);
    }

    /**
     * The play bar with the duration, longer for longer clips, and the close mark.
     */
    public void setDuraTv(int seconds) {
        setDuraTvWithoutMeasure(seconds);
        // The width is 60dp plus 4dp per second, capped at 40 seconds: 10 seconds gives 100dp, and
        // anything from 40 seconds up gives 220dp.
        duraTv.setMinWidth(dp(60) + dp(4) * Math.min(seconds, 40));
    }

    public void setDuraTvWithoutMeasure(int seconds) {
        // The text is the seconds followed by a double quote, so 12 shows as 12". Any minimum
        // width set earlier is kept, and the close mark is shown again.
        duraTv.setText(seconds + "\"");
        recordTv.setVisibility(GONE);
        playGp.setVisibility(VISIBLE);
        closeTv.setVisibility(VISIBLE);
    }

    /**
     * The play bar without the close mark (a recording that can't be dropped).
     */
    public void setDuraTvWithoutClose(int seconds) {
        setDuraTv(seconds);
        // Must come after setDuraTv, which shows the close mark.
        closeTv.setVisibility(GONE);
    }

    public void setCloseVisiable(int visibility) {
        closeTv.setVisibility(visibility);
    }

    public void statRecordAinm() {
        // Only the text and alpha change; stopRecordAnim restores the values set in the
        // constructor.
        recordTv.setText("录音中...松开结束");
        recordTv.setAlpha(0.7f);
    }

    public void stopRecordAnim() {
        recordTv.setText("按住录音");
        recordTv.setAlpha(1f);
    }

    public void stopPlayingAnim() {
        playing = false;
        duraTv.setAlpha(1f);
    }

    /**
     * Whether recording is allowed here.
     */
    public void setClick(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean getClickable() {
        return clickable;
    }
}
