/*
 * Wires a DeviceQRCodeActivity to its layout. The constructor looks up six required views by id
 * and stores them in the activity's fields. It also attaches debounced click listeners to three of
 * them, which call back, openUserManageActivity and unBindDevice. unbind reverses this by nulling
 * the activity's fields and detaching the three listeners, and it may be called only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceQRCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards; that null is how a second unbind call is detected.
   */
  private DeviceQRCodeActivity target;

  /**
   * Kept only so unbind can remove the click listener it attached; the other two view fields exist
   * for the same reason.
   */
  private View view7f090191;

  private View view7f0902d3;

  private View view7f090193;

  /**
   * Uses the window's decor view as the search root, so the ids are looked up across the whole
   * activity window.
   */
  public DeviceQRCodeActivity_ViewBinding(DeviceQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceQRCodeActivity_ViewBinding(final DeviceQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted description names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle' and method 'back'");
    target.toolbarLeftTitle = Utils.castView(view, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
    view7f090191 = view;
    // Butter Knife's debouncing listener collapses rapid repeated taps into one doClick, so back()
    // is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lt_main_title_right_Img, "field 'toolbarRightImage' and method 'openUserManageActivity'");
    target.toolbarRightImage = Utils.castView(view, R.id.lt_main_title_right_Img, "field 'toolbarRightImage'", ImageView.class);
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserManageActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_bt, "field 'unbindBt' and method 'unBindDevice'");
    target.unbindBt = Utils.castView(view, R.id.unbind_bt, "field 'unbindBt'", Button.class);
    view7f0902d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unBindDevice();
      }
    });
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrCodeImg'", ImageView.class);
    target.showPCode = Utils.findRequiredViewAsType(source, R.id.pcode, "field 'showPCode'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceQRCodeActivity target = this.target;
    // Copying target into a local and nulling the field first makes any later call fail here
    // instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarRightImage = null;
    target.unbindBt = null;
    target.qrCodeImg = null;
    target.showPCode = null;

    // Detaching the listeners drops the references they hold to the activity through the captured
    // target.
    view7f090191.setOnClickListener(null);
    view7f090191 = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
    view7f0902d3.setOnClickListener(null);
    view7f0902d3 = null;
  }
}
