/*
 * Callback pair that lets an adapter clear or update its selection state.
 */
package net.quatenex.zerobook_android.view.calendarview.interf;

public interface OnAdapterSelectListener {

    void cancelSelectState();

    void updateSelectState();

}
