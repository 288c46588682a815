/*
 * Binds an OthersSpaceActivity's view fields to views found under a root view, and routes clicks
 * on six of those views to the activity's onViewClicked. The constructor looks up each view by id,
 * assigns it to the matching activity field and, for clickable ones, also keeps the view in a
 * private field here. unbind undoes this: it drops the target, nulls every activity field the
 * constructor set, then detaches and forgets the six listeners. Every lookup is required, so a
 * missing id or a view of the wrong class makes construction fail instead of leaving a null field.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;

public class OthersSpaceActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks this binding as already
     * released.
     */
    private OthersSpaceActivity target;

    /**
     * These six fields hold the views that received click listeners, so unbind can detach them
     * later; views bound without a listener are not kept here.
     */
    private View view2131820965;
    private View view2131820968;
    private View view2131820964;
    private View view2131821786;
    private View view2131820972;
    private View view2131820974;

    @UiThread
    public OthersSpaceActivity_ViewBinding(OthersSpaceActivity target) {
        // Uses the window's decor view as the search root, so any id in the activity's whole view
        // hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OthersSpaceActivity_ViewBinding(final OthersSpaceActivity target, View source) {
        this.target = target;

        View view;
        // The string names the field only for the error message that is thrown when the id is
        // absent or the view is not of the requested class.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsing = Utils.findRequiredViewAsType(source, R.id.main_collapsing, "field 'collapsing'", CollapsingToolbarLayout.class);
        target.appbar = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'appbar'", AppBarLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.spTitle = Utils.findRequiredViewAsType(source, R.id.sp_title, "field 'spTitle'", TextView.class);
        target.tabViewImg = Utils.findRequiredViewAsType(source, R.id.tab_view_img, "field 'tabViewImg'", ImageView.class);
        target.tabViewTxt = Utils.findRequiredViewAsType(source, R.id.tab_view_txt, "field 'tabViewTxt'", QzTextView.class);
        // Clickable views are fetched once untyped, then cast, so the same instance gets both the
        // typed field and the listener.
        view = Utils.findRequiredView(source, R.id.tab_view, "field 'tabView' and method 'onViewClicked'");
        target.tabView = Utils.castView(view, R.id.tab_view, "field 'tabView'", LinearLayout.class);
        view2131820965 = view;
        // The debouncing listener filters rapid repeated clicks before calling doClick, so a
        // double tap does not trigger onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six listeners call the same handler, so onViewClicked must tell the views
                // apart by the clicked view's id.
                target.onViewClicked(v);
            }
        });
        target.tabViewImg1 = Utils.findRequiredViewAsType(source, R.id.tab_view_img1, "field 'tabViewImg1'", ImageView.class);
        target.tabViewTxt1 = Utils.findRequiredViewAsType(source, R.id.tab_view_txt1, "field 'tabViewTxt1'", QzTextView.class);
        view = Utils.findRequiredView(source, R.id.tab_view1, "field 'tabView1' and method 'onViewClicked'");
        target.tabView1 = Utils.castView(view, R.id.tab_view1, "field 'tabView1'", LinearLayout.class);
        view2131820968 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.spHead = Utils.findRequiredViewAsType(source, R.id.sp_head, "field 'spHead'", CircleImageView.class);
        target.spSex = Utils.findRequiredViewAsType(source, R.id.sp_sex, "field 'spSex'", ImageView.class);
        target.spNick = Utils.findRequiredViewAsType(source, R.id.sp_nick, "field 'spNick'", QzTextView.class);
        view = Utils.findRequiredView(source, R.id.sp_lv, "field 'spLv' and method 'onViewClicked'");
        target.spLv = Utils.castView(view, R.id.sp_lv, "field 'spLv'", QzTextView.class);
        view2131821786 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.spAccount = Utils.findRequiredViewAsType(source, R.id.sp_id, "field 'spAccount'", QzTextView.class);
        target.spSgin = Utils.findRequiredViewAsType(source, R.id.sp_sign, "field 'spSgin'", QzTextView.class);
        target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", QzTextView.class);
        target.spAge = Utils.findRequiredViewAsType(source, R.id.sp_age, "field 'spAge'", QzTextView.class);
        target.spCareer = Utils.findRequiredViewAsType(source, R.id.sp_career, "field 'spCareer'", QzTextView.class);
        target.spLabel = Utils.findRequiredViewAsType(source, R.id.sp_label, "field 'spLabel'", QzTextView.class);
        // The field name and the id differ here; binding goes by R.id.sp_goal alone.
        target.spFindTag = Utils.findRequiredViewAsType(source, R.id.sp_goal, "field 'spFindTag'", QzTextView.class);
        target.spAlbumLabel = Utils.findRequiredViewAsType(source, R.id.sp_album_label, "field 'spAlbumLabel'", QzTextView.class);
        target.spAlbumRy = Utils.findRequiredViewAsType(source, R.id.sp_album_ry, "field 'spAlbumRy'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.sp_return, "field 'spReturn' and method 'onViewClicked'");
        target.spReturn = Utils.castView(view, R.id.sp_return, "field 'spReturn'", ImageView.class);
        view2131820964 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.sp_add2, "field 'spadd2' and method 'onViewClicked'");
        target.spadd2 = Utils.castView(view, R.id.sp_add2, "field 'spadd2'", FrameLayout.class);
        view2131820972 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Kept as a plain View with no cast and no listener, so any view type under this id is
        // accepted.
        target.addTag = Utils.findRequiredView(source, R.id.sp_add_tag, "field 'addTag'");

        view = Utils.findRequiredView(source, R.id.sp_chat2, "field 'spChat2' and method 'onViewClicked'");
        target.spChat2 = Utils.castView(view, R.id.sp_chat2, "field 'spChat2'", FrameLayout.class);
        view2131820974 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound by type only, with no listener, so unbind nulls this field but has no listener
        // entry to clear.
        target.spChat2Tv = Utils.findRequiredViewAsType(source, R.id.sp_chat2_txt, "field 'spChat2Tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OthersSpaceActivity target = this.target;
        // A second call finds target already null and throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so the binding drops the activity even if a later
        // step throws.
        this.target = null;

        // Nulling each field stops the activity from keeping references to views that belong to a
        // torn-down layout.
        target.toolbar = null;
        target.collapsing = null;
        target.appbar = null;
        target.viewpager = null;
        target.spTitle = null;
        target.tabViewImg = null;
        target.tabViewTxt = null;
        target.tabView = null;
        target.tabViewImg1 = null;
        target.tabViewTxt1 = null;
        target.tabView1 = null;
        target.spHead = null;
        target.spSex = null;
        target.spNick = null;
        target.spLv = null;
        target.spAccount = null;
        target.spSgin = null;
        target.spCity = null;
        target.spAge = null;
        target.spCareer = null;
        target.spLabel = null;
        target.spFindTag = null;
        target.spAlbumLabel = null;
        target.spAlbumRy = null;
        target.spReturn = null;
        target.spadd2 = null;
        target.addTag = null;
        target.spChat2 = null;
        target.spChat2Tv = null;

        // Each anonymous listener captures the target activity, so removing it breaks the
        // reference from the view back to the activity.
        view2131820965.setOnClickListener(null);
        view2131820965 = null;
        view2131820968.setOnClickListener(null);
        view2131820968 = null;
        view2131821786.setOnClickListener(null);
        view2131821786 = null;
        view2131820964.setOnClickListener(null);
        view2131820964 = null;
        view2131820972.setOnClickListener(null);
        view2131820972 = null;
        view2131820974.setOnClickListener(null);
        // After this line the binding holds no views and no activity, and any further unbind call
        // throws.
        view2131820974 = null;
    }
}
