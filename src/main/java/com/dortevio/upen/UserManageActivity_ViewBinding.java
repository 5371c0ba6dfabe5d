/*
 * Binds six of UserManageActivity's views from a root view, the decor view by default. It routes
 * clicks on the transfer button, back icon and unbind button to the activity's onClick. unbind
 * nulls the activity's view fields, detaches the three click listeners and drops its own
 * references.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserManageActivity_ViewBinding implements Unbinder {
  private UserManageActivity target;

  private View turnAdminBtView;

  private View backView;

  private View unBindBtnView;

  public UserManageActivity_ViewBinding(UserManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserManageActivity_ViewBinding(final UserManageActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type, so layout changes must keep these ids and widget types.
    target.userList = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'userList'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.turn_admin_bt, "field 'turnAdminBt' and method 'onClick'");
    target.turnAdminBt = Utils.castView(view, R.id.turn_admin_bt, "field 'turnAdminBt'", Button.class);
    turnAdminBtView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.back_view, "field 'toolbarBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.transferTip = Utils.findRequiredViewAsType(source, R.id.transfer_tip_view, "field 'transferTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unbind_bt, "field 'unBindBtn' and method 'onClick'");
    target.unBindBtn = Utils.castView(view, R.id.unbind_bt, "field 'unBindBtn'", Button.class);
    unBindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserManageActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userList = null;
    target.turnAdminBt = null;
    target.toolbarTitle = null;
    target.toolbarBack = null;
    target.transferTip = null;
    target.unBindBtn = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    turnAdminBtView.setOnClickListener(null);
    turnAdminBtView = null;
    backView.setOnClickListener(null);
    backView = null;
    unBindBtnView.setOnClickListener(null);
    unBindBtnView = null;
  }
}
