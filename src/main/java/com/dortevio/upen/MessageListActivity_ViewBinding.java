/*
 * Binds the views of MessageListActivity. It looks up, by id inside a root view, the title bar's
 * left, main and right text views, the right-side image, a SpringView and a RecyclerView, and
 * stores each in the activity's fields. On unbind it clears those fields again. A binding holds
 * its activity until unbind, which may run only once.
 */
package com.dortevio.upen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrafen.lcrapiddeveloplibrary.widget.SpringView;

public class MessageListActivity_ViewBinding implements Unbinder {
    private MessageListActivity target;

    public MessageListActivity_ViewBinding(MessageListActivity target) {
        // With no explicit root, the lookup searches the activity window's decor view, so the
        // content view must already be set or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // field name goes into that exception's message.
        target.toolbarLeftTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title_left, "field 'toolbarLeftTitle'", TextView.class);
        target.toolbarMainTitle = Utils.findRequiredViewAsType(source, R.id.lt_main_title, "field 'toolbarMainTitle'", TextView.class);
        target.toolbarSendView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right, "field 'toolbarSendView'", TextView.class);
        target.toolbarSearchView = Utils.findRequiredViewAsType(source, R.id.lt_main_title_right_Img, "field 'toolbarSearchView'", ImageView.class);
        target.detailSpringView = Utils.findRequiredViewAsType(source, R.id.sync_detail_sv, "field 'detailSpringView'", SpringView.class);
        target.detailRecyclerView = Utils.findRequiredViewAsType(source, R.id.sync_detail_rv, "field 'detailRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MessageListActivity target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of doing
        // nothing.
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
