/*
 * Binds the views of PersonInfoActivity's layout into the activity's fields and wires their click
 * handling, using ButterKnife's Unbinder contract. The constructor runs once per activity
 * instance. It looks up every view by resource id, casts it to the field's declared widget type,
 * and stores it on the target. Each clickable view is also kept in a private field of this class
 * and given a debouncing listener that forwards to the target's single onViewClicked(View).
 * unbind() must be called at most once; it nulls the target's view fields and detaches every
 * listener stored here.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

/**
 * Holds the activity and the clickable views between construction and unbind(), so the listeners
 * can be detached later without searching the layout again.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses a null value here as its marker that
   * bindings were already cleared.
   */
  private PersonInfoActivity target;

  /**
   * These View fields mirror only the clickable views, and their names follow the id rather than
   * the target field. They exist so unbind() can call setOnClickListener(null) on exactly the
   * views that got a listener.
   */
  private View pinfoSexGirlView;

  private View pinfoSexBoyView;

  private View pinfoSexGpView;

  private View shadeBgView;

  private View pinfoAlbumView;

  private View pinfoTokephotoView;

  private View pinfoHeadimgView;

  private View pinfoHeadimgGpView;

  private View pinfoSureView;

  private View pinfoPicView;

  private View pinfoPicAddView;

  private View findTagGpView;

  private View pinfoNickGpView;

  private View pinfoLabelSelect1View;

  private View pinfoLabelSelect2View;

  private View pinfoLabelSelect3View;

  /**
   * The group rows from here to pinfoLabelGpView get no field on the activity, so this class holds
   * the only reference to them outside the view tree.
   */
  private View pinfoCareerGpView;

  private View pinfoEduGpView;

  private View pinfoBirthGpView;

  private View pinfoHeightGpView;

  private View pinfoWeightGpView;

  private View pinfoLocationGpView;

  private View pinfoLabelGpView;

  /**
   * Convenience entry point that binds against the whole window. The activity's content view must
   * already be set, or the required lookups below find nothing and throw.
   */
  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts an explicit root so lookups can be scoped to any view tree. Each required lookup
   * throws if its id is absent, and each cast throws if the widget type differs. A failure part
   * way through leaves earlier fields and listeners already attached, because the steps run
   * strictly in source order.
   */
  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    // The top bar is only read by the activity, so it is found and cast in one call and no
    // listener is attached.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    // Reused scratch variable. Each clickable view passes through it so the same instance is
    // stored on the target, kept in a private field, and given a listener.
    View view;
    // The description string is used only in the exception message when the id is missing, naming
    // both the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.pinfo_sex_girl, "field 'pinfoSexGirl' and method 'onViewClicked'");
    // castView checks the found view against the declared type. Here that is RelativeLayout, while
    // the sex group below is a CircleRelativeLayout. A layout change that swaps the widget class
    // fails here rather than later at the use site.
    target.pinfoSexGirl = Utils.castView(view, R.id.pinfo_sex_girl, "field 'pinfoSexGirl'", RelativeLayout.class);
    // Kept so unbind() can remove this listener. The target field is nulled separately and cannot
    // serve that purpose.
    pinfoSexGirlView = view;
    // ButterKnife's DebouncingOnClickListener drops a second click delivered before its shared
    // enabled flag is reset on the main thread. Two quick taps, even on different bound views,
    // therefore cause one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this class forwards to this same method, passing the clicked view. The
        // activity must branch on the view's id to tell the 23 clickable views apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_sex_boy, "field 'pinfoSexBoy' and method 'onViewClicked'");
    target.pinfoSexBoy = Utils.castView(view, R.id.pinfo_sex_boy, "field 'pinfoSexBoy'", RelativeLayout.class);
    pinfoSexBoyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_sex_gp, "field 'pinfoSexGp' and method 'onViewClicked'");
    target.pinfoSexGp = Utils.castView(view, R.id.pinfo_sex_gp, "field 'pinfoSexGp'", CircleRelativeLayout.class);
    pinfoSexGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shade_bg, "field 'shadeBg' and method 'onViewClicked'");
    target.shadeBg = Utils.castView(view, R.id.shade_bg, "field 'shadeBg'", FrameLayout.class);
    shadeBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_album, "field 'pinfoAlbum' and method 'onViewClicked'");
    target.pinfoAlbum = Utils.castView(view, R.id.pinfo_album, "field 'pinfoAlbum'", RelativeLayout.class);
    pinfoAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_tokephoto, "field 'pinfoTokephoto' and method 'onViewClicked'");
    target.pinfoTokephoto = Utils.castView(view, R.id.pinfo_tokephoto, "field 'pinfoTokephoto'", RelativeLayout.class);
    pinfoTokephotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_headimg, "field 'pinfoHeadimg' and method 'onViewClicked'");
    target.pinfoHeadimg = Utils.castView(view, R.id.pinfo_headimg, "field 'pinfoHeadimg'", CircleImageView.class);
    pinfoHeadimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Overlay FrameLayouts such as this one are bound for the activity to show or hide, but they
    // get no listener. Only shade_bg, bound earlier, is clickable.
    target.shadeHeadimg = Utils.findRequiredViewAsType(source, R.id.shade_headimg, "field 'shadeHeadimg'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pinfo_headimg_gp, "field 'pinfoHeadimgGp' and method 'onViewClicked'");
    target.pinfoHeadimgGp = Utils.castView(view, R.id.pinfo_headimg_gp, "field 'pinfoHeadimgGp'", CircleRelativeLayout.class);
    pinfoHeadimgGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The nine shade overlays from here to shadeLabel are bound as plain fields. Their order has
    // no effect, since none depends on another.
    target.shadeEdu = Utils.findRequiredViewAsType(source, R.id.shade_edu, "field 'shadeEdu'", FrameLayout.class);
    target.shadeCareer = Utils.findRequiredViewAsType(source, R.id.shade_career, "field 'shadeCareer'", FrameLayout.class);
    target.shadeSex = Utils.findRequiredViewAsType(source, R.id.shade_sex, "field 'shadeSex'", FrameLayout.class);
    target.shadeNick = Utils.findRequiredViewAsType(source, R.id.shade_nick, "field 'shadeNick'", FrameLayout.class);
    target.shadeHeight = Utils.findRequiredViewAsType(source, R.id.shade_height, "field 'shadeHeight'", FrameLayout.class);
    target.shadeWeight = Utils.findRequiredViewAsType(source, R.id.shade_weight, "field 'shadeWeight'", FrameLayout.class);
    target.shadeBirth = Utils.findRequiredViewAsType(source, R.id.shade_birth, "field 'shadeBirth'", FrameLayout.class);
    target.shadePic = Utils.findRequiredViewAsType(source, R.id.shade_pic, "field 'shadePic'", FrameLayout.class);
    target.shadeLabel = Utils.findRequiredViewAsType(source, R.id.shade_label, "field 'shadeLabel'", FrameLayout.class);
    target.pinfoCareer = Utils.findRequiredViewAsType(source, R.id.pinfo_career, "field 'pinfoCareer'", TextView.class);
    target.hintLabel = Utils.findRequiredViewAsType(source, R.id.hint_label, "field 'hintLabel'", TextView.class);
    target.hintSex = Utils.findRequiredViewAsType(source, R.id.hint_sex, "field 'hintSex'", LinearLayout.class);
    target.pinfoSex = Utils.findRequiredViewAsType(source, R.id.pinfo_sex, "field 'pinfoSex'", ImageView.class);
    // The confirm button follows the same find, cast, store and listen sequence. Its clicks go
    // through the shared onViewClicked like the field rows, so the activity's id switch must
    // include it.
    view = Utils.findRequiredView(source, R.id.pinfo_sure, "field 'pinfoSure' and method 'onViewClicked'");
    target.pinfoSure = Utils.castView(view, R.id.pinfo_sure, "field 'pinfoSure'", TextView.class);
    pinfoSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pinfoEdu = Utils.findRequiredViewAsType(source, R.id.pinfo_edu, "field 'pinfoEdu'", TextView.class);
    target.pinfoNick = Utils.findRequiredViewAsType(source, R.id.pinfo_nick, "field 'pinfoNick'", TextView.class);
    target.pinfoHeight = Utils.findRequiredViewAsType(source, R.id.pinfo_height, "field 'pinfoHeight'", TextView.class);
    target.pinfoWeight = Utils.findRequiredViewAsType(source, R.id.pinfo_weight, "field 'pinfoWeight'", TextView.class);
    target.pinfoBirth = Utils.findRequiredViewAsType(source, R.id.pinfo_birth, "field 'pinfoBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pinfo_pic, "field 'pinfoPic' and method 'onViewClicked'");
    target.pinfoPic = Utils.castView(view, R.id.pinfo_pic, "field 'pinfoPic'", CircleImageView.class);
    pinfoPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hintPic = Utils.findRequiredViewAsType(source, R.id.hint_pic, "field 'hintPic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pinfo_pic_add, "field 'pinfoPicAdd' and method 'onViewClicked'");
    target.pinfoPicAdd = Utils.castView(view, R.id.pinfo_pic_add, "field 'pinfoPicAdd'", ImageView.class);
    pinfoPicAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id pinfo_findTag_gp is stored on the activity as pinfoFindTagGp but kept here as
    // findTagGpView. A rename must update the cast call, this class's field and the unbind line
    // together.
    view = Utils.findRequiredView(source, R.id.pinfo_findTag_gp, "field 'findTagGp' and method 'onViewClicked'");
    target.pinfoFindTagGp = Utils.castView(view, R.id.pinfo_findTag_gp, "field 'findTagGp'", CircleRelativeLayout.class);
    findTagGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pinfoLocation = Utils.findRequiredViewAsType(source, R.id.pinfo_location, "field 'pinfoLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pinfo_nick_gp, "field 'pinfoNickGp' and method 'onViewClicked'");
    target.pinfoNickGp = Utils.castView(view, R.id.pinfo_nick_gp, "field 'pinfoNickGp'", CircleRelativeLayout.class);
    pinfoNickGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pinfoLabel = Utils.findRequiredViewAsType(source, R.id.pinfo_label, "field 'pinfoLabel'", TextView.class);
    target.shadeLabelLabel = Utils.findRequiredViewAsType(source, R.id.shade_label_label, "field 'shadeLabelLabel'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pinfo_label_select1, "field 'pinfoLabelSelect1' and method 'onViewClicked'");
    target.pinfoLabelSelect1 = Utils.castView(view, R.id.pinfo_label_select1, "field 'pinfoLabelSelect1'", RelativeLayout.class);
    pinfoLabelSelect1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_label_select2, "field 'pinfoLabelSelect2' and method 'onViewClicked'");
    target.pinfoLabelSelect2 = Utils.castView(view, R.id.pinfo_label_select2, "field 'pinfoLabelSelect2'", RelativeLayout.class);
    pinfoLabelSelect2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_label_select3, "field 'pinfoLabelSelect3' and method 'onViewClicked'");
    target.pinfoLabelSelect3 = Utils.castView(view, R.id.pinfo_label_select3, "field 'pinfoLabelSelect3'", RelativeLayout.class);
    pinfoLabelSelect3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pinfoFindTag = Utils.findRequiredViewAsType(source, R.id.pinfo_findTag, "field 'pinfoFindTag'", TextView.class);
    // From here on, the group rows are looked up only to receive listeners. No cast is needed
    // because setOnClickListener exists on View, and nothing is written to the target.
    view = Utils.findRequiredView(source, R.id.pinfo_career_gp, "method 'onViewClicked'");
    pinfoCareerGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_edu_gp, "method 'onViewClicked'");
    pinfoEduGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_birth_gp, "method 'onViewClicked'");
    pinfoBirthGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_height_gp, "method 'onViewClicked'");
    pinfoHeightGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_weight_gp, "method 'onViewClicked'");
    pinfoWeightGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pinfo_location_gp, "method 'onViewClicked'");
    pinfoLocationGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last lookup. The constructor returns with all 23 listeners attached and all 41 target
    // fields set, unless an earlier lookup threw.
    view = Utils.findRequiredView(source, R.id.pinfo_label_gp, "method 'onViewClicked'");
    pinfoLabelGpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled immediately below but is still needed to clear
    // the activity's fields.
    PersonInfoActivity target = this.target;
    // A second unbind() call finds the field already null and fails fast. The first call's
    // clearing is not repeated, and the null view fields below are never dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step threw, a retry would hit the guard
    // above rather than run a partial unbind again.
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout. Code that runs after
    // unbind() and reads these fields sees null.
    target.bar = null;
    target.pinfoSexGirl = null;
    target.pinfoSexBoy = null;
    target.pinfoSexGp = null;
    target.shadeBg = null;
    target.pinfoAlbum = null;
    target.pinfoTokephoto = null;
    target.pinfoHeadimg = null;
    target.shadeHeadimg = null;
    target.pinfoHeadimgGp = null;
    target.shadeEdu = null;
    target.shadeCareer = null;
    target.shadeSex = null;
    target.shadeNick = null;
    target.shadeHeight = null;
    target.shadeWeight = null;
    target.shadeBirth = null;
    target.shadePic = null;
    target.shadeLabel = null;
    target.pinfoCareer = null;
    target.hintLabel = null;
    target.hintSex = null;
    target.pinfoSex = null;
    target.pinfoSure = null;
    target.pinfoEdu = null;
    target.pinfoNick = null;
    target.pinfoHeight = null;
    target.pinfoWeight = null;
    target.pinfoBirth = null;
    target.pinfoPic = null;
    target.hintPic = null;
    target.pinfoPicAdd = null;
    target.pinfoFindTagGp = null;
    target.pinfoLocation = null;
    target.pinfoNickGp = null;
    target.pinfoLabel = null;
    target.shadeLabelLabel = null;
    target.pinfoLabelSelect1 = null;
    target.pinfoLabelSelect2 = null;
    target.pinfoLabelSelect3 = null;
    target.pinfoFindTag = null;

    // Each anonymous listener captured the final target, so a view still holding its listener
    // would keep the activity reachable. Removing the listener and then nulling the stored view
    // breaks both links.
    pinfoSexGirlView.setOnClickListener(null);
    pinfoSexGirlView = null;
    pinfoSexBoyView.setOnClickListener(null);
    pinfoSexBoyView = null;
    pinfoSexGpView.setOnClickListener(null);
    pinfoSexGpView = null;
    shadeBgView.setOnClickListener(null);
    shadeBgView = null;
    pinfoAlbumView.setOnClickListener(null);
    pinfoAlbumView = null;
    pinfoTokephotoView.setOnClickListener(null);
    pinfoTokephotoView = null;
    pinfoHeadimgView.setOnClickListener(null);
    pinfoHeadimgView = null;
    pinfoHeadimgGpView.setOnClickListener(null);
    pinfoHeadimgGpView = null;
    pinfoSureView.setOnClickListener(null);
    pinfoSureView = null;
    pinfoPicView.setOnClickListener(null);
    pinfoPicView = null;
    pinfoPicAddView.setOnClickListener(null);
    pinfoPicAddView = null;
    findTagGpView.setOnClickListener(null);
    findTagGpView = null;
    pinfoNickGpView.setOnClickListener(null);
    pinfoNickGpView = null;
    pinfoLabelSelect1View.setOnClickListener(null);
    pinfoLabelSelect1View = null;
    pinfoLabelSelect2View.setOnClickListener(null);
    pinfoLabelSelect2View = null;
    pinfoLabelSelect3View.setOnClickListener(null);
    pinfoLabelSelect3View = null;
    // The group rows are detached here too, even though the activity never held them. Their
    // listeners capture the activity just like the others.
    pinfoCareerGpView.setOnClickListener(null);
    pinfoCareerGpView = null;
    pinfoEduGpView.setOnClickListener(null);
    pinfoEduGpView = null;
    pinfoBirthGpView.setOnClickListener(null);
    pinfoBirthGpView = null;
    pinfoHeightGpView.setOnClickListener(null);
    pinfoHeightGpView = null;
    pinfoWeightGpView.setOnClickListener(null);
    pinfoWeightGpView = null;
    pinfoLocationGpView.setOnClickListener(null);
    pinfoLocationGpView = null;
    // Last release. After this line every field of this object is null, and the instance has no
    // further use.
    pinfoLabelGpView.setOnClickListener(null);
    pinfoLabelGpView = null;
  }
}
