/*
 * Binds PasswordSettingActivity's back icon, the two password fields, their eye icons and the done
 * button by id inside a root view, writing each into the activity's fields. On unbind it sets
 * those fields back to null. The binding keeps a reference to its activity until unbind, and a
 * second unbind throws.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PasswordSettingActivity_ViewBinding implements Unbinder {
    private PasswordSettingActivity target;

    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
        // With no root given, views are found under the window's decor view, so the content view
        // must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type throws, and the message names the field.
        target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
        target.setPassword = Utils.findRequiredViewAsType(source, R.id.set_password, "field 'setPassword'", EditText.class);
        target.resetPassword = Utils.findRequiredViewAsType(source, R.id.reset_password, "field 'resetPassword'", EditText.class);
        target.passwordHideImg = Utils.findRequiredViewAsType(source, R.id.password_hide_img, "field 'passwordHideImg'", ImageView.class);
        target.resetPasswordHideImg = Utils.findRequiredViewAsType(source, R.id.password_hide_img2, "field 'resetPasswordHideImg'", ImageView.class);
        target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'doneButton'", Button.class);
    }

    @Override
    public void unbind() {
        PasswordSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that a repeated unbind is caught by the null
        // check above.
        this.target = null;

        target.toolbarLeftTitle = null;
        target.setPassword = null;
        target.resetPassword = null;
        target.passwordHideImg = null;
        target.resetPasswordHideImg = null;
        target.doneButton = null;
    }
}
