/*
 * Binds the toolbar back image, the title text and the resource list of SyncFirstCatalogActivity
 * to their layout views by id through butterknife Utils. A missing view or a view of another type
 * fails with the quoted field name. The one-argument constructor searches the window's decor view,
 * and unbind() clears the same three fields.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SyncFirstCatalogActivity_ViewBinding implements Unbinder {
  private SyncFirstCatalogActivity target;

  public SyncFirstCatalogActivity_ViewBinding(SyncFirstCatalogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SyncFirstCatalogActivity_ViewBinding(SyncFirstCatalogActivity target, View source) {
    this.target = target;

    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.firstResourcesList = Utils.findRequiredViewAsType(source, R.id.first_resources_list, "field 'firstResourcesList'", ListView.class);
  }

  @Override
  public void unbind() {
    SyncFirstCatalogActivity target = this.target;
    // Clearing target before the fields means a second unbind() throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.firstResourcesList = null;
  }
}
