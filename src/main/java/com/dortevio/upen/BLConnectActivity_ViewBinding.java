/*
 * Connects a BLConnectActivity to its layout. Two buttons are stored in the activity's fields, and
 * each also gets a click listener that forwards to target.onClick. unbind clears both fields and
 * both listeners, and throws if called a second time.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BLConnectActivity_ViewBinding implements Unbinder {
  private BLConnectActivity target;

  private View hdButtonView;

  private View yxButtonView;

  public BLConnectActivity_ViewBinding(BLConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BLConnectActivity_ViewBinding(final BLConnectActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener. castView then checks that the view
    // is a Button.
    view = Utils.findRequiredView(source, R.id.hd_bt, "field 'hdButton' and method 'onClick'");
    target.hdButton = Utils.castView(view, R.id.hd_bt, "field 'hdButton'", Button.class);
    hdButtonView = view;
    // Both buttons share target.onClick, so that method has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yx_bt, "field 'yxButton' and method 'onClick'");
    target.yxButton = Utils.castView(view, R.id.yx_bt, "field 'yxButton'", Button.class);
    yxButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BLConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hdButton = null;
    target.yxButton = null;

    hdButtonView.setOnClickListener(null);
    hdButtonView = null;
    yxButtonView.setOnClickListener(null);
    yxButtonView = null;
  }
}
