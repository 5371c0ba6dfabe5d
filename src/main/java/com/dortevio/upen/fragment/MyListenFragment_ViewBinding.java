/*
 * Binds the fragment's list view by id when constructed and nulls it again on unbind.
 */
package com.dortevio.upen.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.R;

public class MyListenFragment_ViewBinding implements Unbinder {
  private MyListenFragment target;

  public MyListenFragment_ViewBinding(MyListenFragment target, View source) {
    this.target = target;

    target.myListenList = Utils.findRequiredViewAsType(source, R.id.my_listen_list, "field 'myListenList'", ListView.class);
  }

  @Override
  public void unbind() {
    MyListenFragment target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myListenList = null;
  }
}
