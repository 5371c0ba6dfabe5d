// Stand-in for AndroidPicker's wheel picker base: a confirm dialog around Android NumberPicker wheels.
package cn.qqtheme.framework.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public abstract class WheelPicker {
    protected final Context context;
    private boolean cycleDisable, canceledOnTouchOutside = true;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT, textSize = 16, textPadding;

    public WheelPicker(Context context) {
        this.context = context;
    }

    public int getScreenWidthPixels() { return context.getResources().getDisplayMetrics().widthPixels; }

    public void setWidth(int width) { this.width = width; }

    public void setCycleDisable(boolean cycleDisable) { this.cycleDisable = cycleDisable; }

    public void setCanceledOnTouchOutside(boolean cancel) { canceledOnTouchOutside = cancel; }

    public void setTextSize(int sp) { textSize = sp; }

    public void setTextPadding(int px) { textPadding = px; }

    /**
     * setDividerVisible, setOffset, setUseWeight and setTopLineVisible ignore their arguments
     * here; in AndroidPicker they change the divider, the count of items shown around the
     * selection, column weights and the top line.
     */
    public void setDividerVisible(boolean visible) { }

    public void setOffset(int offset) { }

    public void setUseWeight(boolean useWeight) { }

    public void setTopLineVisible(boolean visible) { }

    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(makeCenterView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> onSubmit())
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A wheel over min..max starting at value; with labels it shows labels[i - min] instead of the number. */
    protected android.widget.NumberPicker wheel(int min, int max, int value, String[] labels) {
        android.widget.NumberPicker wheel = new android.widget.NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (labels == null) wheel.setFormatter(v -> String.format(Locale.US, "%02d", v));
        setRange(wheel, min, max);
        if (labels != null) wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setPadding(textPadding, 0, textPadding, 0);
        // The wheels take the text size only on API 29 and later, where NumberPicker.setTextSize
        // exists, unlike AndroidPicker, whose wheels always use it; labels built by row always get
        // it.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    protected void setRange(android.widget.NumberPicker wheel, int min, int max) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setWrapSelectorWheel(!cycleDisable);
    }

    /** Lays the wheels and label strings out in one centred row. */
    protected View row(Object... parts) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (Object part : parts) {
            if (part instanceof View) {
                row.addView((View) part);
            } else {
                TextView label = new TextView(context);
                label.setText(String.valueOf(part));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                row.addView(label);
            }
        }
        return row;
    }
}
