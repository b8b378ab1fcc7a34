/*
 * Calendar arithmetic for laying out a month grid: the weekday of a month's first day, the number
 * of days in a month, and whether a year is a leap year.
 */
package com.valvanor.ccplus.widget.calendar;

import java.util.Calendar;

public class SpecialCalendar {

    private int daysInMonth = 0;
    private int firstWeekday = 0;

    public SpecialCalendar() {
    }

    public int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // month is 1-based and converted to Calendar's 0-based month. DAY_OF_WEEK counts from 1
        // for Sunday, so the result runs from 0 for Sunday to 6 for Saturday.
        calendar.set(year, month - 1, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) -1;
        return firstWeekday;
    }

    public int getDaysInMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                // 2月的判断
                if (isLeapyear) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
        }
        return daysInMonth;
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    public boolean isLeapYear(int year) {
        if ((year % 100 == 0 && year % 400 == 0)
                || (year % 100 != 0 && year % 4 == 0)) {
            return true;
        } else {
            return false;
        }
    }

}
