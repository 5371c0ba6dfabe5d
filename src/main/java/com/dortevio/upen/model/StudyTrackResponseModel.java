/*
 * Holds a study-track reply and turns each day's date string into display text. Dates are parsed
 * as yyyy-MM-dd; a missing or unparsable date falls back to the raw string for the day text and to
 * an empty weekday.
 */
package com.dortevio.upen.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reply of fetchStudyTrack: one entry per day (date "yyyy-MM-dd") with the books read that day.
 */
public class StudyTrackResponseModel {
    public String code;
    public List<StudyTrackInfo> data;

    /** Number of records over all days. */
    public int getDetailCount() {
        // Null lists count as zero, so missing data gives 0.
        int count = 0;
        if (data != null) {
            for (StudyTrackInfo info : data) {
                count += info.records == null ? 0 : info.records.size();
            }
        }
        return count;
    }

    public static class StudyTrackInfo {
        private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        public String date;
        public List<StudyTrackDetail> records;

        /** "M月d日", e.g. 3月8日. */
        public String getChineseDate() {
            Calendar calendar = toCalendar();
            // Calendar months start at 0, so month index 2 is shown as 3.
            return calendar == null ? date : (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        }

        public String getWeekOfDate() {
            Calendar calendar = toCalendar();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
            // WEEK_DAYS, whose first entry is for Sunday.
            return calendar == null ? "" : WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        }

        private Calendar toCalendar() {
            try {
                Calendar calendar = Calendar.getInstance();
                // A null date makes parse throw NullPointerException, which is caught the same way
                // as a bad format.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
                return calendar;
            } catch (ParseException | NullPointerException e) {
                return null;
            }
        }
    }

    public static class StudyTrackDetail {
        public String booktitle;
        public String timetotal;
    }
}
