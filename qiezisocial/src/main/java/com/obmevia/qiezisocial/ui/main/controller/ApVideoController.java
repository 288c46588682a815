/*
 * Provides a NiceVideoPlayer controller that shows nothing and reacts to nothing. Every overridden
 * callback has an empty body, so play state, mode, progress, volume, brightness and seek changes
 * leave no trace, and reset clears nothing.
 */
package com.obmevia.qiezisocial.ui.main.controller;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.xiao.nicevideoplayer.NiceVideoPlayerController;

public class ApVideoController extends NiceVideoPlayerController {
    private Context mContext;

    public ApVideoController(Context context) {
        super(context);
        // The context is kept and init is called, but init has an empty body, so no layout is
        // inflated and the controller adds no child views.
        mContext = context;
        init();
    }

    private void init() {

    }

    @Override
    public void setImage(@DrawableRes int resId) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected void onPlayStateChanged(int playState) {

    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    @Override
    protected void reset() {

    }

    @Override
    protected void updateProgress() {

    }



    @Override
    protected void showChangeVolume(int newVolume) {

    }

    @Override
    protected void showChangePosition(long duration, int newPosition) {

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
    public ImageView imageView() {
        // Returns null because this controller owns no image view.
        return null;
    }

    @Override
    public void setLenght(long l) {

    }
}
