/*
 * Binds the toolbar back image, title text, day list and YViewPager of SyncLearningActivity to
 * their layout views by id through butterknife Utils. A missing or mistyped view fails with the
 * quoted field name. The one-argument constructor searches the window's decor view, and unbind()
 * sets all four fields back to null.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.view.YViewPager;

public class SyncLearningActivity_ViewBinding implements Unbinder {
  private SyncLearningActivity target;

  public SyncLearningActivity_ViewBinding(SyncLearningActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SyncLearningActivity_ViewBinding(SyncLearningActivity target, View source) {
    this.target = target;

    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.weekList = Utils.findRequiredViewAsType(source, R.id.week_list, "field 'weekList'", ListView.class);
    target.contentSetting = Utils.findRequiredViewAsType(source, R.id.content_setting, "field 'contentSetting'", YViewPager.class);
  }

  @Override
  public void unbind() {
    SyncLearningActivity target = this.target;
    // Because target is cleared before the fields, a second unbind() call fails here rather than
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.weekList = null;
    target.contentSetting = null;
  }
}
