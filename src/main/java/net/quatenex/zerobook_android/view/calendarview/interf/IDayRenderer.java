/*
 * Declares a renderer that draws one Day onto a Canvas, can produce a copy of itself and can
 * refresh its content.
 */
package net.quatenex.zerobook_android.view.calendarview.interf;

import android.graphics.Canvas;

import net.quatenex.zerobook_android.view.calendarview.view.Day;

//日期渲染器
public interface IDayRenderer {

    IDayRenderer copy();

    void drawDay(Canvas canvas, Day day);

    void refreshContent();
}
