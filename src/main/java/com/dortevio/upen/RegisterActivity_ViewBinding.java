/*
 * Attaches the registration screen's inputs, buttons and images to the activity's fields, each
 * found by id and checked against the field's type. Only back_view gets a click listener here, and
 * it calls the no-argument onClick. unbind nulls every field and detaches that listener, and fails
 * if run twice.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevio.upen.view.CountDownButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View backViewView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the root, so setContentView must come first; a missing id or wrong view
    // type makes a lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.nextStepButton = Utils.findRequiredViewAsType(source, R.id.nextstep_button, "field 'nextStepButton'", Button.class);
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", CountDownButton.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.agreeCheckBox = Utils.findRequiredViewAsType(source, R.id.agree_checkBox, "field 'agreeCheckBox'", CheckBox.class);
    // back_view is both a field and a click target, so it is fetched untyped, then cast, and the
    // raw view is kept in backViewView for unbind.
    view = Utils.findRequiredView(source, R.id.back_view, "field 'backView' and method 'onClick'");
    target.backView = Utils.castView(view, R.id.back_view, "field 'backView'", ImageView.class);
    backViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onClick takes no argument.
        target.onClick();
      }
    });
    target.registerCancelImg = Utils.findRequiredViewAsType(source, R.id.register_cancel_img, "field 'registerCancelImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextStepButton = null;
    target.registerPhone = null;
    target.sendButton = null;
    target.verificationCode = null;
    target.agreeCheckBox = null;
    target.backView = null;
    target.registerCancelImg = null;

    // Removing the listener drops the closure over target, so the view no longer holds the
    // activity.
    backViewView.setOnClickListener(null);
    backViewView = null;
  }
}
