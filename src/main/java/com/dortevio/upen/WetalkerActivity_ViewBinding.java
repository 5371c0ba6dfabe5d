/*
 * Looks up seven views under a root view and stores them into WetalkerActivity's fields, then sets
 * those fields back to null on unbind. The fields must already be declared on the activity with
 * the matching view types, and each id must exist in the inflated layout.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.view.AudioRecorderButton;
import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

public class WetalkerActivity_ViewBinding implements Unbinder {
  private WetalkerActivity target;

  public WetalkerActivity_ViewBinding(WetalkerActivity target) {
    // Uses the window's decor view as the search root, so this constructor only works after the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public WetalkerActivity_ViewBinding(WetalkerActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class throws an
    // IllegalStateException whose message includes the quoted field name.
    target.mAudioRecorderButton = Utils.findRequiredViewAsType(source, R.id.id_recorder_button, "field 'mAudioRecorderButton'", AudioRecorderButton.class);
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarRightImage = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right_Img, "field 'toolbarRightImage'", ImageView.class);
    target.memberFamilyView = Utils.findRequiredViewAsType(source, R.id.family_group, "field 'memberFamilyView'", LinearLayout.class);
    target.detailSpringView = Utils.findRequiredViewAsType(source, R.id.weta_detail_sv, "field 'detailSpringView'", SpringView.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.weta_list_rv, "field 'chatRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WetalkerActivity target = this.target;
    // The binding is single use, so a second unbind call fails here instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioRecorderButton = null;
    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarRightImage = null;
    target.memberFamilyView = null;
    target.detailSpringView = null;
    target.chatRecyclerView = null;
  }
}
