package net.quatenex.zerobook_android.view.calendarview.component;

/**
 * Settings of the calendar.
 */
public class CalendarAttr {

    /**
     * How much one page of the calendar shows.
     */
    public enum CalendayType {
        /**
         * 月视图：a page is one month, six rows of weeks.
         */
        MONTH
    }
}
