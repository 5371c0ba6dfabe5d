/*
 * Binds the toolbar, name field and confirm button of PersonalInformationEditActivity by id under
 * a root view, and sets those fields back to null in unbind, following the same pattern as the
 * other binder.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PersonalInformationEditActivity_ViewBinding implements Unbinder {
  private PersonalInformationEditActivity target;

  public PersonalInformationEditActivity_ViewBinding(PersonalInformationEditActivity target) {
    // The window's decor view is used as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationEditActivity_ViewBinding(PersonalInformationEditActivity target,
      View source) {
    this.target = target;

    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    // The lookup throws if name_edit is missing or is not an EditText.
    target.editName = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'editName'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", Button.class);
  }

  @Override
  public void unbind() {
    PersonalInformationEditActivity target = this.target;
    // unbind works only once. After target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.editName = null;
    target.confirmButton = null;
  }
}
