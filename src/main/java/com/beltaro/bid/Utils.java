/*
 * Turns bid beans into display strings for the bid screens. Two methods render a work_day field in
 * one of two ways, chosen by bid_type. One way is a comma-separated list of formatted dates. The
 * other is a row of Chinese weekday characters placed inside the bsdactivity_tv_delivery_cycle
 * resource string. They apply the same rules, one to a list entity and one to a detail info. The
 * third method joins the car type names of a detail's line into one string, and none of them keeps
 * state.
 */
package com.beltaro.bid;

import android.content.Context;

import com.beltaro.R;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.utils.AppTextUtils;

public class Utils {
    /**
     * Only static helpers live here, so the constructor is private to stop instances.
     */
    private Utils() {

    }


    /**
     * Builds the delivery-date label for a list row. A work_day of "0" or "" means every day and
     * gives all seven weekdays. A null work_day passes that first test but then yields "" from
     * whichever branch runs.
     */
    public static String getWorkDayString(Context context, BidSectionBean.Entity entity) {
        StringBuilder sb = new StringBuilder();
        String workDay = "";
        if (!"0".equals(entity.work_day) && !"".equals(entity.work_day)) {
            // For bid_type "32", work_day holds comma-separated epoch seconds. Each one is
            // formatted by AppTextUtils.getBidSectionDate, and the joined result is returned
            // without the delivery-cycle wrapper.
            if ("32".equals(entity.bid_type) && entity.work_day != null) {

                String[] weeks = entity.work_day.split(",");

                for (int i = 0; i < weeks.length; i++) {
                    String day = weeks[i];
                    long l = 0;
                    try {
                        // Seconds to milliseconds, e.g. 86400 becomes 86400000. A token that does
                        // not parse leaves l at 0, so that entry is formatted as time zero rather
                        // than skipped.
                        l = Long.parseLong(day) * 1000;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    sb.append(AppTextUtils.getBidSectionDate(l));
                    // The separator goes only between entries, so two tokens give two dates joined
                    // by one ", ".
                    if (i != weeks.length - 1) {
                        sb.append(", ");
                    }
                }
                workDay = sb.toString();

            } else {

                // Here work_day is a list of weekday numbers 1 to 7, e.g. "1,3,7" becomes "一 三 日 "
                // before it is placed into the resource string.
                if (entity.work_day != null && !"".equals(entity.work_day)) {
                    String[] weeks = entity.work_day.split(",");

                    for (int i = 0; i < weeks.length; i++) {
                        String week = weeks[i];

                        int w = 0;
                        try {
                            w = Integer.parseInt(week);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // A value outside 1 to 7, or a token that failed to parse and stayed 0,
                        // adds no character but still gets the space below.
                        switch (w) {
                            case 1:
                                sb.append("一");
                                break;
                            case 2:
                                sb.append("二");
                                break;
                            case 3:
                                sb.append("三");
                                break;
                            case 4:
                                sb.append("四");
                                break;
                            case 5:
                                sb.append("五");
                                break;
                            case 6:
                                sb.append("六");
                                break;
                            case 7:
                                sb.append("日");
                                break;

                        }

                        sb.append(" ");

                    }
                    workDay = context.getString(R.string.bsdactivity_tv_delivery_cycle, sb.toString());
                }
            }
        } else {

            // The every-day case spells out all seven weekdays, each followed by a space, in the
            // same form the loop produces.
            sb.append("一").append(" ").append("二").append(" ").append("三").append(" ").append("四").append(" ").append("五").append(" ").append("六").append(" ").append("日").append(" ");
            workDay = context.getString(R.string.bsdactivity_tv_delivery_cycle, sb.toString());

        }

        return workDay;
    }

    /**
     * Applies the same branches and outputs as getWorkDayString to a BidSectionDetailBean.Info, so
     * the list and detail screens render work_day alike.
     */
    public static String getDriverWorkDay(Context context, BidSectionDetailBean.Info info) {
        StringBuilder sb = new StringBuilder();
        String workDay = "";
        if (!"0".equals(info.work_day) && !"".equals(info.work_day)) {
            if ("32".equals(info.bid_type) && info.work_day != null) {

                String[] weeks = info.work_day.split(",");

                for (int i = 0; i < weeks.length; i++) {
                    String day = weeks[i];
                    long l = 0;
                    try {
                        l = Long.parseLong(day) * 1000;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    sb.append(AppTextUtils.getBidSectionDate(l));
                    if (i != weeks.length - 1) {
                        sb.append(", ");
                    }
                }
                workDay = sb.toString();

            } else {

                if (info.work_day != null && !"".equals(info.work_day)) {
                    String[] weeks = info.work_day.split(",");

                    for (int i = 0; i < weeks.length; i++) {
                        String week = weeks[i];

                        int w = 0;
                        try {
                            w = Integer.parseInt(week);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        switch (w) {
                            case 1:
                                sb.append("一");
                                break;
                            case 2:
                                sb.append("二");
                                break;
                            case 3:
                                sb.append("三");
                                break;
                            case 4:
                                sb.append("四");
                                break;
                            case 5:
                                sb.append("五");
                                break;
                            case 6:
                                sb.append("六");
                                break;
                            case 7:
                                sb.append("日");
                                break;
                        }
                        sb.append(" ");
                    }
                    workDay = context.getString(R.string.bsdactivity_tv_delivery_cycle, sb.toString());
                }
            }
        } else {
            sb.append("一").append(" ").append("二").append(" ").append("三").append(" ").append("四").append(" ").append("五").append(" ").append("六").append(" ").append("日").append(" ");
            workDay = context.getString(R.string.bsdactivity_tv_delivery_cycle, sb.toString());
        }
        return workDay;
    }

    /**
     * Returns "" when info, its line_info or the car_types list is null. Otherwise names are
     * joined with "、", e.g. data values A and B give "A、B". An empty list gives "" because the
     * trim below runs only on a non-empty buffer.
     */
    public static String parseCarTypeToString(BidSectionDetailBean.Info info) {
        if (info == null) {
            return "";
        }
        if (info.line_info == null) {
            return "";
        }
        if (info.line_info.car_types == null) {
            return "";
        }

        StringBuilder carTypeNameBuff = new StringBuilder();

        for (int i = 0; i < info.line_info.car_types.size(); i++) {
            carTypeNameBuff.append(info.line_info.car_types.get(i).data_value).append("、");
        }
        // Drop the trailing separator
        if (carTypeNameBuff.length() > 0) {
            carTypeNameBuff.deleteCharAt(carTypeNameBuff.length() - 1);
        }

        return carTypeNameBuff.toString();
    }

}
