/*
 * Builds the dialog from the LoadingDialog style and the loading_view layout, and puts the loading
 * string in its text view; setCancelable(false) stops both the back key and outside touches from
 * dismissing it.
 */
package com.fenbetia.talkypenlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenbetia.talkypenlibrary.R;

/**
 * Non-cancelable "loading" dialog.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.loading_view);
        ((TextView) findViewById(R.id.loading_view_tv)).setText(R.string.str_loading_dialog);
        setCancelable(false);
    }
}
