/*
 * Binds the bind-device start screen's note text, next button and back image to the activity's
 * fields, finding them under the decor view; no clicks are wired here. unbind clears the three
 * fields and throws if the binding was already cleared.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StartBindDeviceActivity_ViewBinding implements Unbinder {
  private StartBindDeviceActivity target;

  public StartBindDeviceActivity_ViewBinding(StartBindDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StartBindDeviceActivity_ViewBinding(StartBindDeviceActivity target, View source) {
    // Must run after the layout is set, or a required lookup throws.
    this.target = target;

    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", Button.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
  }

  @Override
  public void unbind() {
    StartBindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.note = null;
    target.nextBtn = null;
    target.backView = null;
  }
}
