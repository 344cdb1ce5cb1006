package com.beltaro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppTextUtils2 {

    private AppTextUtils2() {
    }

    /**
     * A time in seconds since 1970 as "yyyy-MM-dd HH:mm".
     */
    public static String getSimpleDateTime(long timeSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeSeconds * 1000));
    }
}
