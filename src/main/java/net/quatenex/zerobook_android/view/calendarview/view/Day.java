package net.quatenex.zerobook_android.view.calendarview.view;

import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;

/**
 * One cell of the month grid as handed to the day renderer: its date, where it sits and what it
 * shows.
 */
public class Day {

    public enum State {
        /** 本月 */
        CURRENT_MONTH,
        /** 上月 */
        PAST_MONTH,
        /** 下月 */
        NEXT_MONTH,
        /** 选中 */
        SELECT
    }

    private final CalendarDate date;
    private State state;
    private final int posRow;
    private final int posCol;
    private boolean marked;

    public Day(CalendarDate date, State state, int posRow, int posCol) {
        this.date = date;
        this.state = state;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public CalendarDate getDate() {
        return date;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }

    /**
     * Whether the day has a mark (e.g. a course on it).
     */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
