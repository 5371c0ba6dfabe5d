/*
 * Links each view field of SyncSearchActivity to its layout id and clears those fields again. The
 * one-argument constructor looks up views under the activity window's decor view, and the
 * two-argument one under any given root. Each lookup fails with the field's name in its message if
 * the id is missing or the view has the wrong type. unbind sets every bound field to null and may
 * run once only.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

public class SyncSearchActivity_ViewBinding implements Unbinder {
  private SyncSearchActivity target;

  public SyncSearchActivity_ViewBinding(SyncSearchActivity target) {
    // Uses the window's decor view as the root, so the views must already be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public SyncSearchActivity_ViewBinding(SyncSearchActivity target, View source) {
    this.target = target;

    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarSendView = Utils.findRequiredViewAsType(source, R.id.send_view, "field 'toolbarSendView'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.searchButton = Utils.findRequiredViewAsType(source, R.id.search_button, "field 'searchButton'", ImageButton.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.sync_search_sv, "field 'springView'", SpringView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sync_search_rv, "field 'recyclerView'", RecyclerView.class);
    target.searchTip = Utils.findRequiredViewAsType(source, R.id.search_tip_tv, "field 'searchTip'", TextView.class);
    // topShadow is declared as a plain View, so it is found without a type check.
    target.topShadow = Utils.findRequiredView(source, R.id.top_shadow, "field 'topShadow'");
  }

  @Override
  public void unbind() {
    SyncSearchActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be freed even while the activity object is still
    // referenced.
    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarSendView = null;
    target.searchEdit = null;
    target.searchButton = null;
    target.springView = null;
    target.recyclerView = null;
    target.searchTip = null;
    target.topShadow = null;
  }
}
