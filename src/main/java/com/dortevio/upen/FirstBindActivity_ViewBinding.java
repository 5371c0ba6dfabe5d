/*
 * Connects a FirstBindActivity to its layout. Three views go into the activity's fields. Three
 * buttons get debounced click listeners that all forward to target.onClicked: the cancellation
 * button, which is also stored in a field, and the QR and wifi bind buttons. unbind drops the
 * field references and listeners and throws on a second call.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FirstBindActivity_ViewBinding implements Unbinder {
  private FirstBindActivity target;

  private View btnCancellationView;

  private View qrBindBtnView;

  private View wifiBindBtnView;

  public FirstBindActivity_ViewBinding(FirstBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirstBindActivity_ViewBinding(final FirstBindActivity target, View source) {
    this.target = target;

    View view;
    // The cancellation button is both a field and a click source, so it is found once and then
    // type-checked by castView.
    view = Utils.findRequiredView(source, R.id.btn_cancellation, "field 'btnCancellation' and method 'onClicked'");
    target.btnCancellation = Utils.castView(view, R.id.btn_cancellation, "field 'btnCancellation'", Button.class);
    btnCancellationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // The toolbar title and back views are looked up by type only; no listener is attached here.
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarTitleView'", TextView.class);
    target.toolbarBackView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarBackView'", ImageView.class);
    // The QR and wifi bind buttons have no field in the activity, only a click listener, so just
    // this binding keeps their views, for unbind.
    view = Utils.findRequiredView(source, R.id.QR_bind_btn, "method 'onClicked'");
    qrBindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_bind_btn, "method 'onClicked'");
    wifiBindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FirstBindActivity target = this.target;
    // The target is cleared first, so any call after the first one fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancellation = null;
    target.toolbarTitleView = null;
    target.toolbarBackView = null;

    btnCancellationView.setOnClickListener(null);
    btnCancellationView = null;
    qrBindBtnView.setOnClickListener(null);
    qrBindBtnView = null;
    wifiBindBtnView.setOnClickListener(null);
    wifiBindBtnView = null;
  }
}
