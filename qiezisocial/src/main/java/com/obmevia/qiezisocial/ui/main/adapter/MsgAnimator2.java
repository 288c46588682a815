/*
 * Item animator for a RecyclerView built on BaseItemAnimator. Removed rows slide out to the right
 * by their own width, added rows fade in while dropping from one row height above into place, and
 * moves keep the base behaviour.
 */
package com.obmevia.qiezisocial.ui.main.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import jp.wasabeef.recyclerview.animators.BaseItemAnimator;

public class MsgAnimator2 extends BaseItemAnimator {


    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // The remove delay comes from the base class for each holder, so several removals can be
        // staggered.
        ViewCompat.animate(holder.itemView)
                .translationX(holder.itemView.getWidth())
                .setDuration(getRemoveDuration())
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Added rows start fully transparent; animateAddImpl then raises alpha to 1.
        ViewCompat.setAlpha(holder.itemView, 0);
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        // Offset by minus the height, so a 120px row starts 120px above its slot and slides down
        // to 0.
        holder.itemView.setTranslationY(-holder.itemView.getHeight());
        ViewCompat.animate(holder.itemView)
                .alpha(1)
                .translationY(0)
                .setDuration(getAddDuration())
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        return super.animateMove(holder,fromX,fromY,toX,toY);
    }

}
