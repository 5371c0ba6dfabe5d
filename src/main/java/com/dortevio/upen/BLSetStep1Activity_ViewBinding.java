/*
 * Wires the next view of BLSetStep1Activity to its next method and removes that wiring on unbind.
 */
package com.dortevio.upen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BLSetStep1Activity_ViewBinding implements Unbinder {
  private BLSetStep1Activity target;

  private View view2131296695;

  /**
   * Uses the window's decor view as the root in which the view is looked up.
   */
  public BLSetStep1Activity_ViewBinding(BLSetStep1Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BLSetStep1Activity_ViewBinding(final BLSetStep1Activity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    view2131296695 = view;
    // The debouncing listener drops rapid repeat taps, so one burst of clicks opens the second
    // step only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; clearing target and the listener lets go of the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296695.setOnClickListener(null);
    view2131296695 = null;
  }
}
