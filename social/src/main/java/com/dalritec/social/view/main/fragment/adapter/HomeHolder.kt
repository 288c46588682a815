/*
 * Gives each item its own add and remove animations for a RecyclerView item animator that works
 * with AnimateViewHolder holders. Only the item at adapter position 1 is animated on add. Types
 * 105, 106 and 107 fade in from half opacity, type 104 slides in from the right edge, and any
 * other type slides in from the left, each over 1000 ms. Items at other positions end their add at
 * once. On removal, any item fades out over 500 ms.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.util.Log
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder

class HomeHolder(itemView: View) : BaseViewHolder(itemView), AnimateViewHolder {

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        // The start state is set only for position 1, and animateAddImpl checks the same position,
        // so only an item moved off screen here gets animated back.
        if (holder.adapterPosition != 1) return

        if (holder.itemViewType != 105 && holder.itemViewType != 106 && holder.itemViewType != 107) {
            if (holder.itemViewType == 104) {
                // A positive offset of the root view's width places the item just past the right
                // edge, and animateAddImpl later slides it back to 0.
                itemView.translationX = itemView.rootView.width.toFloat()
            } else {
                itemView.translationX = -itemView.rootView.width.toFloat()
            }
        } else {
            itemView.alpha = 0.5f
        }
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        Log.i("HomeHolder", "---------animateAddImpl-----" + holder.adapterPosition)
        if (holder.adapterPosition != 1) {
            // The zero-duration animation still runs the listener, so the item animator is told
            // that this add has ended without any visible change.
            itemView.animate().setDuration(0).setListener(listener).start()
            return
        }
        if (holder.itemViewType != 106 && holder.itemViewType != 107 && holder.itemViewType != 105) {
            val animator = itemView.animate()
            animator.translationX(0f)
            animator.duration = 1000
            animator.setListener(listener)
            animator.start()
        } else {
            val animator = itemView.animate()
            animator.alpha(1f)
            animator.duration = 1000
            animator.setListener(listener)
            animator.start()
        }
    }

    /**
     * Nothing is prepared before removal, so the fade starts from the item's current alpha.
     */
    override fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {

    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder, listener: Animator.AnimatorListener) {
        val animator = itemView.animate()
        animator.alpha(0f)
        animator.duration = 500
        animator.setListener(listener)
        animator.start()
    }
}
