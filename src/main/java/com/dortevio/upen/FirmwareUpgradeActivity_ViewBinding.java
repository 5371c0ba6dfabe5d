/*
 * Binds FirmwareUpgradeActivity's eleven annotated view fields to their layout ids. It routes taps
 * on the back title and on the update button to the single onViewClicked handler, which tells them
 * apart by view id. unbind clears those fields and both listeners, and it can run only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FirmwareUpgradeActivity_ViewBinding implements Unbinder {
  private FirmwareUpgradeActivity target;

  /**
   * These two fields keep the clickable views so unbind can detach their listeners.
   */
  private View view7f090191;

  private View view7f0900fc;

  public FirmwareUpgradeActivity_ViewBinding(FirmwareUpgradeActivity target) {
    // Binds against the decor view, which covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareUpgradeActivity_ViewBinding(final FirmwareUpgradeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lt_main_title_left, "field 'ltMainTitleLeft' and method 'onViewClicked'");
    target.ltMainTitleLeft = Utils.castView(view, R.id.lt_main_title_left, "field 'ltMainTitleLeft'", TextView.class);
    view7f090191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same method and pass the clicked view through, so onViewClicked
        // can switch on its id.
        target.onViewClicked(p0);
      }
    });
    target.ltMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'ltMainTitle'", TextView.class);
    // Each findRequiredViewAsType throws if the id is missing or the view is not of the given
    // class, so a layout mismatch fails at binding time rather than later.
    target.mCurrent_version_tv = Utils.findRequiredViewAsType(source, R.id.fu_current_version_tv, "field 'mCurrent_version_tv'", TextView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.fu_noupgrade_tv, "field 'mEmptyTv'", TextView.class);
    target.mUpgrade_layout = Utils.findRequiredViewAsType(source, R.id.fu_hasupgrade_layout, "field 'mUpgrade_layout'", LinearLayout.class);
    target.mNoUpgradeLayout = Utils.findRequiredViewAsType(source, R.id.fu_noupgrade_layout, "field 'mNoUpgradeLayout'", FrameLayout.class);
    target.mNewUpgradeVersionTv = Utils.findRequiredViewAsType(source, R.id.fu_newupgradeversion_tv, "field 'mNewUpgradeVersionTv'", TextView.class);
    target.mNewUpgradeContentTv = Utils.findRequiredViewAsType(source, R.id.fu_newupgradecontent_tv, "field 'mNewUpgradeContentTv'", TextView.class);
    target.mNewUpgradeSizeTv = Utils.findRequiredViewAsType(source, R.id.fu_newupgradesize_tv, "field 'mNewUpgradeSizeTv'", TextView.class);
    target.mUpgradeWarningTv = Utils.findRequiredViewAsType(source, R.id.fu_upgradewarning_tv, "field 'mUpgradeWarningTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fu_update_btn, "field 'mUpdateBtn' and method 'onViewClicked'");
    target.mUpdateBtn = Utils.castView(view, R.id.fu_update_btn, "field 'mUpdateBtn'", Button.class);
    view7f0900fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpgradeActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ltMainTitleLeft = null;
    target.ltMainTitle = null;
    target.mCurrent_version_tv = null;
    target.mEmptyTv = null;
    target.mUpgrade_layout = null;
    target.mNoUpgradeLayout = null;
    target.mNewUpgradeVersionTv = null;
    target.mNewUpgradeContentTv = null;
    target.mNewUpgradeSizeTv = null;
    target.mUpgradeWarningTv = null;
    target.mUpdateBtn = null;

    // Removing the listeners drops the references they hold to the activity.
    view7f090191.setOnClickListener(null);
    view7f090191 = null;
    view7f0900fc.setOnClickListener(null);
    view7f0900fc = null;
  }
}
