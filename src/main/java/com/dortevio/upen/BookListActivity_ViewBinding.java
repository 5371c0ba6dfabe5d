/*
 * Looks up each view that BookListActivity marks with @BindView by its id under a source view,
 * checks its class and stores it in the matching activity field, then clears those fields again on
 * unbind. The one-argument constructor uses the activity window's decor view as the source. unbind
 * may run only once, because a second call finds the target already null and throws.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

/**
 * Holds the activity only between binding and unbind; a null value marks the bindings as cleared.
 */
public class BookListActivity_ViewBinding implements Unbinder {
  private BookListActivity target;

  public BookListActivity_ViewBinding(BookListActivity target) {
    // Searching from the decor view covers the whole window, toolbar views included.
    this(target, target.getWindow().getDecorView());
  }

  public BookListActivity_ViewBinding(BookListActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error raised when the id is
    // absent or the view has another class; the lookups do not depend on one another, so their
    // order does not matter.
    target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
    target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
    target.toolbarSendView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right, "field 'toolbarSendView'", TextView.class);
    target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right_Img, "field 'toolbarSearchView'", ImageView.class);
    target.detailSpringView = Utils.findRequiredViewAsType(source, R.id.sync_detail_sv, "field 'detailSpringView'", SpringView.class);
    target.bookListRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_list_rv, "field 'bookListRecyclerView'", RecyclerView.class);
    target.batchLayout = Utils.findRequiredViewAsType(source, R.id.book_bath, "field 'batchLayout'", ConstraintLayout.class);
    target.batchDownloadTip = Utils.findRequiredViewAsType(source, R.id.book_content_batchdownloadtip, "field 'batchDownloadTip'", ImageView.class);
    target.batchDownload = Utils.findRequiredViewAsType(source, R.id.book_content_batchdownload, "field 'batchDownload'", TextView.class);
    target.bookSingle = Utils.findRequiredViewAsType(source, R.id.book_single, "field 'bookSingle'", ConstraintLayout.class);
    target.bookSingleName = Utils.findRequiredViewAsType(source, R.id.book_single_name, "field 'bookSingleName'", TextView.class);
    target.singleDownTip = Utils.findRequiredViewAsType(source, R.id.book_single_downtip, "field 'singleDownTip'", ImageView.class);
    target.singleText = Utils.findRequiredViewAsType(source, R.id.book_singleText, "field 'singleText'", TextView.class);
    target.showBatch = Utils.findRequiredViewAsType(source, R.id.book_content_showbath, "field 'showBatch'", ImageView.class);
    target.batchTip = Utils.findRequiredViewAsType(source, R.id.book_content_tip, "field 'batchTip'", TextView.class);
    target.chooseAllItem = Utils.findRequiredViewAsType(source, R.id.booklist_chooseall, "field 'chooseAllItem'", CheckBox.class);
    target.chooseCompletion = Utils.findRequiredViewAsType(source, R.id.booklist_completion, "field 'chooseCompletion'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and nulled before the fields are cleared, so a repeated call fails at the
    // check rather than clearing twice.
    BookListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference keeps the activity from holding these views after unbind.
    target.toolbarLeftTitle = null;
    target.toolbarMainTitle = null;
    target.toolbarSendView = null;
    target.toolbarSearchView = null;
    target.detailSpringView = null;
    target.bookListRecyclerView = null;
    target.batchLayout = null;
    target.batchDownloadTip = null;
    target.batchDownload = null;
    target.bookSingle = null;
    target.bookSingleName = null;
    target.singleDownTip = null;
    target.singleText = null;
    target.showBatch = null;
    target.batchTip = null;
    target.chooseAllItem = null;
    target.chooseCompletion = null;
  }
}
