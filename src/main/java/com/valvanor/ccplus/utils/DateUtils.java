/*
 * Formats timestamps relative to the current day. When the app's configured language contains zh,
 * the patterns carry Chinese day-part and date words; otherwise times are plain 24-hour.
 * formatDisplayTime tests the date against today's and yesterday's ranges, built in the default
 * time zone, and picks a pattern from the result and the hour. The ranges are rebuilt on every
 * call, so no state is shared between calls.
 */
package com.valvanor.ccplus.utils;

import com.valvanor.ccplus.CCApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    public static String formatDisplayTime(Date date) {
        // The language is read once from the app's current configuration, and only a zh language
        // gets the prefixed patterns.
        boolean isCN = CCApp.getInstance().getResources().getConfiguration().locale.getLanguage().contains("zh");

        String format;
        long dateTime = date.getTime();
        if (isToday(dateTime)) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            // HOUR_OF_DAY runs 0 to 23, giving four bands: 0 to 6, 7 to 11, 12 to 17 and 18 to 23.
            // The Chinese patterns for the last three bands use hh (12-hour), so 19:30 prints as
            // 07:30 after the evening word, while the 0 to 6 band keeps HH.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour > 17) {
                if (isCN) {
                    format = "晚上 hh:mm";
                } else {
                    format = "HH:mm";
                }
            } else if (hour >= 0 && hour <= 6) {
                if (isCN) {
                    format = "凌晨 HH:mm";
                } else {
                    format = "HH:mm";
                }
            } else if (hour > 11 && hour <= 17) {
                if (isCN) {
                    format = "下午 hh:mm";
                } else {
                    format = "HH:mm";
                }
            } else {
                if (isCN) {
                    format = "上午 hh:mm";
                } else {
                    format = "HH:mm";
                }
            }
        } else if (isYesterday(dateTime)) {
            if (isCN) {
                format = "昨天 HH:mm";
            } else {
                format = "MM-dd HH:mm";
            }
        } else {
            if (isCN) {
                format = "M月d日 HH:mm";
            } else {
                format = "MM-dd HH:mm";
            }
        }
        if (isCN) {
            return new SimpleDateFormat(format, Locale.CHINA).format(date);
        } else {
            return new SimpleDateFormat(format, Locale.US).format(date);
        }
    }

    private static boolean isToday(long time) {
        TimeInfo ti = getTodayRange();
        // Both bounds are exclusive, so a time at exactly 00:00:00.000 or 23:59:59.999 does not
        // count as today and falls through to the next check.
        return time > ti.getStartTime() && time < ti.getEndTime();
    }

    /**
     * Returns today's first and last millisecond in the default time zone, taken from two
     * calendars set to 00:00:00.000 and 23:59:59.999.
     */
    public static TimeInfo getTodayRange() {
        Calendar cal = Calendar.getInstance();//使用默认时区和语言环境获得一个日历。
        cal.set(Calendar.HOUR_OF_DAY, 0);//小时
        cal.set(Calendar.MINUTE, 0);//分钟
        cal.set(Calendar.SECOND, 0);//秒
        cal.set(Calendar.MILLISECOND, 0);//毫秒

        Date beginOfDate = cal.getTime();
        long startTime = beginOfDate.getTime();

        SimpleDateFormat fmt = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss S");

        Calendar cal1 = Calendar.getInstance();//使用默认时区和语言环境获得一个日历。
        cal1.set(Calendar.HOUR_OF_DAY, 23);//小时
        cal1.set(Calendar.MINUTE, 59);//分钟
        cal1.set(Calendar.SECOND, 59);//秒
        cal1.set(Calendar.MILLISECOND, 999);//毫秒

        Date endOfToday = cal1.getTime();

        long endTime = endOfToday.getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(startTime);
        timeInfo.setEndTime(endTime);

        return timeInfo;
    }

    /**
     * Mutable pair of epoch-millisecond bounds that the two range builders fill and the isToday
     * and isYesterday checks read.
     */
    private static class TimeInfo {
        private long startTime;
        private long endTime;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 获得昨天开始结束时间
     */
    public static TimeInfo getYesterdayRange() {
        Calendar cal = Calendar.getInstance();//使用默认时区和语言环境获得一个日历。
        // Stepping back a day before setting the time handles month and year boundaries; for
        // example, 1 March becomes the last day of February.
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);//小时
        cal.set(Calendar.MINUTE, 0);//分钟
        cal.set(Calendar.SECOND, 0);//秒
        cal.set(Calendar.MILLISECOND, 0);//毫秒

        Date beginOfDate = cal.getTime();
        long startTime = beginOfDate.getTime();

        Calendar cal1 = Calendar.getInstance();//使用默认时区和语言环境获得一个日历。
        cal1.add(Calendar.DATE, -1);
        cal1.set(Calendar.HOUR_OF_DAY, 23);//小时
        cal1.set(Calendar.MINUTE, 59);//分钟
        cal1.set(Calendar.SECOND, 59);//秒
        cal1.set(Calendar.MILLISECOND, 999);//毫秒

        Date endOfToday = cal1.getTime();

        long endTime = endOfToday.getTime();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setStartTime(startTime);
        timeInfo.setEndTime(endTime);

        return timeInfo;
    }

    /**
     * 是否是昨天
     */
    private static boolean isYesterday(long time) {
        TimeInfo ti = getYesterdayRange();
        // Uses the same exclusive bounds as isToday, so the two ranges never overlap.
        return time > ti.getStartTime() && time < ti.getEndTime();
    }
}
