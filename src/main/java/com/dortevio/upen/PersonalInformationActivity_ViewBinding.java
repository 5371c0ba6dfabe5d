/*
 * Binds each @BindView field of PersonalInformationActivity by looking up its id under a root
 * view, and sets them all back to null in unbind. The ButterKnife runtime calls it, and the field
 * names must match the activity's package-visible fields.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.view.CircleImageView;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  private PersonalInformationActivity target;

  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    // The window's decor view is the lookup root, so the activity's layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout, and the quoted field name
    // appears in that error.
    target.signOutButton = Utils.findRequiredViewAsType(source, R.id.signout_button, "field 'signOutButton'", Button.class);
    target.showPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'showPhoneNumber'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.default_icon, "field 'headImage'", CircleImageView.class);
    // setName and resetPassword are declared as plain View, so they are looked up without a type
    // cast.
    target.setName = Utils.findRequiredView(source, R.id.line1, "field 'setName'");
    target.resetPassword = Utils.findRequiredView(source, R.id.line3, "field 'resetPassword'");
    target.showName = Utils.findRequiredViewAsType(source, R.id.show_name_tv, "field 'showName'", TextView.class);
    target.showPhone = Utils.findRequiredViewAsType(source, R.id.show_phone_tv, "field 'showPhone'", TextView.class);
    target.bottomCircle = Utils.findRequiredViewAsType(source, R.id.bottom_circle, "field 'bottomCircle'", ImageView.class);
    target.btnCancellation = Utils.findRequiredViewAsType(source, R.id.btn_cancellation, "field 'btnCancellation'", Button.class);
  }

  @Override
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // A second unbind throws. Clearing target first means this binder drops its reference to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signOutButton = null;
    target.showPhoneNumber = null;
    target.headImage = null;
    target.setName = null;
    target.resetPassword = null;
    target.showName = null;
    target.showPhone = null;
    target.bottomCircle = null;
    target.btnCancellation = null;
  }
}
