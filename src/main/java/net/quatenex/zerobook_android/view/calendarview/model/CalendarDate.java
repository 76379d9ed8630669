package net.quatenex.zerobook_android.view.calendarview.model;

import java.util.Calendar;

/**
 * A day of the calendar by year, month (1..12) and day of month. toString gives the unpadded
 * "yyyy-M-d" form, e.g. "2017-4-1", which is also the key of the day's marks.
 */
public class CalendarDate {

    private int year;
    private int month;
    private int day;

    /**
     * Today.
     */
    public CalendarDate() {
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * The first day of the month offset months away, e.g. 2017-12 with offset 1 gives 2018-1-1.
     */
    public CalendarDate modifyMonth(int offset) {
        int index = year * 12 + (month - 1) + offset;
        return new CalendarDate(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1, 1);
    }

    public boolean equals(CalendarDate date) {
        return date != null && date.year == year && date.month == month && date.day == day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
