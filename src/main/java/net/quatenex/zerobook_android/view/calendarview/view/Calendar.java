/*
 * Lays one month out in a fixed grid of 6 by 7 cells, then paints and hit-tests that grid.
 * showMonth must run first: from the first day's column and the month lengths it fills days with
 * each cell's date and state, then invalidates. Until it runs, seedDate is null and both drawing
 * and taps are ignored. onDraw splits the view into equal cells and hands each cell's Day to the
 * renderer. onTouchEvent treats a down and up pair within touch slop as a tap, maps its point back
 * to a cell, and reports that cell's date to the listener.
 */
package net.quatenex.zerobook_android.view.calendarview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Map;

import net.quatenex.zerobook_android.view.calendarview.Utils;
import net.quatenex.zerobook_android.view.calendarview.interf.IDayRenderer;
import net.quatenex.zerobook_android.view.calendarview.interf.OnSelectDateListener;
import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;

/**
 * One month page: six rows of seven days, the days before and after the month filling the first
 * and last weeks. Each cell is painted by the day renderer with the canvas moved and clipped to the
 * cell. A tap on a day of the month selects it; a tap on a day of the month before or after
 * selects it and asks to turn the page that way.
 */
@SuppressLint("ViewConstructor")
public class Calendar extends View {

    /**
     * 42 cells always fit a month: at most 6 leading days plus 31 days makes 37.
     */
    public static final int ROWS = 6;
    public static final int COLUMNS = 7;

    private final OnSelectDateListener onSelectDateListener;
    private final IDayRenderer dayRenderer;
    private final int weekArrayType;
    /**
     * Rebuilt in full by each showMonth; onDraw and onClickDay read it by row and column.
     */
    private final Day[][] days = new Day[ROWS][COLUMNS];
    /**
     * Farthest a finger may move, in pixels on either axis, between down and up and still count as
     * a tap.
     */
    private final int touchSlop;

    /**
     * First day of the month shown.
     */
    private CalendarDate seedDate;
    /**
     * Start of the current press, compared on up against touchSlop.
     */
    private float downX;
    private float downY;

    public Calendar(Context context, OnSelectDateListener onSelectDateListener, IDayRenderer dayRenderer, int weekArrayType) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.dayRenderer = dayRenderer;
        this.weekArrayType = weekArrayType;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /**
     * Lays out the month of seedDate, marking selectedDate (if in this month) as selected and the
     * days whose "yyyy-M-d" key is in markData as marked, then redraws.
     */
    public void showMonth(CalendarDate seedDate, CalendarDate selectedDate, Map<String, String> markData) {
        this.seedDate = seedDate;
        int year = seedDate.getYear();
        int month = seedDate.getMonth();
        int firstColumn = Utils.getFirstDayColumn(year, month, weekArrayType);
        int monthDays = Utils.getMonthDays(year, month);
        CalendarDate lastMonth = seedDate.modifyMonth(-1);
        int lastMonthDays = Utils.getMonthDays(lastMonth.getYear(), lastMonth.getMonth());
        CalendarDate nextMonth = seedDate.modifyMonth(1);

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                // Zero-based day of the month this cell would hold, negative before day 1; e.g.
                // firstColumn 3 makes row 0, column 0 index -3.
                int index = row * COLUMNS + col - firstColumn;
                CalendarDate date;
                Day.State state;
                if (index < 0) {
                    // Counts back from the last day of the previous month: with 30 days, index -3
                    // gives day 28 and index -1 gives day 30.
                    date = new CalendarDate(lastMonth.getYear(), lastMonth.getMonth(), lastMonthDays + index + 1);
                    state = Day.State.PAST_MONTH;
                } else if (index >= monthDays) {
                    // Numbering restarts at 1: in a 31-day month, index 31 is day 1 of the next
                    // month.
                    date = new CalendarDate(nextMonth.getYear(), nextMonth.getMonth(), index - monthDays + 1);
                    state = Day.State.NEXT_MONTH;
                } else {
                    date = new CalendarDate(year, month, index + 1);
                    // Only days inside the month can be SELECT; a selected date in the leading or
                    // trailing weeks keeps PAST_MONTH or NEXT_MONTH.
                    state = date.equals(selectedDate) ? Day.State.SELECT : Day.State.CURRENT_MONTH;
                }
                Day day = new Day(date, state, row, col);
                // Looks up the key in CalendarDate.toString form, leading and trailing days
                // included; null markData marks nothing.
                day.setMarked(markData != null && markData.containsKey(date.toString()));
                days[row][col] = day;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seedDate == null) {
            return;
        }
        // Touch mapping divides by the same cell size, so drawn cells and tapped cells line up.
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        // Called once per frame, before any drawDay.
        dayRenderer.refreshContent();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                // Saving and restoring around each cell keeps its translation and clip local: the
                // renderer draws from (0,0) and cannot paint into neighbouring cells.
                int save = canvas.save();
                canvas.translate(col * cellWidth, row * cellHeight);
                canvas.clipRect(0, 0, cellWidth, cellHeight);
                dayRenderer.drawDay(canvas, days[row][col]);
                canvas.restoreToCount(save);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true for down is what makes the matching up arrive.
                return true;
            case MotionEvent.ACTION_UP:
                // Movement beyond the slop on either axis counts as a drag and selects nothing.
                if (seedDate == null || Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    return true;
                }
                int col = (int) (event.getX() / (getWidth() / (float) COLUMNS));
                int row = (int) (event.getY() / (getHeight() / (float) ROWS));
                // An up outside the view would fall off the grid, e.g. y equal to the height gives
                // row 6.
                if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS) {
                    return true;
                }
                onClickDay(days[row][col]);
                return true;
            default:
                return true;
        }
    }

    private void onClickDay(Day day) {
        if (onSelectDateListener == null) {
            return;
        }
        // Reports the date first, then for a leading or trailing cell asks to turn the page: -1
        // for the previous month, 1 for the next.
        onSelectDateListener.onSelectDate(day.getDate());
        if (day.getState() == Day.State.PAST_MONTH) {
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (day.getState() == Day.State.NEXT_MONTH) {
            onSelectDateListener.onSelectOtherMonth(1);
        }
    }
}
