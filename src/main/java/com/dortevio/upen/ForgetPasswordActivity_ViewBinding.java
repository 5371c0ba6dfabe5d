/*
 * Assigns seven views of a ForgetPasswordActivity layout to the activity's fields and attaches no
 * listeners. unbind sets the same fields back to null, and throws on a second call.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.view.CountDownButton;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // The field toolbarLeftTitle is bound to the back_view ImageView, and toolbarMainTitle to the
    // title_view TextView.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.reset_phone, "field 'editPhone'", EditText.class);
    target.cancelImg = Utils.findRequiredViewAsType(source, R.id.reset_cancel_img, "field 'cancelImg'", ImageView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'editCode'", EditText.class);
    // The send button must be a CountDownButton, or the typed lookup fails.
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", CountDownButton.class);
    target.nextStepButton = Utils.findRequiredViewAsType(source, R.id.nextstep_button, "field 'nextStepButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Reading and then clearing target makes a repeated unbind throw rather than null the fields
    // twice.
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.editPhone = null;
    target.cancelImg = null;
    target.editCode = null;
    target.sendButton = null;
    target.nextStepButton = null;
  }
}
