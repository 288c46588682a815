/*
 * Binds VerifyChatActivity's view fields to views found by id under a root view, and routes taps
 * on five views to the activity's single onViewClicked method: head, guanzhu, cut1, cut2 and
 * unlock. The constructor fills every field on the activity and keeps its own references to the
 * five clickable views. unbind nulls the activity's fields and removes each listener through those
 * references. unbind may run only once; a second call throws IllegalStateException.
 */
package com.obmevia.qiezisocial.ui.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.AudioPlayView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class VerifyChatActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; null after unbind, which marks the binding as cleared.
     */
    private VerifyChatActivity target;

    /**
     * Each of these five references keeps a clickable view reachable so unbind can detach its
     * listener after the activity's field is nulled.
     */
    private View verifyChatHeadView;
    private View verifyChatGuanzhuView;
    private View verifyChatCut1View;
    private View verifyChatCut2View;
    private View verifyChatUnlockView;

    @UiThread
    public VerifyChatActivity_ViewBinding(VerifyChatActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be inflated.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyChatActivity_ViewBinding(final VerifyChatActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent under source or the view is not the given
        // type; the quoted text names the field in that error.
        target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
        View view;
        // Each clickable view is fetched untyped, cast into the field, and kept so its listener
        // can be removed later.
        view = Utils.findRequiredView(source, R.id.verify_chat_head, "field 'verifyChatHead' and method 'onViewClicked'");
        target.verifyChatHead = Utils.castView(view, R.id.verify_chat_head, "field 'verifyChatHead'", CircleImageView.class);
        verifyChatHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five listeners call the same method with the tapped view, so the activity
                // must branch on the view's id.
                target.onViewClicked(p0);
            }
        });
        target.verifyChatSex = Utils.findRequiredViewAsType(source, R.id.verify_chat_sex, "field 'verifyChatSex'", ImageView.class);
        target.verifyChatName = Utils.findRequiredViewAsType(source, R.id.verify_chat_name, "field 'verifyChatName'", TextView.class);
        target.verifyChatCity = Utils.findRequiredViewAsType(source, R.id.verify_chat_city, "field 'verifyChatCity'", TextView.class);
        target.verifyChatAge = Utils.findRequiredViewAsType(source, R.id.verify_chat_age, "field 'verifyChatAge'", TextView.class);
        target.verifyChatCarrer = Utils.findRequiredViewAsType(source, R.id.verify_chat_carrer, "field 'verifyChatCarrer'", TextView.class);
        // The guanzhu view is one of the clickable views handled by the shared onViewClicked.
        view = Utils.findRequiredView(source, R.id.verify_chat_guanzhu, "field 'verifyChatGuanzhu' and method 'onViewClicked'");
        target.verifyChatGuanzhu = Utils.castView(view, R.id.verify_chat_guanzhu, "field 'verifyChatGuanzhu'", TextView.class);
        verifyChatGuanzhuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.verifyChatQuestion1 = Utils.findRequiredViewAsType(source, R.id.verify_chat_question1, "field 'verifyChatQuestion1'", TextView.class);
        // The cut1 image is clickable here, while the matching view in AnswerActivity's binding is
        // only bound, not listened to.
        view = Utils.findRequiredView(source, R.id.verify_chat_cut1, "field 'verifyChatCut1' and method 'onViewClicked'");
        target.verifyChatCut1 = Utils.castView(view, R.id.verify_chat_cut1, "field 'verifyChatCut1'", ImageView.class);
        verifyChatCut1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.verifyChatEidt1 = Utils.findRequiredViewAsType(source, R.id.verify_chat_eidt1, "field 'verifyChatEidt1'", EditText.class);
        target.verifyChatAdplay1 = Utils.findRequiredViewAsType(source, R.id.verify_chat_adplay1, "field 'verifyChatAdplay1'", AudioPlayView.class);
        target.verifyChatQuestion2 = Utils.findRequiredViewAsType(source, R.id.verify_chat_question2, "field 'verifyChatQuestion2'", TextView.class);
        // The cut2 image is wired the same way as cut1.
        view = Utils.findRequiredView(source, R.id.verify_chat_cut2, "field 'verifyChatCut2' and method 'onViewClicked'");
        target.verifyChatCut2 = Utils.castView(view, R.id.verify_chat_cut2, "field 'verifyChatCut2'", ImageView.class);
        verifyChatCut2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.verifyChatEidt2 = Utils.findRequiredViewAsType(source, R.id.verify_chat_eidt2, "field 'verifyChatEidt2'", EditText.class);
        target.verifyChatAdplay2 = Utils.findRequiredViewAsType(source, R.id.verify_chat_adplay2, "field 'verifyChatAdplay2'", AudioPlayView.class);
        // Last clickable view; like the others, it is debounced against rapid repeat taps.
        view = Utils.findRequiredView(source, R.id.verify_chat_unlock, "field 'verifyChatUnlock' and method 'onViewClicked'");
        target.verifyChatUnlock = Utils.castView(view, R.id.verify_chat_unlock, "field 'verifyChatUnlock'", TextView.class);
        verifyChatUnlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The player is bound last but is still required; a missing view throws even though all
        // the other fields are already set.
        target.verifyChatPlayer = Utils.findRequiredViewAsType(source, R.id.verify_chat_player, "field 'verifyChatPlayer'", NiceVideoPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyChatActivity target = this.target;
        // Prevents a second unbind from running on an already-cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding drops its reference to the activity first.
        this.target = null;

        target.bar = null;
        target.verifyChatHead = null;
        target.verifyChatSex = null;
        target.verifyChatName = null;
        target.verifyChatCity = null;
        target.verifyChatAge = null;
        target.verifyChatCarrer = null;
        target.verifyChatGuanzhu = null;
        target.verifyChatQuestion1 = null;
        target.verifyChatCut1 = null;
        target.verifyChatEidt1 = null;
        target.verifyChatAdplay1 = null;
        target.verifyChatQuestion2 = null;
        target.verifyChatCut2 = null;
        target.verifyChatEidt2 = null;
        target.verifyChatAdplay2 = null;
        target.verifyChatUnlock = null;
        target.verifyChatPlayer = null;

        // The anonymous listeners capture the final target, so removing them stops these views
        // from keeping the activity reachable.
        verifyChatHeadView.setOnClickListener(null);
        verifyChatHeadView = null;
        verifyChatGuanzhuView.setOnClickListener(null);
        verifyChatGuanzhuView = null;
        verifyChatCut1View.setOnClickListener(null);
        verifyChatCut1View = null;
        verifyChatCut2View.setOnClickListener(null);
        verifyChatCut2View = null;
        // The unlock listener is removed last; after this, none of the five views calls into the
        // activity.
        verifyChatUnlockView.setOnClickListener(null);
        verifyChatUnlockView = null;
    }
}
