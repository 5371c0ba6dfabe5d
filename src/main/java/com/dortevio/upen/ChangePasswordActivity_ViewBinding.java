/*
 * Links ChangePasswordActivity's nine view fields to views found by id, and clears them again. The
 * two-argument constructor looks each view up under the given root and throws if one is missing or
 * of the wrong type; the one-argument form uses the activity's decor view as root. unbind nulls
 * every field and may run only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // The decor view is the top of the window, so every view in the activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or of the wrong
    // type.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.editOldPass = Utils.findRequiredViewAsType(source, R.id.oldpass_edit, "field 'editOldPass'", EditText.class);
    target.editNewPass = Utils.findRequiredViewAsType(source, R.id.newpass_edit, "field 'editNewPass'", EditText.class);
    target.reEditNewPass = Utils.findRequiredViewAsType(source, R.id.newpass_reedit, "field 'reEditNewPass'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
    target.passHideImg1 = Utils.findRequiredViewAsType(source, R.id.pass_hide1, "field 'passHideImg1'", ImageView.class);
    target.passHideImg2 = Utils.findRequiredViewAsType(source, R.id.pass_hide2, "field 'passHideImg2'", ImageView.class);
    target.passHideImg3 = Utils.findRequiredViewAsType(source, R.id.pass_hide3, "field 'passHideImg3'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.editOldPass = null;
    target.editNewPass = null;
    target.reEditNewPass = null;
    target.confirmButton = null;
    target.passHideImg1 = null;
    target.passHideImg2 = null;
    target.passHideImg3 = null;
  }
}
