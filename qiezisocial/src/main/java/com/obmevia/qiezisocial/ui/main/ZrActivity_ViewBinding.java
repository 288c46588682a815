/*
 * Binds nineteen views of ZrActivity to its fields. Six of them (restart, album, take photo,
 * cancel, confirm, rank) also get a click listener that calls the activity's single onViewClicked.
 * Each of those six views is also kept in a field here, so unbind can detach the listeners after
 * the activity's fields are nulled.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.ZrScannerView;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;

public class ZrActivity_ViewBinding implements Unbinder {
  private ZrActivity target;

  /**
   * These six are needed only in unbind, to remove the click listeners once the matching target
   * fields are already null.
   */
  private View viewRestart;
  private View viewAlbum;
  private View viewTakePhoto;
  private View viewCancel;
  private View viewConfirm;
  private View viewRank;

  @UiThread
  public ZrActivity_ViewBinding(ZrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  @UiThread
  public ZrActivity_ViewBinding(final ZrActivity target, View source) {
    this.target = target;

    View view;
    target.zrScanner = Utils.findRequiredViewAsType(source, R.id.zr_scanner, "field 'zrScanner'", ZrScannerView.class);
    target.scannerToolbarAlbum = Utils.findRequiredViewAsType(source, R.id.scanner_toolbar_album, "field 'scannerToolbarAlbum'", ImageView.class);
    target.scannerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.scanner_toolbar_title, "field 'scannerToolbarTitle'", TextView.class);
    target.scannerToolbarBack = Utils.findRequiredViewAsType(source, R.id.scanner_toolbar_back, "field 'scannerToolbarBack'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.zrSurfaceView = Utils.findRequiredViewAsType(source, R.id.zr_surfaceView, "field 'zrSurfaceView'", CameraSurfaceView.class);
    target.zrGlsurfaceView = Utils.findRequiredViewAsType(source, R.id.zr_glsurfaceView, "field 'zrGlsurfaceView'", CameraGLSurfaceView.class);
    target.zrScannerHint = Utils.findRequiredViewAsType(source, R.id.zr_scanner_hint, "field 'zrScannerHint'", QzTextView.class);
    // The view is found first and cast separately, so the same reference serves the field, the
    // saved listener view and the listener. The description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.zr_restart, "field 'zrRestart' and method 'onViewClicked'");
    target.zrRestart = Utils.castView(view, R.id.zr_restart, "field 'zrRestart'", TextView.class);
    viewRestart = view;
    // A debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not call onViewClicked twice. The clicked view is passed on, which is the
    // only way the shared handler can tell the six apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zr_album, "field 'zrAlbum' and method 'onViewClicked'");
    target.zrAlbum = Utils.castView(view, R.id.zr_album, "field 'zrAlbum'", ImageView.class);
    viewAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imgPreview and the other views bound without a listener are only looked up.
    // scannerToolbarAlbum and switchLight get no click handling here.
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'imgPreview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_takephoto, "field 'imgTakephoto' and method 'onViewClicked'");
    target.imgTakephoto = Utils.castView(view, R.id.img_takephoto, "field 'imgTakephoto'", ImageView.class);
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_cancel, "field 'imgCancel' and method 'onViewClicked'");
    target.imgCancel = Utils.castView(view, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_confirm, "field 'imgConfirm' and method 'onViewClicked'");
    target.imgConfirm = Utils.castView(view, R.id.img_confirm, "field 'imgConfirm'", ImageView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hintFirst = Utils.findRequiredViewAsType(source, R.id.hint_first, "field 'hintFirst'", QzTextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
    target.albumPreview = Utils.findRequiredViewAsType(source, R.id.zr_album_preview, "field 'albumPreview'", ImageView.class);
    target.switchLight = Utils.findRequiredViewAsType(source, R.id.switch_light, "field 'switchLight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.zr_rank, "field 'zrRank' and method 'onViewClicked'");
    target.zrRank = Utils.castView(view, R.id.zr_rank, "field 'zrRank'", ImageView.class);
    viewRank = view;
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
    ZrActivity target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zrScanner = null;
    target.scannerToolbarAlbum = null;
    target.scannerToolbarTitle = null;
    target.scannerToolbarBack = null;
    target.toolbar = null;
    target.zrSurfaceView = null;
    target.zrGlsurfaceView = null;
    target.zrScannerHint = null;
    target.zrRestart = null;
    target.zrAlbum = null;
    target.imgPreview = null;
    target.imgTakephoto = null;
    target.imgCancel = null;
    target.imgConfirm = null;
    target.hintFirst = null;
    target.rootView = null;
    target.albumPreview = null;
    target.switchLight = null;
    target.zrRank = null;

    // Removing the listeners drops their captured reference to the activity, so the views no
    // longer keep it reachable.
    viewRestart.setOnClickListener(null);
    viewRestart = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewRank.setOnClickListener(null);
    viewRank = null;
  }
}
