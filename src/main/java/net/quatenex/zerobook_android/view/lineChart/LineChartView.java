/*
 * LineChartView keeps the last LineChartParams it was given and rebuilds the whole picture from it
 * on every onDraw. Each draw first scans all series for the largest value and rounds it up to the
 * y scale top, then works out the plot box from the padding, the text height and the width of the
 * top label. It then draws in a fixed order: legend, grid with y values, x labels, and series
 * lines and dots. Paint and Path objects are shared fields, so each section sets the colour, style
 * and stroke it needs before drawing.
 */
package net.quatenex.zerobook_android.view.lineChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Line chart: a legend row on top, five horizontal grid lines with their values on the left, the
 * x labels along the bottom and one polyline with dots per series. The y scale runs from 0 to the
 * largest value rounded up to a multiple of 4 (at least 4).
 */
public class LineChartView extends View {

    /**
     * Number of intervals, not lines: the grid loop runs 0..4 and so draws five lines. Because top
     * is a multiple of 4, each label top*i/4 is a whole number.
     */
    private static final int GRID_LINES = 4;

    /**
     * Null until setParams is called; onDraw draws nothing while it is null.
     */
    private LineChartParams params;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each series and reset before each one, so onDraw allocates no path.
     */
    private final Path path = new Path();
    /**
     * Pixels per dp; every spacing in onDraw is given in dp and multiplied by this.
     */
    private final float density;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // scaledDensity also follows the user's font size setting, so the text is 11sp.
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setParams(LineChartParams params) {
        this.params = params;
        // Only schedules a redraw; all layout is worked out again in onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The x labels are required, but series may be null and then only the axes are drawn.
        if (params == null || params.getxAxis() == null || params.getxAxis().getData() == null) {
            return;
        }
        List<String> labels = params.getxAxis().getData();
        List<LineChartParams.SeriesBean> series = params.getSeries();

        // max starts at 0, so negative values never raise it and null entries are skipped.
        int max = 0;
        if (series != null) {
            for (LineChartParams.SeriesBean bean : series) {
                if (bean.getData() == null) {
                    continue;
                }
                for (Integer value : bean.getData()) {
                    if (value != null && value > max) {
                        max = value;
                    }
                }
            }
        }
        // Rounds max up to a multiple of 4, with 4 as the floor: max 13 gives (13+3)/4*4 = 16 and
        // labels 0, 4, 8, 12, 16; max 0 gives 4.
        int top = Math.max(GRID_LINES, (max + GRID_LINES - 1) / GRID_LINES * GRID_LINES);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float legendHeight = textHeight + 10 * density;
        // Leaves room for the y labels plus an 8dp gap. The top value has the most digits of any y
        // label, so its text width is used.
        float left = getPaddingLeft() + textPaint.measureText(String.valueOf(top)) + 8 * density;
        float right = getWidth() - getPaddingRight() - 10 * density;
        // Places the plot below the legend row, plus half a text height so that the top y label,
        // centred on its line, stays clear of the legend.
        float chartTop = getPaddingTop() + legendHeight + textHeight / 2;
        // Leaves one text line plus 6dp under the plot for the x labels.
        float bottom = getHeight() - getPaddingBottom() - textHeight - 6 * density;
        // If the view is too small for a plot box, nothing is drawn, not even the legend.
        if (right <= left || bottom <= chartTop) {
            return;
        }

        // legend
        float legendX = left;
        if (series != null) {
            for (LineChartParams.SeriesBean bean : series) {
                String name = bean.getName() == null ? "" : bean.getName();
                linePaint.setColor(bean.getDrawColor());
                linePaint.setStyle(Paint.Style.FILL);
                // Vertical centre of the legend row.
                float cy = getPaddingTop() + textHeight / 2;
                canvas.drawCircle(legendX + 4 * density, cy, 4 * density, linePaint);
                textPaint.setColor(0xFF555555);
                // Subtracting (ascent+descent)/2 from cy puts the baseline where the text is
                // centred on cy; ascent is negative.
                canvas.drawText(name, legendX + 12 * density, cy - (fm.ascent + fm.descent) / 2, textPaint);
                // Moves right by the 12dp dot and gap, the name width and 16dp of spacing. Entries
                // never wrap to a new row.
                legendX += 12 * density + textPaint.measureText(name) + 16 * density;
            }
        }

        // grid and y values
        int gridColor = params.getyAxis() == null ? 0xFFCCCCCC : params.getyAxis().getDrawColor();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        for (int i = 0; i <= GRID_LINES; i++) {
            // i = 0 gives the bottom line and i = 4 gives chartTop.
            float y = bottom - (bottom - chartTop) * i / GRID_LINES;
            linePaint.setColor(gridColor);
            canvas.drawLine(left, y, right, y, linePaint);
            String value = String.valueOf(top * i / GRID_LINES);
            textPaint.setColor(params.getxAxis().getDrawColor());
            canvas.drawText(value, left - 6 * density - textPaint.measureText(value),
                    y - (fm.ascent + fm.descent) / 2, textPaint);
        }

        // x labels
        int count = labels.size();
        // The first and last labels sit on the plot edges. A single label gets step 0 and is
        // centred.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        textPaint.setColor(params.getxAxis().getDrawColor());
        for (int i = 0; i < count; i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float x = count > 1 ? left + step * i : (left + right) / 2;
            float width = textPaint.measureText(label);
            // Keeps the label inside the view. The inner min keeps the right edge at or before
            // getWidth(), and the outer max wins if the label is wider than the view, pinning it
            // to x = 0.
            float textX = Math.max(0, Math.min(getWidth() - width, x - width / 2));
            canvas.drawText(label, textX, getHeight() - getPaddingBottom() - fm.descent, textPaint);
        }

        // series
        if (series == null) {
            return;
        }
        linePaint.setStrokeWidth(2 * density);
        for (LineChartParams.SeriesBean bean : series) {
            List<Integer> data = bean.getData();
            if (data == null || data.isEmpty()) {
                continue;
            }
            path.reset();
            // Only as many points as both labels and data allow; extra values are not plotted.
            int points = Math.min(count, data.size());
            linePaint.setColor(bean.getDrawColor());
            for (int i = 0; i < points; i++) {
                // A null value is plotted as 0.
                int value = data.get(i) == null ? 0 : data.get(i);
                float x = count > 1 ? left + step * i : (left + right) / 2;
                // Maps the value linearly onto the plot: with top 16, the value 8 lands halfway
                // between bottom and chartTop. A negative value falls below bottom.
                float y = bottom - (bottom - chartTop) * value / top;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // The line is stroked before the dots are filled, so the dots cover the joints.
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points; i++) {
                int value = data.get(i) == null ? 0 : data.get(i);
                float x = count > 1 ? left + step * i : (left + right) / 2;
                float y = bottom - (bottom - chartTop) * value / top;
                canvas.drawCircle(x, y, 3 * density, linePaint);
            }
        }
    }
}
