/*
 * Binds the monitor screen's views to the activity's fields and sends clicks on the back title,
 * vso_btn and vso_video_close to onViewClicked. The constructor finds each id under a root view,
 * casts it to the field's type and stores it on the target, and unbind later nulls those fields
 * and detaches the listeners. The layout must be set before binding, and unbind may run only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

public class MonitorActivity_ViewBinding implements Unbinder {
  private MonitorActivity target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners; vso_btn and
   * vso_video_close get no field on the activity.
   */
  private View ltMainTitleLeftView;

  private View vsoBtnView;

  private View vsoVideoCloseView;

  public MonitorActivity_ViewBinding(MonitorActivity target) {
    // The window's decor view is the root, so setContentView must already have run, or a required
    // lookup throws with the quoted description.
    this(target, target.getWindow().getDecorView());
  }

  public MonitorActivity_ViewBinding(final MonitorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lt_main_title_left, "field 'ltMainTitleLeft' and method 'onViewClicked'");
    target.ltMainTitleLeft = Utils.castView(view, R.id.lt_main_title_left, "field 'ltMainTitleLeft'", TextView.class);
    ltMainTitleLeftView = view;
    // The listener captures target, so the view tree keeps the activity alive until unbind removes
    // it; the debouncing base drops further clicks until its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ltMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'ltMainTitle'", TextView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.vso_springView, "field 'springView'", SpringView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.vso_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.vso_video_view, "field 'mVideoView'", VideoView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.vso_video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.vso_btn, "method 'onViewClicked'");
    vsoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vso_video_close, "method 'onViewClicked'");
    vsoVideoCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MonitorActivity target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ltMainTitleLeft = null;
    target.ltMainTitle = null;
    target.springView = null;
    target.recyclerView = null;
    target.mVideoView = null;
    target.mVideoLayout = null;

    ltMainTitleLeftView.setOnClickListener(null);
    ltMainTitleLeftView = null;
    vsoBtnView.setOnClickListener(null);
    vsoBtnView = null;
    vsoVideoCloseView.setOnClickListener(null);
    vsoVideoCloseView = null;
  }
}
