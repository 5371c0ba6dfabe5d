/*
 * Wraps a non-cancelable dialog that holds an inflated loading layout with a pulsing-ball
 * indicator. show() displays the dialog and fades the indicator in, and hide() dismisses both.
 * Pressing back while it is up hides it and cancels every call queued or running on the shared
 * OkHttp client's dispatcher.
 */
package com.dortevio.upen.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortevio.upen.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallPulseIndicator;
import com.zhy.http.okhttp.OkHttpUtils;

public class ProgressView {
    Context context;
    private ProgressView progressView;
    private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private Dialog dialog;
    private AVLoadingIndicatorView avi;

    public ProgressView(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_loading, null);

        avi = view.findViewById(R.id.avi);
        avi.setIndicator(new BallPulseIndicator());
        avi.setIndicatorColor(context.getResources().getColor(R.color.color_orange_shallow));


        dialog = new Dialog(context, R.style.TransDialog);
        // Back and outside touches no longer close the dialog on their own, so back is handled
        // only by the key listener below.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ProgressView.this.hide();
                    // This cancels all calls of the shared client, not only the request this view
                    // covers.
                    OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
                }
                // Returning false leaves the event unconsumed, and the listener sees both the
                // key-down and the key-up of one press.
                return false;
            }
        });
        dialog.addContentView(view, params);
    }

    public void show() {
        dialog.show();
        avi.smoothToShow();
    }

    public void hide() {
        try {
            dialog.dismiss();
            avi.hide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
