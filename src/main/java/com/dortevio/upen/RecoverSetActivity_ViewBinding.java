/*
 * Binds the recover-settings screen: recover_btn and the back title view are stored as fields and
 * both send clicks to onClick(View), while the title and recover_content_tv are only looked up.
 * unbind reverses this once, nulling the fields and removing both listeners, and a second call
 * throws.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecoverSetActivity_ViewBinding implements Unbinder {
  private RecoverSetActivity target;

  private View recoverBtnView;

  private View ltMainTitleLeftView;

  public RecoverSetActivity_ViewBinding(RecoverSetActivity target) {
    // Views are found under the window's decor view, so the content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public RecoverSetActivity_ViewBinding(final RecoverSetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.recover_btn, "field 'recover_btn' and method 'onClick'");
    target.recover_btn = Utils.castView(view, R.id.recover_btn, "field 'recover_btn'", Button.class);
    recoverBtnView = view;
    // The listener captures target, so unbind must remove it to let the activity be released; both
    // clickable views call the same onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lt_main_title_left, "field 'ltMainTitleLeft' and method 'onClick'");
    target.ltMainTitleLeft = Utils.castView(view, R.id.lt_main_title_left, "field 'ltMainTitleLeft'", TextView.class);
    ltMainTitleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ltMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'ltMainTitle'", TextView.class);
    target.recover_content_tv = Utils.findRequiredViewAsType(source, R.id.recover_content_tv, "field 'recover_content_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    RecoverSetActivity target = this.target;
    // target is nulled before the fields, so a repeated call fails here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recover_btn = null;
    target.ltMainTitleLeft = null;
    target.ltMainTitle = null;
    target.recover_content_tv = null;

    recoverBtnView.setOnClickListener(null);
    recoverBtnView = null;
    ltMainTitleLeftView.setOnClickListener(null);
    ltMainTitleLeftView = null;
  }
}
