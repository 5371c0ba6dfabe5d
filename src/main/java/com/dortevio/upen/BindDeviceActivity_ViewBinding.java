/*
 * ButterKnife binding for BindDeviceActivity: it finds each required view in the given root,
 * stores it in the activity's field and wires two clicks to activity methods. unbind clears the
 * fields and listeners, and may be called only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  /**
   * Kept so unbind can remove the click listeners it set.
   */
  private View soundWaveConnectView;
  private View backButtonView;

  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the message names the field and method for the
    // error text.
    view = Utils.findRequiredView(source, R.id.sound_wave_connect, "field 'soundWaveConnect' and method 'startOrStopSoundWaveConnect'");
    target.soundWaveConnect = Utils.castView(view, R.id.sound_wave_connect, "field 'soundWaveConnect'", Button.class);
    soundWaveConnectView = view;
    // DebouncingOnClickListener ignores clicks that follow one it has just handled, so a double
    // tap does not start and then stop sending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOrStopSoundWaveConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_view, "field 'toolbarBackView' and method 'finishActivity'");
    target.toolbarBackView = Utils.castView(view, R.id.back_view, "field 'toolbarBackView'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    // These views get fields only, with no listeners.
    target.toolbarTitleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarTitleView'", TextView.class);
    target.deviceIcon = Utils.findRequiredViewAsType(source, R.id.device_icon, "field 'deviceIcon'", ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.bindSuccessTV = Utils.findRequiredViewAsType(source, R.id.bind_success_tv, "field 'bindSuccessTV'", TextView.class);
    target.tipsTV = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTV'", TextView.class);
  }

  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    // target is set to null below, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundWaveConnect = null;
    target.toolbarBackView = null;
    target.toolbarTitleView = null;
    target.deviceIcon = null;
    target.deviceName = null;
    target.bindSuccessTV = null;
    target.tipsTV = null;

    // Removing the listeners drops their references to the activity, which they capture through
    // target.
    soundWaveConnectView.setOnClickListener(null);
    soundWaveConnectView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
