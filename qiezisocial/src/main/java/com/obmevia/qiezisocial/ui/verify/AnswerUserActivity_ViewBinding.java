/*
 * Binds AnswerUserActivity's title bar and RecyclerView to views found by id, and nulls them again
 * on unbind; a second unbind throws IllegalStateException.
 */
package com.obmevia.qiezisocial.ui.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class AnswerUserActivity_ViewBinding implements Unbinder {
    private AnswerUserActivity target;

    @UiThread
    public AnswerUserActivity_ViewBinding(AnswerUserActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnswerUserActivity_ViewBinding(AnswerUserActivity target, View source) {
        this.target = target;

        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
        target.flRy = Utils.findRequiredViewAsType(source, R.id.fl_ry, "field 'flRy'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerUserActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.flRy = null;
    }
}
