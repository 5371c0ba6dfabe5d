// Stand-in for AndroidPicker's OptionPicker: picks one string of a list.
package cn.qqtheme.framework.picker;

import android.content.Context;
import android.view.View;

import java.util.List;

public class OptionPicker extends WheelPicker {
    private final List<String> items;
    private int selectedIndex;
    private android.widget.NumberPicker wheel;
    private OnOptionPickListener listener;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    public void setSelectedIndex(int index) { selectedIndex = index; }

    public void setOnOptionPickListener(OnOptionPickListener listener) { this.listener = listener; }

    @Override
    protected View makeCenterView() {
        wheel = wheel(0, items.size() - 1, selectedIndex, items.toArray(new String[0]));
        return row(wheel);
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getValue();
        if (listener != null) listener.onOptionPicked(index, items.get(index));
    }
}
