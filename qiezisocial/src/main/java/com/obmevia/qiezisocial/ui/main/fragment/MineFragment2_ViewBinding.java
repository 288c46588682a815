/*
 * Binds the views of a MineFragment2 layout to the fragment's fields and routes clicks on ten of
 * those views to the fragment's onViewClicked method. The constructor looks up every view by id in
 * the given source view, assigns most of them to fields of the target, and keeps its own reference
 * to each clickable view. unbind reverses this. It clears the fragment's fields, then detaches and
 * forgets each click listener. The constructor must run before unbind, and unbind may run only
 * once per instance.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.image.RoundRectImageView;

/**
 * One instance serves one fragment view; a new binding is needed each time the fragment's view is
 * recreated.
 */
public class MineFragment2_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind uses null here to detect a second
     * call.
     */
    private MineFragment2 target;

    /**
     * Each clickable view is kept here so unbind can remove its listener. For sp_setting,
     * sp_setinfo and sp_return this binding holds the only reference, because the fragment has no
     * field for them.
     */
    private View spLvView;
    private View spAlbum1View;
    private View spAlbum2View;
    private View spAlbumTakephotoView;
    private View spGoalGpView;
    private View spSignGpView;
    private View spLabelGpView;
    private View spSettingView;
    private View spSetinfoView;
    private View spReturnView;

    @UiThread
    public MineFragment2_ViewBinding(final MineFragment2 target, View source) {
        this.target = target;

        View view;
        target.spHead = Utils.findRequiredViewAsType(source, R.id.sp_head, "field 'spHead'", CircleImageView.class);
        target.spSex = Utils.findRequiredViewAsType(source, R.id.sp_sex, "field 'spSex'", ImageView.class);
        target.spNick = Utils.findRequiredViewAsType(source, R.id.sp_nick, "field 'spNick'", QzTextView.class);
        // The view is found once and reused for both the field cast and the listener. This ensures
        // the field and the click target are the same object.
        view = Utils.findRequiredView(source, R.id.sp_lv, "field 'spLv' and method 'onViewClicked'");
        target.spLv = Utils.castView(view, R.id.sp_lv, "field 'spLv'", QzTextView.class);
        spLvView = view;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still pending on the main thread, so rapid double taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All ten listeners call the same method, so the fragment has to tell the sources
                // apart by the id of v.
                target.onViewClicked(v);
            }
        });
        target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", QzTextView.class);
        target.spAge = Utils.findRequiredViewAsType(source, R.id.sp_age, "field 'spAge'", QzTextView.class);
        target.spCareer = Utils.findRequiredViewAsType(source, R.id.sp_career, "field 'spCareer'", QzTextView.class);
        target.spId = Utils.findRequiredViewAsType(source, R.id.sp_id, "field 'spId'", QzTextView.class);
        target.spGoal = Utils.findRequiredViewAsType(source, R.id.sp_goal, "field 'spGoal'", QzTextView.class);
        target.spSign = Utils.findRequiredViewAsType(source, R.id.sp_sign, "field 'spSign'", QzTextView.class);
        target.spLabel = Utils.findRequiredViewAsType(source, R.id.sp_label, "field 'spLabel'", QzTextView.class);
        target.spAlbumLabel = Utils.findRequiredViewAsType(source, R.id.sp_album_label, "field 'spAlbumLabel'", QzTextView.class);
        view = Utils.findRequiredView(source, R.id.sp_album1, "field 'spAlbum1' and method 'onViewClicked'");
        target.spAlbum1 = Utils.castView(view, R.id.sp_album1, "field 'spAlbum1'", RoundRectImageView.class);
        spAlbum1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_album2, "field 'spAlbum2' and method 'onViewClicked'");
        target.spAlbum2 = Utils.castView(view, R.id.sp_album2, "field 'spAlbum2'", RoundRectImageView.class);
        spAlbum2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.spAlbumHint = Utils.findRequiredViewAsType(source, R.id.sp_album_hint, "field 'spAlbumHint'", QzTextView.class);
        // Bound as a plain View with no cast, so any view class is accepted for this id.
        target.spAlbumWeight = Utils.findRequiredView(source, R.id.sp_album_weight, "field 'spAlbumWeight'");
        view = Utils.findRequiredView(source, R.id.sp_album_takephoto, "field 'spAlbumTakephoto' and method 'onViewClicked'");
        target.spAlbumTakephoto = Utils.castView(view, R.id.sp_album_takephoto, "field 'spAlbumTakephoto'", ImageView.class);
        spAlbumTakephotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These layout and paging views are bound without listeners; clicks on them never reach
        // onViewClicked through this class.
        target.mineSpaceTop = Utils.findRequiredViewAsType(source, R.id.mine_space_top, "field 'mineSpaceTop'", LinearLayout.class);
        target.mineRoot = Utils.findRequiredViewAsType(source, R.id.mine_root, "field 'mineRoot'", FrameLayout.class);
        target.mineTab = Utils.findRequiredViewAsType(source, R.id.mine_tab, "field 'mineTab'", TabLayout.class);
        target.mineVp = Utils.findRequiredViewAsType(source, R.id.mine_vp, "field 'mineVp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.sp_goal_gp, "field 'spGoalGp' and method 'onViewClicked'");
        target.spGoalGp = Utils.castView(view, R.id.sp_goal_gp, "field 'spGoalGp'", LinearLayout.class);
        spGoalGpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_sign_gp, "field 'spSignGp' and method 'onViewClicked'");
        target.spSignGp = Utils.castView(view, R.id.sp_sign_gp, "field 'spSignGp'", RelativeLayout.class);
        spSignGpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_label_gp, "field 'spLabelGp' and method 'onViewClicked'");
        target.spLabelGp = Utils.castView(view, R.id.sp_label_gp, "field 'spLabelGp'", RelativeLayout.class);
        spLabelGpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", CoordinatorLayout.class);
        // Only the click is bound here. The description names just the method because no fragment
        // field receives this view.
        view = Utils.findRequiredView(source, R.id.sp_setting, "method 'onViewClicked'");
        spSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_setinfo, "method 'onViewClicked'");
        spSetinfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sp_return, "method 'onViewClicked'");
        spReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Must be called at most once, after the constructor. A subclass overriding it has to call
     * this version, as the CallSuper annotation requires.
     */
    @Override
    @CallSuper
    public void unbind() {
        MineFragment2 target = this.target;
        // A repeated unbind fails here with an exception rather than silently nulling fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its fragment reference first, so the binding itself no longer keeps
        // the fragment reachable.
        this.target = null;

        // Clearing every field the constructor set lets the old view tree be collected after the
        // fragment's view is destroyed. Code in the fragment that reads these fields after unbind
        // will see null.
        target.spHead = null;
        target.spSex = null;
        target.spNick = null;
        target.spLv = null;
        target.spCity = null;
        target.spAge = null;
        target.spCareer = null;
        target.spId = null;
        target.spGoal = null;
        target.spSign = null;
        target.spLabel = null;
        target.spAlbumLabel = null;
        target.spAlbum1 = null;
        target.spAlbum2 = null;
        target.spAlbumHint = null;
        target.spAlbumWeight = null;
        target.spAlbumTakephoto = null;
        target.mineSpaceTop = null;
        target.mineRoot = null;
        target.mineTab = null;
        target.mineVp = null;
        target.spGoalGp = null;
        target.spSignGp = null;
        target.spLabelGp = null;
        target.rootView = null;

        // Each anonymous listener captures the fragment. Removing it stops the views from keeping
        // the fragment alive and stops late clicks from reaching a fragment whose fields are
        // already null.
        spLvView.setOnClickListener(null);
        spLvView = null;
        spAlbum1View.setOnClickListener(null);
        spAlbum1View = null;
        spAlbum2View.setOnClickListener(null);
        spAlbum2View = null;
        spAlbumTakephotoView.setOnClickListener(null);
        spAlbumTakephotoView = null;
        spGoalGpView.setOnClickListener(null);
        spGoalGpView = null;
        spSignGpView.setOnClickListener(null);
        spSignGpView = null;
        spLabelGpView.setOnClickListener(null);
        spLabelGpView = null;
        // These three views have no fragment field, so this is the only place their listeners are
        // removed.
        spSettingView.setOnClickListener(null);
        spSettingView = null;
        spSetinfoView.setOnClickListener(null);
        spSetinfoView = null;
        // After the last listener is removed, no reference from this binding remains to either the
        // fragment or any of its views.
        spReturnView.setOnClickListener(null);
        spReturnView = null;
    }
}
