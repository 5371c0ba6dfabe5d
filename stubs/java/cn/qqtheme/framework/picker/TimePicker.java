// Stand-in for AndroidPicker's TimePicker: picks a 24-hour time within a start..end range, reported as two-digit strings.
package cn.qqtheme.framework.picker;

import android.content.Context;
import android.view.View;

import java.util.Locale;

public class TimePicker extends WheelPicker {
    private int startHour, startMinute, endHour = 23, endMinute = 59, selectedHour, selectedMinute;
    private android.widget.NumberPicker hourWheel, minuteWheel;
    private OnTimePickListener listener;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    /**
     * The mode argument is ignored, so the hour wheel always runs over 24 hours; AndroidPicker's
     * TimePicker uses the mode to choose 24-hour or 12-hour display.
     */
    public TimePicker(Context context, int mode) {
        super(context);
    }

    public void setRangeStart(int hour, int minute) { startHour = hour; startMinute = minute; }

    public void setRangeEnd(int hour, int minute) { endHour = hour; endMinute = minute; }

    public void setSelectedItem(int hour, int minute) { selectedHour = hour; selectedMinute = minute; }

    public void setOnTimePickListener(OnTimePickListener listener) { this.listener = listener; }

    @Override
    protected View makeCenterView() {
        hourWheel = wheel(startHour, endHour, selectedHour, null);
        minuteWheel = wheel(0, 59, selectedMinute, null);
        limitMinutes();
        hourWheel.setOnValueChangedListener((picker, oldVal, newVal) -> limitMinutes());
        return row(hourWheel, ":", minuteWheel);
    }

    /** The first and last hours of the range only offer the minutes inside it. */
    private void limitMinutes() {
        int hour = hourWheel.getValue();
        setRange(minuteWheel, hour == startHour ? startMinute : 0, hour == endHour ? endMinute : 59);
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            listener.onTimePicked(String.format(Locale.US, "%02d", hourWheel.getValue()), String.format(Locale.US, "%02d", minuteWheel.getValue()));
        }
    }
}
