/*
 * Binds the activity's annotated view fields to views in its layout and clears them again on
 * unbind. The one-argument constructor searches the window's decor view; unbind nulls every field
 * and the stored target, so a second call throws.
 */
package com.dortevio.upen.resourcedomand;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortevio.upen.R;

public class ResourceBDAndZCActivity_ViewBinding implements Unbinder {

    private ResourceBDAndZCActivity target;

    @UiThread
    public ResourceBDAndZCActivity_ViewBinding(ResourceBDAndZCActivity target) {
        // Uses the whole window as the search root, so the activity's layout must already be set
        // when binding runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResourceBDAndZCActivity_ViewBinding(ResourceBDAndZCActivity target, View source) {
        this.target = target;
        // Each lookup is required: a missing id or a view of another class makes binding fail with
        // the field name in the message.
        target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
        target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
        target.toolbarSendView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right, "field 'toolbarSendView'", TextView.class);
        target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right_Img, "field 'toolbarSearchView'", ImageView.class);
        target.resourceBdAndZcRecyclerView = Utils.findRequiredViewAsType(source, R.id.resource_bdAndzc_rv, "field 'resourceBdAndZcRecyclerView'", RecyclerView.class);


    }

    @CallSuper
    @Override
    public void unbind() {
        ResourceBDAndZCActivity target = this.target;
        // A null target means unbind already ran, so calling it twice is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbarLeftTitle = null;
        target.toolbarMainTitle = null;
        target.toolbarSendView = null;
        target.toolbarSearchView = null;
        target.resourceBdAndZcRecyclerView = null;

    }
}
