/*
 * Binds the QR code screen's views to fields of MyQRCodeActivity and routes clicks on the two
 * share buttons to its onViewClicked; unbind undoes all of it. The one-argument constructor uses
 * the window's decor view as the root for every lookup. Each lookup throws an
 * IllegalStateException when the id is missing or the view has another type. unbind may run once
 * per binding, after which the activity's view fields are null and the share buttons have no
 * listener.
 */
package com.obmevia.qiezisocial.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.QzTextView;
import com.obmevia.qiezisocial.widget.image.CircleImageView;
import com.obmevia.qiezisocial.widget.topbar.Topbar;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
     */
    private MyQRCodeActivity target;
  /**
   * Keeps the first share button so unbind can remove the click listener set on it.
   */
  private View view2131821103;
  private View view2131821104;

    @UiThread
    public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
        // The content view must already be set, or the decor view holds none of these ids and the
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
      this.target = target;

      View view;
      target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", Topbar.class);
      target.qrHead = Utils.findRequiredViewAsType(source, R.id.qr_head, "field 'qrHead'", CircleImageView.class);
      target.qrSex = Utils.findRequiredViewAsType(source, R.id.qr_sex, "field 'qrSex'", ImageView.class);
      target.qrNick = Utils.findRequiredViewAsType(source, R.id.qr_nick, "field 'qrNick'", QzTextView.class);
      target.qrAccount = Utils.findRequiredViewAsType(source, R.id.qr_account, "field 'qrAccount'", QzTextView.class);
      target.qrAge = Utils.findRequiredViewAsType(source, R.id.qr_age, "field 'qrAge'", TextView.class);
      target.qrCity = Utils.findRequiredViewAsType(source, R.id.qr_city, "field 'qrCity'", TextView.class);
      target.qrCareers = Utils.findRequiredViewAsType(source, R.id.qr_careers, "field 'qrCareers'", TextView.class);
      target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
      // Looks the view up once, then casts it, so the same View both fills the field and gets the
      // listener.
      view = Utils.findRequiredView(source, R.id.qr_share_wx, "field 'qrShareWx' and method 'onViewClicked'");
      target.qrShareWx = Utils.castView(view, R.id.qr_share_wx, "field 'qrShareWx'", ImageView.class);
      view2131821103 = view;
      // The debouncing listener drops clicks that follow another one too quickly, so a fast double
      // tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      view = Utils.findRequiredView(source, R.id.qr_share_wxspace, "field 'qrShareWxspace' and method 'onViewClicked'");
      target.qrShareWxspace = Utils.castView(view, R.id.qr_share_wxspace, "field 'qrShareWxspace'", ImageView.class);
      view2131821104 = view;
      // Both share buttons call the same onViewClicked, which has to tell them apart by the id of
      // v.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
      target.inviteGp = Utils.findRequiredViewAsType(source, R.id.qr_invite_gp, "field 'inviteGp'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
      MyQRCodeActivity target = this.target;
      // A second call to unbind throws instead of clearing anything again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.bar = null;
      target.qrHead = null;
      target.qrSex = null;
      target.qrNick = null;
      target.qrAccount = null;
      target.qrAge = null;
      target.qrCity = null;
      target.qrCareers = null;
      target.qrCode = null;
      target.qrShareWx = null;
      target.qrShareWxspace = null;
      target.inviteGp = null;

      // Removing the listeners drops the anonymous classes that capture the activity.
      view2131821103.setOnClickListener(null);
      view2131821103 = null;
      view2131821104.setOnClickListener(null);
      view2131821104 = null;
    }
}
