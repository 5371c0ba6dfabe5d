// Stand-in for FlycoDialog's ActionSheetDialog: a bottom sheet with a title, the adapter's rows and a cancel button.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {
    private final BaseAdapter adapter;
    private String title = "";
    private float titleSizeSp = 14, titleHeightDp = 48;
    private OnOperItemClickL listener;

    /**
     * The animateView argument is ignored here, whereas FlycoDialog's bottom dialog plays its
     * window-in and window-out animations on that view.
     */
    public ActionSheetDialog(Context context, BaseAdapter adapter, View animateView) {
        super(context);
        this.adapter = adapter;
    }

    public ActionSheetDialog title(String title) { this.title = title; return this; }

    public ActionSheetDialog titleTextSize_SP(float sp) { titleSizeSp = sp; return this; }

    public ActionSheetDialog titleHeight(float dp) { titleHeightDp = dp; return this; }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = text(title, Color.GRAY, titleSizeSp);
        titleView.setMinHeight(dp(titleHeightDp));
        root.addView(titleView);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onOperItemClick(parent, view, position, id);
        });
        root.addView(list);
        TextView cancel = text("取消", Color.parseColor("#1E88E5"), 17);
        cancel.setMinHeight(dp(48));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(String s, int color, float sp) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(8), dp(16), dp(8));
        return tv;
    }

    private int dp(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
