/*
 * Builds and at once shows a dialog for picking either a date or a time of day: the constructor
 * stores its arguments and calls dateTimePickDialog, which inflates the layout, hides the unused
 * picker, seeds both pickers through init and shows the dialog. Every picker change goes through
 * onDateChanged, which formats the current selection and puts it in the title. Confirming formats
 * the pickers again and passes the text and type to the static listener, which all instances share
 * and which must be set before the user confirms.
 */
package com.dortevio.upen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dortevio.upen.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

    public static final int DATE = 0;
    public static final int TIME = 1;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog alertDialog;
    private String initDateTime;
    private Context context;

    /**
     * Any value other than DATE or TIME hides neither picker and formats with timeSdf, since each
     * format choice tests only for DATE.
     */
    private int type;   //0为选择日期，1为选择时间

    private String dateTime;

    /**
     * df is the formatter in current use; every parse or format first points it at dateSdf or
     * timeSdf, so its own initial instance is replaced before it is ever used.
     */
    SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Static, so one listener serves every dialog and setting it replaces the one before.
     */
    private static DateTimeSelectListener dateTimeSelectListener;

    public DateTimePickDialogUtil(Context context, String initDateTime, int type) {
        this.context = context;
        this.initDateTime = initDateTime;
        this.type = type;
        dateTimePickDialog();
    }

    public static void setOnDateTimeSelectListener(DateTimeSelectListener listener){
        dateTimeSelectListener = listener;
    }

    //初始化datapicker, 默认显示initDateTime时间
    public void init(DatePicker datePicker ,TimePicker timePicker) {
        // Starts at the current moment, which stays in place when initDateTime is empty or fails
        // to parse. In TIME mode "08:30" parses to 08:30 on the epoch day, so the hidden date
        // picker is set to that day.
        Calendar calendar = Calendar.getInstance();
        if(!(initDateTime == null || "".equals(initDateTime))){
            if(type == DATE){
                df = dateSdf;
            }else{
                df = timeSdf;
            }
            try {
                calendar.setTime(df.parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            // Used only as the first title, which onDateChanged replaces right after the dialog is
            // shown.
            initDateTime = calendar.get(Calendar.YEAR) + "-"  + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "- "
                    + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /*
    *弹出对话框
    */
    public AlertDialog dateTimePickDialog() {
        View dateTimeLayout = View.inflate(context,R.layout.view_data_time_pick_dialog,null);
        datePicker = dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = dateTimeLayout.findViewById(R.id.timepicker);
        if(type == DATE){
            timePicker.setVisibility(View.GONE);
        }else if(type == TIME){
            datePicker.setVisibility(View.GONE);
        }
        // The time listener is set only after init and setIs24HourView, so setup changes cannot
        // reach onDateChanged while alertDialog is still null.
        init(datePicker, timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        // Keeps the picker's child views from taking focus.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        Button cancelButton = dateTimeLayout.findViewById(R.id.btn_cancel);
        Button makeSureButton = dateTimeLayout.findViewById(R.id.btn_makesure);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != alertDialog && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
        });
        makeSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Lollipop nothing is recomputed here and the listener gets the text
                // onDateChanged last stored in dateTime.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? timePicker.getHour() : timePicker.getCurrentHour(),
                            Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute());
                    if(type  ==DATE){
                        df = dateSdf;
                    }else{
                        df = timeSdf;
                    }
                    // With TIME, 2:07 pm becomes "14:07"; with DATE only year, month and day
                    // appear, as yyyy-MM-dd.
                    dateTime = df.format(calendar.getTime());
                }
                if(dateTimeSelectListener != null){
                    dateTimeSelectListener.onDateTimeSelectListener(dateTime,type);
                }
                if(null != alertDialog && alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog = new AlertDialog.Builder(context)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .create();
        alertDialog.show();

        // onDateChanged ignores its arguments and reads the pickers, so placeholders are passed;
        // it must run after alertDialog exists because it sets the title.
        onDateChanged(null, 0, 0, 0);

        return alertDialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    //实现OnDateChangedListener接口,即dataPicker发生变化时调用
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Reads both pickers, including the hidden one, and keeps the current seconds, which
        // neither format shows.
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        if(type ==DATE){
            df = dateSdf;
        }else{
            df = timeSdf;
        }
        dateTime = df.format(calendar.getTime());
        alertDialog.setTitle(dateTime);
    }

    public interface DateTimeSelectListener{
        void onDateTimeSelectListener(String dateTime,int type);
    }

}
