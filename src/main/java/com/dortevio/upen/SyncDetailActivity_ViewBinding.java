/*
 * Finds the six views that SyncDetailActivity declares with @BindView and assigns them to its
 * fields, then sets them back to null on unbind.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

public class SyncDetailActivity_ViewBinding implements Unbinder {
  private SyncDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so views anywhere in the activity's layout
   * are found.
   */
  public SyncDetailActivity_ViewBinding(SyncDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SyncDetailActivity_ViewBinding(SyncDetailActivity target, View source) {
    this.target = target;

    // Each lookup by id throws an exception naming the field when the view is missing or has a
    // different type.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarSendView = Utils.findRequiredViewAsType(source, R.id.send_view, "field 'toolbarSendView'", ImageView.class);
    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'toolbarSearchView'", ImageView.class);
    target.detailSpringView = Utils.findRequiredViewAsType(source, R.id.sync_detail_sv, "field 'detailSpringView'", SpringView.class);
    target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.sync_detail_rv, "field 'detailRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SyncDetailActivity target = this.target;
    // A second unbind throws, because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarSendView = null;
    target.toolbarSearchView = null;
    target.detailSpringView = null;
    target.detailRecyclerView = null;
  }
}
