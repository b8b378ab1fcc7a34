/*
 * Converts date strings between fixed patterns, turns timestamps into relative Chinese
 * descriptions, builds coloured text spans, and shows a wheel dialog for picking a date and time.
 * The parsing helpers share the static SimpleDateFormat fields. They report failure by returning
 * the input unchanged, an empty string, 0 or null instead of throwing. formatRelativeTime and
 * parseDate use per-thread formatter copies, so calls on different threads never share one parser.
 * showTimePicker reads the TextView's current text with isValidDate and minuteFormat, then writes
 * the chosen time back into the same view.
 */
package com.fenlario.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlario.common.ui.wheelview.ScreenInfo;
import com.fenlario.common.ui.wheelview.WheelMain;
import com.valvanor.ccplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的字符串格式化帮助类
 */
@SuppressLint("SimpleDateFormat")
public class StringFormatters {

    public static final SimpleDateFormat rfc822Format = new SimpleDateFormat(
            "EEE, dd MMM yy HH:mm:ss Z");
    /**
     * dayFormat and pathDateFormat pin Locale.CHINA, while most of the other shared formats use
     * the device default locale.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);
    /**
     * Renders a date as a slash-delimited path segment: year and month joined, then the day, each
     * wrapped in slashes.
     */
    public static final SimpleDateFormat pathDateFormat = new SimpleDateFormat(
            "/yyyyMM/dd/", Locale.CHINA);
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 2014-07-22
                                                                                                    // 14:00
    public static final SimpleDateFormat dotMinuteFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm"); // 2014.07.22
                                                                                                     // 14:00
    public static final SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat(
            "MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("h:mm a");
    public static final SimpleDateFormat weekdayTimeFormat = new SimpleDateFormat("E h:mm a");
    public static final SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("E MMM d");
    /**
     * Each thread lazily gets its own yyyy-MM-dd HH:mm:ss parser through initialValue, because a
     * SimpleDateFormat keeps internal state while parsing.
     */
    private static final ThreadLocal<SimpleDateFormat> threadDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        };

        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }
    };
    /**
     * The per-thread day-only formatter lets formatRelativeTime compare two instants by calendar
     * day through string equality.
     */
    private static final ThreadLocal<SimpleDateFormat> threadDayFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        };

        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }
    };

    /**
     * 解析字符串的年月日时分
     * 
     * @param calendarField  Calendar.YEAR MONTH DAY_OF_MONTH HOUR_OF_DAY MINUTE
     * @param dateStr  时间字符串
     * @param format 当前的日期格式化类型
     * @return 返回从date中取出的对应需要的值
     */
    public static int parseField(int calendarField,String dateStr,SimpleDateFormat format) {
        // The calendar starts at the current time, so if parsing fails the requested field is read
        // from "now" rather than from dateStr.
        Calendar calendar = Calendar.getInstance();
        int field = 0;
        try {
            calendar.setTime(format.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Any calendarField other than the five handled cases leaves field at 0.
        switch (calendarField) {
            case Calendar.YEAR:
                field = calendar.get(Calendar.YEAR);
                break;
            case Calendar.MONTH:
                // Calendar months are zero-based, so this adds one and returns 1 to 12; a July
                // date gives 7.
                field= calendar.get(Calendar.MONTH)+1;
                break;
            case Calendar.DAY_OF_MONTH:
                field = calendar.get(Calendar.DAY_OF_MONTH);
                break;
            case Calendar.HOUR_OF_DAY:
                field= calendar.get(Calendar.HOUR_OF_DAY);
                break;
            case Calendar.MINUTE:
                field= calendar.get(Calendar.MINUTE);
                break;
        }
        return field;
    }

    /**
     * Create colored text span.
     *
     * @param color	The color value.
     * @param text The text.
     * @return	The colored span.
     */
    public static SpannableStringBuilder createColoredSmallText(int color, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end inherit the colour, but text
        // inserted at index 0 does not.
        builder.setSpan(
                new ForegroundColorSpan(color),
                0, text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The text is drawn at 80% of the TextView's normal size on top of the colour.
        builder.setSpan(
                new RelativeSizeSpan(0.8f),
                0, text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     *
     * 把 xx-MM-dd hh:mm:ss 这种格式的时间变成 xx-MM-dd hh:mm 这种格式,解析失败时原样返回
     */
    public static String toMinuteString(String dateStr) {
        // A null input yields an empty string rather than null, so callers can pass the result
        // straight to setText.
        if (dateStr == null) {
            return "";
        }
        try {
            Date date = dateTimeFormat.parse(dateStr);
            // A seconds-precision time such as 14:00:05 is parsed with dateTimeFormat and
            // re-emitted as 14:00, dropping the seconds.
            return minuteFormat.format(date);
        } catch (ParseException e) {
        }
        return dateStr;
    }

    /**
     * 消息发送页面的时间选择控件
     */
    public static void showTimePicker(Context context, final TextView textView) {

        LayoutInflater inflater = LayoutInflater.from(context);
        final View timepickerview = inflater.inflate(R.layout.timepicker,
                null);
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException here.
        ScreenInfo screenInfo = new ScreenInfo(((Activity) context));
        final WheelMain wheelMain = new WheelMain(timepickerview);
        wheelMain.screenHeight = screenInfo.getHeight();
        // 获取当前 textView 上的值,这里是 yyyy-MM-dd HH:mm 这种格式
        String dateStr = textView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // If the view's text is empty or not a strict yyyy-MM-dd HH:mm value, the wheels start at
        // the current date and time.
        if (isValidDate(dateStr, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(minuteFormat.parse(dateStr));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The month passed here is Calendar's zero-based value.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the confirm button writes back; the cancel button's empty listener
                        // leaves the TextView unchanged and only dismisses the dialog.
                        textView.setText(wheelMain.getTime());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * 验证所给字符串是否是符合给定格式的合法日期字符串
     *
     * @param dateStr      时间字符串
     * @param formatString 格式
     * @return true/false
     */
    public static boolean isValidDate(String dateStr, String formatString) {
        // Null and empty strings are rejected before any parsing is attempted.
        if (TextUtils.isEmpty(dateStr))
            return false;
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        // Non-lenient parsing rejects out-of-range values, for example day 30 in February, instead
        // of rolling them into the next month.
        format.setLenient(false);
        try {
            // The parse is what throws on bad input; any exception, including an invalid pattern
            // string, makes the method return false.
            format.format(format.parse(dateStr));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 使用 dateTimeFormat 规则解析字符串
     * @param dateStr e.g. "2014-09-24 13:11:00"
     * @return the number of milliseconds since January 1, 1970, 00:00:00
     * GMT represented by this {@code Date} object.
     */
    public static long parseDateTimeMillis(String dateStr) {
        Date date;
        try {
            date = dateTimeFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure returns 0, which callers cannot tell apart from the epoch itself.
        return 0;
    }

    /**
     * Create colored text span.
     *
     * @param color	The color value.
     * @param text The text.
     * @return	The colored span.
     */
    public static SpannableStringBuilder createColoredText(int color, String text) {

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(
                new ForegroundColorSpan(color),
                0, text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 使用 minuteFormat 规则解析字符串
     */
    public static long parseMinuteMillis(String dateStr) {
        // Mirrors parseDateTimeMillis but expects no seconds part; a failed parse also yields 0.
        Date date;
        try {
            date = minuteFormat.parse(dateStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 格式的时间转成相对当前时间的描述
     */
    public static String formatRelativeTime(String dateStr) {
        // Unparseable input produces an empty description.
        Date date = parseDate(dateStr);
        if (date == null) {
            return "";
        }

        String dateDesc = "";
        Calendar calendar = Calendar.getInstance();
        String todayRawDateStr = threadDayFormat.get().format(calendar.getTime());
        // Equal yyyy-MM-dd strings mean the timestamp falls on today's local calendar day.
        if (todayRawDateStr.equals(threadDayFormat.get().format(date))) {
            // today
            int hours = (int) ((calendar.getTimeInMillis() - date.getTime()) / 3600000);
            if (hours == 0) {
                // Within the first hour, minutes are shown; at 10:30 a time of 10:05 gives 25分钟前,
                // and under one minute gives 刚刚.
                long minutes = (calendar.getTimeInMillis() - date.getTime()) / 60000;
                if (minutes < 1) {
                    dateDesc = "刚刚";
                } else {
                    minutes = Math.max(minutes,  1);
                    dateDesc = minutes + "分钟前";
                }
            } else {
                dateDesc = hours + "小时前";
            }
        } else {
            // Day numbers are counted in local time, so 23:50 yesterday and 00:10 today give 1.
            long calTime = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 86400000;
            long targetTime = (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / 86400000;
            // A future timestamp on a later day makes days negative, and no branch matches, so the
            // result stays an empty string.
            int days = (int) (calTime - targetTime);

            if (days == 0) {
                // today
                int hours = (int) ((calendar.getTimeInMillis() - date.getTime()) / 3600000);
                if (hours == 0) {
                    long minutes = (calendar.getTimeInMillis() - date.getTime()) / 60000;
                    if (minutes < 1) {
                        dateDesc = "刚刚";
                    } else {
                        minutes = Math.max(minutes,  1);
                        dateDesc = minutes + "分钟前";
                    }
                } else {
                    dateDesc = hours + "小时前";
                }
            } else if (days == 1) {
                // One local day back shows 昨天 followed by the HH:mm time; two days back shows 前天
                // in the same way.
                dateDesc = "昨天" + hourMinuteFormat.format(date);
            } else if (days == 2) {
                dateDesc = "前天" + hourMinuteFormat.format(date);
            } else if (days >= 3) {
                // Three or more days back falls back to the MM月dd日 HH:mm form, with no year.
                dateDesc  = chineseMonthDayFormat.format(date);
            }
        }

        return dateDesc;
    }

    /**
     * Parses strict yyyy-MM-dd HH:mm:ss text on the calling thread's own formatter and returns
     * null on a ParseException.
     */
    public static Date parseDate(String dateStr) {
        try {
            return threadDateTimeFormat.get().parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

}
