/*
 * Handles the server reply to a like request for one story id. On an ok stat it runs the given
 * function, marks every stored entry for that story as liked, raises the like count of each entry
 * not liked before, and shows the server message. The id is removed from the fragment's
 * likingStoryIds in both onSuccess and onError.
 */
package com.dalritec.social.view.main.fragment

import com.lzy.okgo.model.Response
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.greendao.utils.CommunityDBManager
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil

internal class NewslikeCallback(
    private val function: () -> Unit,
    private val fragment: CommunityFragment,
    private val id: Int,
) : JsonCallback<BaseEntry<*>>() {
    override fun onSuccess(response: Response<BaseEntry<*>>?) {
        if (response != null && response.isSuccessful) {
            if (response.body().stat == "ok") {
                function()
                val communityDBManager = CommunityDBManager.getInstance(fragment.mContext!!)
                val queryByStoryId: MutableList<CommunityEntry?>? =
                    communityDBManager.queryByStoryId(id)
                val iterator: MutableIterator<CommunityEntry?> = queryByStoryId!!.iterator()
                while (iterator.hasNext()) {
                    val communityBean: CommunityEntry? = iterator.next()
                    val newslikesum = communityBean!!.likesum
                    // A null like sum counts as 0, so the first like stores 1.
                    val likesum = newslikesum ?: 0
                    // The count grows only when the entry was not yet liked, so an ok reply for an
                    // already liked story leaves likesum unchanged and only rewrites like as true.
                    if (!communityBean.like) {
                        communityBean.likesum = likesum + 1
                        communityBean.like = true
                        communityDBManager.update(communityBean)
                    } else {
                        communityBean.like = true
                        communityDBManager.update(communityBean)
                    }
                }
            }
            // This toast is shown for any successful HTTP response, even when stat is not "ok".
            TipsUtil.showToast(fragment.mContext, response.body().msg.toString())
        }
        // This runs even for a null or unsuccessful response, so every normal return of onSuccess
        // removes the id.
        fragment.likingStoryIds.remove(id)
    }

    override fun onError(response: Response<BaseEntry<*>>?) {
        super.onError(response)
        fragment.likingStoryIds.remove(id)
    }
}
