package com.health.pusun.pusunsport.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * The time now, as "HH:mm".
     */
    public static String getCurrentTime() {
        // In the device's time zone.
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time in epoch seconds; 0 when it does not parse.
     */
    public static long getStringToDateMM(String time) {
        try {
            // Parsed in the device's time zone; dividing by 1000 truncates, so 1500 ms gives 1
            // second.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A time in milliseconds, as "yyyy-MM-dd HH:mm".
     */
    public static String transDateMinute(long timeStamp) {
        // Takes milliseconds, unlike getStringToDateMM's seconds; multiply its result by 1000
        // before passing it here.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeStamp));
    }
}
