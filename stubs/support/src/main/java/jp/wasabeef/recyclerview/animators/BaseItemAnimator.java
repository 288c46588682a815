// Stand-in for recyclerview-animators 2.x (support RecyclerView): an item animator whose subclass gives the
// add and remove animations; moves and changes are animated as RecyclerView's DefaultItemAnimator does.
package jp.wasabeef.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAnimator extends DefaultItemAnimator {
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();

    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /** Rows further down start later, a quarter of the duration per row. */
    protected long getRemoveDelay(RecyclerView.ViewHolder holder) {
        return Math.abs(holder.getOldPosition() * getRemoveDuration() / 4);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            mRemoveAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        mPendingRemovals.clear();
        super.runPendingAnimations();
        // Adds start at once here; in recyclerview-animators they wait until removals, moves and
        // changes have run.
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            mAddAnimations.add(holder);
            animateAddImpl(holder);
        }
        mPendingAdditions.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (mPendingRemovals.remove(holder)) {
            clear(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            clear(holder.itemView);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) endAnimation(holder);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRemoveAnimations)) ViewCompat.animate(holder.itemView).cancel();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAddAnimations)) ViewCompat.animate(holder.itemView).cancel();
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning() || !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty()
                || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty();
    }

    private void finished(RecyclerView.ViewHolder holder, List<RecyclerView.ViewHolder> running, boolean remove) {
        ViewCompat.animate(holder.itemView).setListener(null);
        clear(holder.itemView);
        if (!running.remove(holder)) return;
        if (remove) dispatchRemoveFinished(holder);
        else dispatchAddFinished(holder);
        if (!isRunning()) dispatchAnimationsFinished();
    }

    private static void clear(View v) {
        v.setAlpha(1);
        v.setScaleX(1);
        v.setScaleY(1);
        v.setTranslationX(0);
        v.setTranslationY(0);
        v.setRotation(0);
    }

    /** Starts, ends and cancels one row's add or remove animation. */
    private class VpaListener implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder mViewHolder;
        private final boolean mRemove;

        VpaListener(RecyclerView.ViewHolder holder, boolean remove) {
            mViewHolder = holder;
            mRemove = remove;
        }

        @Override
        public void onAnimationStart(View view) {
            if (mRemove) dispatchRemoveStarting(mViewHolder);
            else dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationEnd(View view) {
            finished(mViewHolder, mRemove ? mRemoveAnimations : mAddAnimations, mRemove);
        }

        @Override
        public void onAnimationCancel(View view) {
            clear(view);
        }
    }

    protected class DefaultAddVpaListener extends VpaListener {
        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            super(holder, false);
        }
    }

    protected class DefaultRemoveVpaListener extends VpaListener {
        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            super(holder, true);
        }
    }
}
