/*
 * Connects CompleteInfoActivity's fields to the views in its layout by id. It routes clicks on the
 * avatar, the two sex buttons and the confirm button to the activity's onViewClicked. The four
 * clickable views are kept so unbind can detach their listeners. unbind also clears every bound
 * field and may run only once.
 */
package com.obmevia.qiezisocial.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class CompleteInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. unbind clears it and uses null to detect a second call.
     */
    private CompleteInfoActivity target;

    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View headView;
    private View boyView;
    private View girlView;
    private View confirmView;

    @UiThread
    public CompleteInfoActivity_ViewBinding(CompleteInfoActivity target) {
        // With no root given, lookups search the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompleteInfoActivity_ViewBinding(final CompleteInfoActivity target, View source) {
        this.target = target;

        // Required lookups throw an exception naming the field when the id is missing or the view
        // has another type.
        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cpt_head, "field 'cptHead' and method 'onViewClicked'");
        target.cptHead = Utils.castView(view, R.id.cpt_head, "field 'cptHead'", CircleImageView.class);
        headView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one. It then passes the view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.cptNick = Utils.findRequiredViewAsType(source, R.id.cpt_nick, "field 'cptNick'", EditText.class);
        target.cptBoyTv = Utils.findRequiredViewAsType(source, R.id.cpt_boy_tv, "field 'cptBoyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cpt_boy_gp, "field 'cptBoyGp' and method 'onViewClicked'");
        target.cptBoyGp = Utils.castView(view, R.id.cpt_boy_gp, "field 'cptBoyGp'", FrameLayout.class);
        boyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.cptGirlTv = Utils.findRequiredViewAsType(source, R.id.cpt_girl_tv, "field 'cptGirlTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cpt_girl_gp, "field 'cptGirlGp' and method 'onViewClicked'");
        target.cptGirlGp = Utils.castView(view, R.id.cpt_girl_gp, "field 'cptGirlGp'", FrameLayout.class);
        girlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.cpt_confirm, "field 'cptConfirm' and method 'onViewClicked'");
        target.cptConfirm = Utils.castView(view, R.id.cpt_confirm, "field 'cptConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        CompleteInfoActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bar = null;
        target.cptHead = null;
        target.cptNick = null;
        target.cptBoyTv = null;
        target.cptBoyGp = null;
        target.cptGirlTv = null;
        target.cptGirlGp = null;
        target.cptConfirm = null;

        // Removing the listeners drops their references to the activity.
        headView.setOnClickListener(null);
        headView = null;
        boyView.setOnClickListener(null);
        boyView = null;
        girlView.setOnClickListener(null);
        girlView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
