/*
 * Callback for a picked CalendarDate, or for a move to another month by an offset.
 */
package net.quatenex.zerobook_android.view.calendarview.interf;

import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;

public interface OnSelectDateListener {

    void onSelectDate(CalendarDate calendarDate);

    void onSelectOtherMonth(int offset);
}
