/*
 * Extends the base view holder with a NiceVideoPlayer and its controller, which GchatAdapter uses
 * for audio playback.
 */
package com.obmevia.qiezisocial.ui.gchat;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obmevia.qiezisocial.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class GchatHolder extends BaseViewHolder {

    public NiceVideoPlayer videoPlayer;
    public TxVideoPlayerController controller;
    public GchatHolder(View view) {
        super(view);
        videoPlayer = (NiceVideoPlayer)view.findViewById(R.id.ap_comm_nvp);
        // Layouts without the player view leave both fields null; otherwise the player gets a new
        // controller configured with canClick(false).
        if(videoPlayer!=null){
            controller = new TxVideoPlayerController(view.getContext());
            controller.canClick(false);
            videoPlayer.setController(controller);
        }
    }
}
