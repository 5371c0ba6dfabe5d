/*
 * One Dialog is built on first use and reused after that. show() builds it without a title and
 * finds its label once. update changes the label's text and colour only while the dialog is
 * showing.
 */
package com.dortevio.upen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dortevio.upen.R;

/**
 * The dialog that AudioRecorderButton shows while recording. Only showRecordingDialog and
 * tooShort open it; the other states change it only while it shows.
 */
public class DialogManager {
    /**
     * ARGB colours: the leading DD is the alpha, about 87% opaque.
     */
    private static final int COLOR_RECORDING = 0xDD333333;
    private static final int COLOR_CANCEL = 0xDDD32F2F;
    private static final int COLOR_TOO_SHORT = 0xDDE67E22;
    private final Context mContext;
    private Dialog mDialog;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        show();
        recording();
    }

    public void recording() {
        update(R.string.dialog_manager_recording, COLOR_RECORDING);
    }

    public void wantToCancel() {
        update(R.string.dialog_manager_want_to_cancel, COLOR_CANCEL);
    }

    public void tooShort() {
        show();
        update(R.string.dialog_manager_too_short, COLOR_TOO_SHORT);
    }

    /**
     * Does nothing when the dialog was never built or is hidden. The dialog is kept for the next
     * show().
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_manager);
            // The label can be found only after setContentView has set the layout.
            mLabel = mDialog.findViewById(R.id.dialog_manager_label);
        }
        mDialog.show();
    }

    private void update(int text, int color) {
        if (mDialog != null && mDialog.isShowing()) {
            mLabel.setText(text);
            mLabel.setBackgroundColor(color);
        }
    }
}
