/*
 * Holds chart settings as plain fields: x-axis labels and their colour, a y-axis colour, and a
 * list of series, each with a colour, a name and integer values. Setters store what they receive
 * without checks or copies, so each field stays null until it is set, and later changes the caller
 * makes to a list show through here.
 */
package net.quatenex.zerobook_android.view.lineChart;

import java.util.List;

/**
 * What LineChartView draws: the x axis labels, the y axis (grid) colour and one or more series of
 * values, one value per x label.
 */
public class LineChartParams {

    /**
     * Null until setxAxis is called.
     */
    private XAxisBean xAxis;
    private YAxisBean yAxis;
    /**
     * Holds the caller's list itself; adding a series to that list later adds it here too.
     */
    private List<SeriesBean> series;

    public XAxisBean getxAxis() {
        return xAxis;
    }

    public void setxAxis(XAxisBean xAxis) {
        this.xAxis = xAxis;
    }

    public YAxisBean getyAxis() {
        return yAxis;
    }

    public void setyAxis(YAxisBean yAxis) {
        this.yAxis = yAxis;
    }

    public List<SeriesBean> getSeries() {
        return series;
    }

    public void setSeries(List<SeriesBean> series) {
        this.series = series;
    }

    /**
     * Labels along the x axis, with the colour of their text.
     */
    public static class XAxisBean {
        /**
         * 坐标文字颜色
         */
        private int drawColor;
        /**
         * 坐标文字，如日期
         */
        private List<String> data;

        public int getDrawColor() {
            return drawColor;
        }

        public void setDrawColor(int drawColor) {
            this.drawColor = drawColor;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    /**
     * Stores only a colour; no range or scale is part of these settings.
     */
    public static class YAxisBean {
        /**
         * 网格线及刻度颜色
         */
        private int drawColor;

        public int getDrawColor() {
            return drawColor;
        }

        public void setDrawColor(int drawColor) {
            this.drawColor = drawColor;
        }
    }

    /**
     * One line of the chart, with its own colour, name and values.
     */
    public static class SeriesBean {
        private int drawColor;
        private String name;
        /**
         * Boxed Integers, so the list may hold null entries as well as numbers.
         */
        private List<Integer> data;

        public int getDrawColor() {
            return drawColor;
        }

        public void setDrawColor(int drawColor) {
            this.drawColor = drawColor;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Integer> getData() {
            return data;
        }

        public void setData(List<Integer> data) {
            this.data = data;
        }
    }
}
