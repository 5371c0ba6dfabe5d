// Stand-in for AndroidPicker's NumberPicker: picks a number from start to end by step.
package cn.qqtheme.framework.picker;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NumberPicker extends WheelPicker {
    private final List<Integer> numbers = new ArrayList<>();
    private int selected;
    private String label = "";
    private android.widget.NumberPicker wheel;
    private OnNumberPickListener listener;

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public void setRange(int start, int end, int step) {
        numbers.clear();
        for (int i = start; i <= end; i += step) numbers.add(i);
    }

    public void setSelectedItem(int number) { selected = number; }

    public void setLabel(String label) { this.label = label; }

    public void setOnNumberPickListener(OnNumberPickListener listener) { this.listener = listener; }

    @Override
    protected View makeCenterView() {
        String[] labels = new String[numbers.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(numbers.get(i));
        wheel = wheel(0, labels.length - 1, Math.max(0, numbers.indexOf(selected)), labels);
        return row(wheel, label);
    }

    @Override
    protected void onSubmit() {
        int index = wheel.getValue();
        if (listener != null) listener.onNumberPicked(index, numbers.get(index));
    }
}
