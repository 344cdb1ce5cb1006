package com.beltaro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and masked texts as the screens show them.
 */
public class AppTextUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private AppTextUtils() {
    }

    /**
     * Today moved by offset days, as "yyyy-MM-dd" (the day parameter of the transport list).
     */
    public static String getDayString(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(dayFromToday(offset).getTime());
    }

    /**
     * Today moved by offset days, as "yyyy-MM-dd 星期X".
     */
    public static String getDayStringAndWeek(int offset) {
        Calendar calendar = dayFromToday(offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime()) + " "
                + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The current time, "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * A time in seconds since 1970 as "yyyy-MM-dd HH:mm".
     */
    public static String getSimpleDateTime(long timeSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeSeconds * 1000));
    }

    /**
     * A delivery day of a bid section, from milliseconds: "MM月dd日".
     */
    public static String getBidSectionDate(long timeMillis) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * A transaction time "yyyy-MM-dd HH:mm:ss" as the list rows show it, "MM-dd HH:mm". Text that
     * does not parse is returned as it is.
     */
    public static String getUserTransTime(String time) {
        if (time == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Keeps the first character and masks the rest: "张三丰" gives "张**".
     */
    public static String getHideStringExceptFirst(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return text.charAt(0) + stars(text.length() - 1);
    }

    /**
     * Keeps the name part of a plate number, the province and the city letter, and masks the
     * rest: "京A12345" gives "京A*****".
     */
    public static String getHideStringExceptName(String carNum) {
        if (carNum == null) {
            return "";
        }
        if (carNum.length() <= 2) {
            return carNum;
        }
        return carNum.substring(0, 2) + stars(carNum.length() - 2);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    private static Calendar dayFromToday(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar;
    }
}
