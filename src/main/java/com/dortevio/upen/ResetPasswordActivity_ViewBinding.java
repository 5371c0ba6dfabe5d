/*
 * Finds the reset-password screen's toolbar, both password inputs, their show/hide images and the
 * done button, and stores each on the activity; no listener is set here. unbind nulls those fields
 * once and throws if called again.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // With the decor view as root, setContentView must come first; each findRequiredViewAsType
    // throws if its id is missing or holds another view type.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    // back_view fills toolbarLeftTitle and title_view fills toolbarMainTitle, so the field names
    // do not match the ids.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.set_password, "field 'editPassword'", EditText.class);
    target.reEditPassword = Utils.findRequiredViewAsType(source, R.id.reset_password, "field 'reEditPassword'", EditText.class);
    target.passHideImg = Utils.findRequiredViewAsType(source, R.id.password_hide_img, "field 'passHideImg'", ImageView.class);
    target.passHideImg2 = Utils.findRequiredViewAsType(source, R.id.password_hide_img2, "field 'passHideImg2'", ImageView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.editPassword = null;
    target.reEditPassword = null;
    target.passHideImg = null;
    target.passHideImg2 = null;
    target.doneButton = null;
  }
}
