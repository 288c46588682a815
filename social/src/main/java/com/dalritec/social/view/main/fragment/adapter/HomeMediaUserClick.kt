/*
 * Opens the profile of the user who owns the clicked media item.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.view.main.ToOtherUserUtils

//用户点击
class HomeMediaUserClick(
    private val medias: List<HomeMediaEntry>,
    private val adapter: HomeAdapter
) :
    Function2<View, Int, Unit> {
    override fun invoke(v: View, position: Int) {
        // The position indexes medias directly, so it must be within the list bounds or this line
        // throws.
        val userInfo = medias[position].userinfor
        ToOtherUserUtils.toOtherUser(userInfo, adapter.mContext)
    }
}
