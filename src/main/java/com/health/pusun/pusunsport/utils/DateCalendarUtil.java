package com.health.pusun.pusunsport.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days a court can be booked on: today and the six days after.
 */
public class DateCalendarUtil {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Today and the six days after, as "yyyy-MM-dd".
     */
    public static List<String> get7date() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        // Calendar.add rolls over months and years: starting on the 30th of a 31-day month gives
        // the 30th, 31st, then the 1st onward.
        for (int i = 0; i < 7; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * The weekday of a "yyyy-MM-dd" date, 周一 to 周日; "" when the date does not parse.
     */
    public static String getWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes WEEK; Monday is
        // 2 and gives WEEK[1], 周一.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
