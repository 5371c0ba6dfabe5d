/*
 * Adds nothing to RecyclerView; its one constructor lets a layout inflate it by class name.
 */
package com.dortevio.upen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The main screen's device list.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
