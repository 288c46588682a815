/*
 * Row holder for MainAdapter with a public slot for a video player controller, left null by the
 * constructor.
 */
package com.obmevia.qiezisocial.ui.main;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class MainHolder extends BaseViewHolder {

    public TxVideoPlayerController controller;

    public MainHolder(View view) {
        super(view);
    }
}
