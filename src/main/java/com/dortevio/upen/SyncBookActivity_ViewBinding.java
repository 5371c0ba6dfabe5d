/*
 * Binds the activity's six view fields to views found by id, and sets them back to null on unbind.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SyncBookActivity_ViewBinding implements Unbinder {
  private SyncBookActivity target;

  public SyncBookActivity_ViewBinding(SyncBookActivity target) {
    // Looks the views up in the window's decor view, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public SyncBookActivity_ViewBinding(SyncBookActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, and names
    // the field in the message.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'toolbarLeftTitle'", ImageView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarSearchButton = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'toolbarSearchButton'", ImageView.class);
    target.gradeSpinner = Utils.findRequiredViewAsType(source, R.id.sync_book_grade, "field 'gradeSpinner'", Spinner.class);
    target.publicSpinner = Utils.findRequiredViewAsType(source, R.id.sync_book_public, "field 'publicSpinner'", Spinner.class);
    target.bookList = Utils.findRequiredViewAsType(source, R.id.sync_book_list, "field 'bookList'", ListView.class);
  }

  @Override
  public void unbind() {
    SyncBookActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarSearchButton = null;
    target.gradeSpinner = null;
    target.publicSpinner = null;
    target.bookList = null;
  }
}
