/*
 * Binds the device_list view into UserDevicesActivity.deviceListView, looking it up under the
 * activity's decor view unless another root is given; unbind clears the field.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserDevicesActivity_ViewBinding implements Unbinder {
  private UserDevicesActivity target;

  public UserDevicesActivity_ViewBinding(UserDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserDevicesActivity_ViewBinding(UserDevicesActivity target, View source) {
    this.target = target;

    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListView'", ListView.class);
  }

  @Override
  public void unbind() {
    UserDevicesActivity target = this.target;
    // Unbinding twice throws, since the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListView = null;
  }
}
