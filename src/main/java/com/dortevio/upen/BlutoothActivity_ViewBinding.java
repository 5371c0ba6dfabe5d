/*
 * Binds BlutoothActivity's views: it stores the info text view in the activity and wires the
 * start_scan and stop_scan views to the activity's startScan and stopScan through debounced click
 * listeners. It keeps both views so unbind can remove their listeners and clear every reference.
 */
package com.dortevio.upen;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BlutoothActivity_ViewBinding implements Unbinder {
  private BlutoothActivity target;

  private View startScanView;
  private View stopScanView;

  @UiThread
  public BlutoothActivity_ViewBinding(BlutoothActivity target) {
    // Uses the window's decor view as the root for finding the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlutoothActivity_ViewBinding(final BlutoothActivity target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_scan, "method 'startScan'");
    startScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_scan, "method 'stopScan'");
    stopScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopScan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlutoothActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.info = null;

    startScanView.setOnClickListener(null);
    startScanView = null;
    stopScanView.setOnClickListener(null);
    stopScanView = null;
  }
}
