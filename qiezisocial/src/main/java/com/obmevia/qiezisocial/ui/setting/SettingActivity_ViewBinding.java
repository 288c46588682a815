/*
 * Binds the settings screen for Butter Knife by looking up the top bar, the account and phone
 * labels and the phone row in the given root view and storing them in the activity's fields. It
 * also attaches a debouncing click listener to nine rows, and each forwards the tapped view to the
 * activity's single onViewClicked handler, which tells the rows apart by view. Each clickable view
 * is also kept in a private field so that unbind can detach its listener later. unbind works once
 * after construction and throws on a second call.
 */
package com.obmevia.qiezisocial.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, where setting it to null marks the bindings as cleared.
   */
  private SettingActivity target;

  /**
   * Each clickable view is kept here only so that unbind can remove its listener.
   */
  private View view2131821146;
  private View view2131821145;
  private View view2131821142;
  private View view2131821149;
  private View view2131821150;
  private View view2131821151;
  private View view2131821147;
  private View view2131821148;
  private View view2131821144;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, and the
    // string names the field in that error.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
    target.settingAccount = Utils.findRequiredViewAsType(source, R.id.setting_account, "field 'settingAccount'", TextView.class);
    target.settingPhone = Utils.findRequiredViewAsType(source, R.id.setting_phone, "field 'settingPhone'", TextView.class);
    // The phone row is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.setting_phone_gp, "field 'settIngPhoneGp' and method 'onViewClicked'");
    target.settIngPhoneGp = Utils.castView(view, R.id.setting_phone_gp, "field 'settIngPhoneGp'", LinearLayout.class);
    view2131821142 = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Rows that are bound only for clicks get no activity field, just the stored view reference.
    view = Utils.findRequiredView(source, R.id.setting_blacklist, "method 'onViewClicked'");
    view2131821146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_clear, "method 'onViewClicked'");
    view2131821145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_check, "method 'onViewClicked'");
    view2131821149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_aboutus, "method 'onViewClicked'");
    view2131821150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'onViewClicked'");
    view2131821151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_agreement, "method 'onViewClicked'");
    view2131821147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy, "method 'onViewClicked'");
    view2131821148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_modify_spacebg, "method 'onViewClicked'");
    view2131821144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind fails here instead of running into the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.settingAccount = null;
    target.settingPhone = null;
    target.settIngPhoneGp = null;

    // Removing the listeners releases the anonymous classes, which each hold a reference to the
    // activity.
    view2131821142.setOnClickListener(null);
    view2131821142 = null;
    view2131821146.setOnClickListener(null);
    view2131821146 = null;
    view2131821145.setOnClickListener(null);
    view2131821145 = null;
    view2131821149.setOnClickListener(null);
    view2131821149 = null;
    view2131821150.setOnClickListener(null);
    view2131821150 = null;
    view2131821151.setOnClickListener(null);
    view2131821151 = null;
    view2131821147.setOnClickListener(null);
    view2131821147 = null;
    view2131821148.setOnClickListener(null);
    view2131821148 = null;
    view2131821144.setOnClickListener(null);
    view2131821144 = null;
  }
}
