/*
 * Connects a SpaceFragment's layout to its view fields and click handling. The constructor looks
 * up each view by id under source and stores it in the matching field of target. For ten clickable
 * views it also keeps the view here and sets a debouncing listener that forwards the click to
 * target.onViewClicked. unbind undoes this in reverse: it nulls every target field, then removes
 * each stored listener. Construct once after the layout exists and call unbind at most once,
 * because a second call throws.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;
import com.zhouwei.mzbanner.MZBannerView;

public class SpaceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. A null value marks the bindings as cleared, which unbind
   * checks before doing anything.
   */
  private SpaceFragment target;

  /**
   * Like the nine View fields below it, holds a clickable view only so unbind can remove its
   * listener after target's own field has been nulled.
   */
  private View spSignView;

  private View spXqAddView;

  private View spTakePhotoView;

  private View mineVisitorGpView;

  private View mineDtGpView;

  private View mineEditGpView;

  private View mineSettingGpView;

  private View mineQsGpView;

  private View spAlbumView;

  private View spLvView;

  /**
   * Must run on the UI thread. Every id must exist under source with the expected type, or the
   * lookup throws and names the field from the description string, so a layout missing any of
   * these views fails here rather than later.
   */
  @UiThread
  public SpaceFragment_ViewBinding(final SpaceFragment target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, so one lookup feeds the typed field, the
    // stored View field and the listener.
    View view;
    target.mineHead = Utils.findRequiredViewAsType(source, R.id.sp_head, "field 'mineHead'", CircleImageView.class);
    target.mineSex = Utils.findRequiredViewAsType(source, R.id.sp_sex, "field 'mineSex'", ImageView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.mineNick = Utils.findRequiredViewAsType(source, R.id.sp_nick, "field 'mineNick'", TextView.class);
    target.mineAccount = Utils.findRequiredViewAsType(source, R.id.sp_account, "field 'mineAccount'", TextView.class);
    // Clickable views are found untyped first and then cast, because the same object is needed
    // both as the typed field and as the plain View that gets the listener. A wrong widget type
    // makes castView throw.
    view = Utils.findRequiredView(source, R.id.sp_sgin, "field 'spSign' and method 'onViewClicked'");
    target.spSign = Utils.castView(view, R.id.sp_sgin, "field 'spSign'", EditText.class);
    spSignView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession after one is
    // handled. All ten listeners call the same onViewClicked with the tapped view, so the fragment
    // must tell them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter captured by the listener. unbind removes the
        // listener so this call cannot run against fields that have already been nulled.
        target.onViewClicked(p0);
      }
    });
    target.spCity = Utils.findRequiredViewAsType(source, R.id.sp_city, "field 'spCity'", TextView.class);
    target.spAge = Utils.findRequiredViewAsType(source, R.id.sp_age, "field 'spAge'", TextView.class);
    target.spCareer = Utils.findRequiredViewAsType(source, R.id.sp_career, "field 'spCareer'", TextView.class);
    target.spXqLable = Utils.findRequiredViewAsType(source, R.id.sp_xq_lable, "field 'spXqLable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_xq_set, "field 'spXqAdd' and method 'onViewClicked'");
    target.spXqAdd = Utils.castView(view, R.id.sp_xq_set, "field 'spXqAdd'", TextView.class);
    spXqAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Six required text views, bound in order from sp_xq1 to sp_xq6.
    target.spXq1 = Utils.findRequiredViewAsType(source, R.id.sp_xq1, "field 'spXq1'", TextView.class);
    target.spXq2 = Utils.findRequiredViewAsType(source, R.id.sp_xq2, "field 'spXq2'", TextView.class);
    target.spXq3 = Utils.findRequiredViewAsType(source, R.id.sp_xq3, "field 'spXq3'", TextView.class);
    target.spXq4 = Utils.findRequiredViewAsType(source, R.id.sp_xq4, "field 'spXq4'", TextView.class);
    target.spXq5 = Utils.findRequiredViewAsType(source, R.id.sp_xq5, "field 'spXq5'", TextView.class);
    target.spXq6 = Utils.findRequiredViewAsType(source, R.id.sp_xq6, "field 'spXq6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_take_photo, "field 'spTakePhoto' and method 'onViewClicked'");
    target.spTakePhoto = Utils.castView(view, R.id.sp_take_photo, "field 'spTakePhoto'", ImageView.class);
    spTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Four required circular image views for the visitor row, followed by the clickable group that
    // contains them.
    target.mineVisitorImg1 = Utils.findRequiredViewAsType(source, R.id.mine_visitor_img1, "field 'mineVisitorImg1'", CircleImageView.class);
    target.mineVisitorImg2 = Utils.findRequiredViewAsType(source, R.id.mine_visitor_img2, "field 'mineVisitorImg2'", CircleImageView.class);
    target.mineVisitorImg3 = Utils.findRequiredViewAsType(source, R.id.mine_visitor_img3, "field 'mineVisitorImg3'", CircleImageView.class);
    target.mineVisitorImg4 = Utils.findRequiredViewAsType(source, R.id.mine_visitor_img4, "field 'mineVisitorImg4'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.mine_visitor_gp, "field 'mineVisitorGp' and method 'onViewClicked'");
    target.mineVisitorGp = Utils.castView(view, R.id.mine_visitor_gp, "field 'mineVisitorGp'", LinearLayout.class);
    mineVisitorGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The next four groups follow the same clickable pattern: find, cast to LinearLayout, store,
    // and attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.mine_dt_gp, "field 'mineDtGp' and method 'onViewClicked'");
    target.mineDtGp = Utils.castView(view, R.id.mine_dt_gp, "field 'mineDtGp'", LinearLayout.class);
    mineDtGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_edit_gp, "field 'mineEditGp' and method 'onViewClicked'");
    target.mineEditGp = Utils.castView(view, R.id.mine_edit_gp, "field 'mineEditGp'", LinearLayout.class);
    mineEditGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting_gp, "field 'mineSettingGp' and method 'onViewClicked'");
    target.mineSettingGp = Utils.castView(view, R.id.mine_setting_gp, "field 'mineSettingGp'", LinearLayout.class);
    mineSettingGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_qs_gp, "field 'mineQsGp' and method 'onViewClicked'");
    target.mineQsGp = Utils.castView(view, R.id.mine_qs_gp, "field 'mineQsGp'", LinearLayout.class);
    mineQsGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.spInfoLabel = Utils.findRequiredViewAsType(source, R.id.sp_info_label, "field 'spInfoLabel'", TextView.class);
    target.spFindTagLabel = Utils.findRequiredViewAsType(source, R.id.sp_findTag_label, "field 'spFindTagLabel'", TextView.class);
    target.spFindTag = Utils.findRequiredViewAsType(source, R.id.sp_findTag, "field 'spFindTag'", TextView.class);
    // The scroll container is bound like any other required view. It has no listener.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.sp_album, "field 'spAlbum' and method 'onViewClicked'");
    target.spAlbum = Utils.castView(view, R.id.sp_album, "field 'spAlbum'", TextView.class);
    spAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_lv, "field 'spLv' and method 'onViewClicked'");
    target.spLv = Utils.castView(view, R.id.sp_lv, "field 'spLv'", TextView.class);
    spLvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last, so the fragment can rely on the banner only after every earlier lookup has
    // succeeded.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.sp_banner, "field 'bannerView'", MZBannerView.class);
  }

  /**
   * Subclasses that override this must call it, or the fields and listeners here stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    SpaceFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must ensure a single call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so even a partly finished unbind is not run twice.
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding them. Any access
    // after this point yields null.
    target.mineHead = null;
    target.mineSex = null;
    target.bar = null;
    target.mineNick = null;
    target.mineAccount = null;
    target.spSign = null;
    target.spCity = null;
    target.spAge = null;
    target.spCareer = null;
    target.spXqLable = null;
    target.spXqAdd = null;
    target.spXq1 = null;
    target.spXq2 = null;
    target.spXq3 = null;
    target.spXq4 = null;
    target.spXq5 = null;
    target.spXq6 = null;
    target.spTakePhoto = null;
    target.mineVisitorImg1 = null;
    target.mineVisitorImg2 = null;
    target.mineVisitorImg3 = null;
    target.mineVisitorImg4 = null;
    target.mineVisitorGp = null;
    target.mineDtGp = null;
    target.mineEditGp = null;
    target.mineSettingGp = null;
    target.mineQsGp = null;
    target.spInfoLabel = null;
    target.spFindTagLabel = null;
    target.spFindTag = null;
    target.rootView = null;
    target.spAlbum = null;
    target.spLv = null;
    target.bannerView = null;

    // Each listener is detached before its reference is dropped. Otherwise the view would keep a
    // listener that still points at target.
    spSignView.setOnClickListener(null);
    spSignView = null;
    spXqAddView.setOnClickListener(null);
    spXqAddView = null;
    spTakePhotoView.setOnClickListener(null);
    spTakePhotoView = null;
    mineVisitorGpView.setOnClickListener(null);
    mineVisitorGpView = null;
    mineDtGpView.setOnClickListener(null);
    mineDtGpView = null;
    mineEditGpView.setOnClickListener(null);
    mineEditGpView = null;
    mineSettingGpView.setOnClickListener(null);
    mineSettingGpView = null;
    mineQsGpView.setOnClickListener(null);
    mineQsGpView = null;
    spAlbumView.setOnClickListener(null);
    spAlbumView = null;
    spLvView.setOnClickListener(null);
    spLvView = null;
  }
}
