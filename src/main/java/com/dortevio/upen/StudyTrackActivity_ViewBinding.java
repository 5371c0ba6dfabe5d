/*
 * ButterKnife binding for StudyTrackActivity. The constructor looks up four views by id into the
 * activity's fields and wires back_img to back(). unbind nulls the fields and removes the
 * listener. The required lookups throw if a view is missing or has the wrong type.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortevio.upen.view.PullLoadMoreRecyclerView;

public class StudyTrackActivity_ViewBinding implements Unbinder {
  private StudyTrackActivity target;

  private View backImgView;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public StudyTrackActivity_ViewBinding(StudyTrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudyTrackActivity_ViewBinding(final StudyTrackActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titile_tv, "field 'mTitleTv'", TextView.class);
    target.mPersonIv = Utils.findRequiredViewAsType(source, R.id.person, "field 'mPersonIv'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.study_track_recycler, "field 'mRecyclerView'", PullLoadMoreRecyclerView.class);
    target.mNodataTipsLL = Utils.findRequiredViewAsType(source, R.id.study_track_no_data_tips_LL, "field 'mNodataTipsLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backImgView = view;
    // The debouncing listener drops repeated taps that arrive together, so back() is not triggered
    // twice by one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    StudyTrackActivity target = this.target;
    // A second unbind throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mPersonIv = null;
    target.mRecyclerView = null;
    target.mNodataTipsLL = null;

    // Removing the listener drops the view's reference to this binding and its target activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
