package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.view.calendarview.interf.IDayRenderer;
import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;
import net.quatenex.zerobook_android.view.calendarview.view.Day;

/**
 * Day cell of the teacher's timetable calendar, drawn from a layout: the day number
 * (calendar_day_date), a dot under days with courses (calendar_day_marker) and a background
 * behind the selected day (calendar_day_selected). Today is red; days of the months before and
 * after are grey.
 */
public class CustomDayView implements IDayRenderer {

    private static final int COLOR_CURRENT_MONTH = 0xff333333;
    private static final int COLOR_OTHER_MONTH = 0xffcccccc;
    private static final int COLOR_TODAY = 0xfffc4a5b;
    private static final int COLOR_SELECTED = 0xffffffff;

    private final Context context;
    private final int layoutResource;
    private final View content;
    private final TextView dateTv;
    private final View marker;
    private final View selectedBackground;
    private final CalendarDate today = new CalendarDate();
    private final Rect cell = new Rect();

    public CustomDayView(Context context, int layoutResource) {
        this.context = context;
        this.layoutResource = layoutResource;
        content = LayoutInflater.from(context).inflate(layoutResource, null);
        dateTv = content.findViewById(R.id.calendar_day_date);
        marker = content.findViewById(R.id.calendar_day_marker);
        selectedBackground = content.findViewById(R.id.calendar_day_selected);
    }

    @Override
    public IDayRenderer copy() {
        return new CustomDayView(context, layoutResource);
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        CalendarDate date = day.getDate();
        Day.State state = day.getState();
        dateTv.setText(String.valueOf(date.getDay()));
        boolean inMonth = state == Day.State.CURRENT_MONTH || state == Day.State.SELECT;
        if (state == Day.State.SELECT) {
            dateTv.setTextColor(COLOR_SELECTED);
        } else if (!inMonth) {
            dateTv.setTextColor(COLOR_OTHER_MONTH);
        } else if (date.equals(today)) {
            dateTv.setTextColor(COLOR_TODAY);
        } else {
            dateTv.setTextColor(COLOR_CURRENT_MONTH);
        }
        selectedBackground.setVisibility(state == Day.State.SELECT ? View.VISIBLE : View.INVISIBLE);
        marker.setVisibility(inMonth && day.isMarked() ? View.VISIBLE : View.INVISIBLE);

        // The calendar has moved and clipped the canvas to this cell.
        canvas.getClipBounds(cell);
        content.measure(View.MeasureSpec.makeMeasureSpec(cell.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(cell.height(), View.MeasureSpec.EXACTLY));
        content.layout(0, 0, cell.width(), cell.height());
        content.draw(canvas);
    }

    /**
     * Called before each repaint of a page: today is read again, in case the date has changed.
     */
    @Override
    public void refreshContent() {
        CalendarDate now = new CalendarDate();
        today.setYear(now.getYear());
        today.setMonth(now.getMonth());
        today.setDay(now.getDay());
    }
}
