/*
 * Binds the login screen's widgets into a LoginActivity's fields and later clears them. The
 * constructor finds each widget by id under a root view, checks its type, and writes it straight
 * into the activity. unbind nulls those same fields, and it works only once per binding.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * With no root given, the whole window's decor view is searched, so the activity's content
     * view must already be set before this runs.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup must succeed. A missing id, or a view of another type, stops binding with an
     * error whose text names the field from the description string.
     */
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.toolbarRightTitle = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'toolbarRightTitle'", TextView.class);
        target.toolbarBackView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarBackView'", ImageView.class);
        target.usernameImg = Utils.findRequiredViewAsType(source, R.id.login_username_img, "field 'usernameImg'", ImageView.class);
        target.cancelImg = Utils.findRequiredViewAsType(source, R.id.login_cancel_img, "field 'cancelImg'", ImageView.class);
        target.loginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'loginUsername'", EditText.class);
        target.passwordImg = Utils.findRequiredViewAsType(source, R.id.login_password_img, "field 'passwordImg'", ImageView.class);
        target.passwordHideImg = Utils.findRequiredViewAsType(source, R.id.password_hide_img, "field 'passwordHideImg'", ImageView.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
        target.passwordCheckbox = Utils.findRequiredViewAsType(source, R.id.remember_password_checkbox, "field 'passwordCheckbox'", CheckBox.class);
        target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forget_password_tv, "field 'forgetPassword'", TextView.class);
        target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
        target.tvReadContract = Utils.findRequiredViewAsType(source, R.id.clauses_tv, "field 'tvReadContract'", TextView.class);
        target.imgCheckBox= Utils.findRequiredViewAsType(source, R.id.agree_checkBox, "field 'imgCheckBox'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call fails loudly rather than doing nothing, because the first call has already
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding stops holding
        // the activity.
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added there has to be
        // added here as well.
        target.toolbarRightTitle = null;
        target.toolbarBackView = null;
        target.usernameImg = null;
        target.cancelImg = null;
        target.loginUsername = null;
        target.passwordImg = null;
        target.passwordHideImg = null;
        target.loginPassword = null;
        target.passwordCheckbox = null;
        target.forgetPassword = null;
        target.loginButton = null;
        target.tvReadContract = null;
        target.imgCheckBox = null;
    }
}
