package net.quatenex.zerobook_android.view.calendarview;

import java.util.Calendar;

/**
 * Date arithmetic for the calendar.
 */
public class Utils {

    /**
     * Number of days of month (1..12) in year, e.g. 29 for 2020-2.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Column (0..6) of the first day of month in a week starting on Sunday (weekArrayType 0) or
     * on Monday (weekArrayType 1).
     */
    public static int getFirstDayColumn(int year, int month, int weekArrayType) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int column = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekArrayType == 1) {
            column = (column + 6) % 7;
        }
        return column;
    }
}
