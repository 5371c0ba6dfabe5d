/*
 * Connects an AppSettingActivity to its layout. The constructor looks up three views into the
 * activity's fields and gives four rows a click listener that forwards the clicked view to
 * target.onViewClicked. unbind undoes both steps. Each clickable view is kept in its own field so
 * unbind can detach its listener later.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppSettingActivity_ViewBinding implements Unbinder {
  private AppSettingActivity target;

  private View clausesTvView;

  private View aboutTvView;

  private View personalInfoTvView;

  private View appUpgradeTvView;

  /**
   * Searches the window's decor view, so the activity's layout must already be set when this runs.
   */
  public AppSettingActivity_ViewBinding(AppSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppSettingActivity_ViewBinding(final AppSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
    target.signoutTv = Utils.findRequiredViewAsType(source, R.id.signout_tv, "field 'signoutTv'", Button.class);
    view = Utils.findRequiredView(source, R.id.clauses_tv, "method 'onViewClicked'");
    clausesTvView = view;
    // The debouncing listener drops a click that comes too soon after another. All four rows call
    // the same target.onViewClicked, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "method 'onViewClicked'");
    aboutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_info_tv, "method 'onViewClicked'");
    personalInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_upgrade_tv, "method 'onViewClicked'");
    appUpgradeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppSettingActivity target = this.target;
    // A second unbind throws, because the first sets target to null before clearing anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarMainTitle = null;
    target.toolbarLeftTitle = null;
    target.signoutTv = null;

    // Listeners are removed before the view references are dropped, so the rows no longer call
    // into the activity.
    clausesTvView.setOnClickListener(null);
    clausesTvView = null;
    aboutTvView.setOnClickListener(null);
    aboutTvView = null;
    personalInfoTvView.setOnClickListener(null);
    personalInfoTvView = null;
    appUpgradeTvView.setOnClickListener(null);
    appUpgradeTvView = null;
  }
}
