package net.quatenex.zerobook_android.view.calendarview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import net.quatenex.zerobook_android.view.calendarview.interf.IDayRenderer;
import net.quatenex.zerobook_android.view.calendarview.interf.OnSelectDateListener;
import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;
import net.quatenex.zerobook_android.view.calendarview.view.Calendar;
import net.quatenex.zerobook_android.view.calendarview.view.MonthPager;

/**
 * Month pages for MonthPager: page MonthPager.CURRENT_DAY_INDEX shows the month of today, the
 * others the months before and after. All pages share the selected date (saveDate) and the marked
 * days (setMarkData); invalidateCurrentCalendar repaints the pages with them.
 */
public class CalendarViewAdapter extends PagerAdapter {

    private static final int PAGE_COUNT = MonthPager.CURRENT_DAY_INDEX * 2;

    /**
     * 选中的日期，所有页共用
     */
    private static CalendarDate sSelectedDate = new CalendarDate();

    private final Context context;
    private final OnSelectDateListener onSelectDateListener;
    private final IDayRenderer dayRenderer;
    private final CalendarDate today = new CalendarDate();
    private final SparseArray<Calendar> calendars = new SparseArray<>();
    private HashMap<String, String> markData = new HashMap<>();
    private int weekArrayType = 0;

    public CalendarViewAdapter(Context context, final OnSelectDateListener listener,
                               CalendarAttr.CalendayType calendarType, IDayRenderer dayRenderer) {
        this.context = context;
        this.dayRenderer = dayRenderer;
        // A tap selects the day on every page before the listener hears of it.
        this.onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate calendarDate) {
                saveDate(calendarDate);
                invalidateCurrentCalendar();
                if (listener != null) {
                    listener.onSelectDate(calendarDate);
                }
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                if (listener != null) {
                    listener.onSelectOtherMonth(offset);
                }
            }
        };
    }

    /**
     * 0: weeks start on Sunday; 1: weeks start on Monday.
     */
    public void setWeekArrayType(int weekArrayType) {
        this.weekArrayType = weekArrayType;
    }

    /**
     * Days to mark, by "yyyy-M-d" key.
     */
    public void setMarkData(HashMap<String, String> markData) {
        this.markData = markData;
    }

    /**
     * Remembers the selected date for every page.
     */
    public static void saveDate(CalendarDate date) {
        sSelectedDate = new CalendarDate(date.getYear(), date.getMonth(), date.getDay());
    }

    /**
     * Repaints the live pages with the saved date and the marks.
     */
    public void invalidateCurrentCalendar() {
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = calendars.valueAt(i);
            calendar.showMonth(calendar.getSeedDate(), sSelectedDate, markData);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Calendar calendar = new Calendar(context, onSelectDateListener, dayRenderer.copy(), weekArrayType);
        calendar.showMonth(today.modifyMonth(position - MonthPager.CURRENT_DAY_INDEX), sSelectedDate, markData);
        container.addView(calendar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        calendars.put(position, calendar);
        return calendar;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        calendars.remove(position);
    }
}
