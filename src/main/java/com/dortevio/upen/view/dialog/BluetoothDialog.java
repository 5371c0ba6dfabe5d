/*
 * Shows a dialog with a caller-supplied image and title in a Bluetooth connection layout. The
 * constructor only stores the values, and onCreate applies them once the content view and its
 * views exist.
 */
package com.dortevio.upen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.upen.R;

public class BluetoothDialog extends Dialog {
    private Context context;
    private ImageView img;
    private TextView titleTv;
    private int imgId;
    private String title;

    public BluetoothDialog(Context context,int imgId,String title) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.imgId = imgId;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bluetooth_connect);
        img = findViewById(R.id.icon);
        titleTv = findViewById(R.id.title);
        // The id is applied as the view's background, not as its image source.
        img.setBackgroundResource(imgId);
        titleTv.setText(title);
    }
}
