/*
 * Binds each MediaEntry into an ap_exoplayer row for a RecyclerView through BaseQuickAdapter. Each
 * holder keeps the row's org URL and its PlayerView for the code that plays it. A pay overlay is
 * shown only for entries whose pay is "want".
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry

class ExoPlayerAdapter(data:List<MediaEntry>?)  :BaseQuickAdapter<MediaEntry, ExoPlayerAdapter.VideoViewHolder>(R.layout.ap_exoplayer,data) {

    override fun convert(helper: VideoViewHolder, item: MediaEntry) {
        // Tags the row with its position so click handling can recover the index.
        helper.itemView.tag = helper.layoutPosition
        helper.addOnClickListener(R.id.ap_exoplayer)
        helper.videoUrl = item.org
        // A timeout of 0 keeps the player controls from hiding automatically.
        helper.mVideoView.setControllerShowTimeoutMs(0)
        // Hidden first because rows are recycled. Otherwise an overlay left from an earlier "want"
        // item would stay on a free one.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_exoplayer_pay).visibility =View.GONE
        if (item.pay == "want"){
            helper.itemView.findViewById<FrameLayout>(R.id.ap_exoplayer_pay).visibility =View.VISIBLE
        }
    }

    /**
     * Returns null when the position is past the end. For example, with 3 items, position 3 gives
     * null.
     */
    fun getDataByPos(position: Int):MediaEntry? {
        if (data.size > position)
        {
            return data.get(position)!!
        }

        return null
    }

    inner class VideoViewHolder(view:View):BaseViewHolder(view)
    {
        var videoUrl:String?=null
        var mVideoView: PlayerView=view.findViewById(R.id.ap_exoplayer_player)
    }
}
