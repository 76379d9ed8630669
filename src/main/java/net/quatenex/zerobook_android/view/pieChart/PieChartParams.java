package net.quatenex.zerobook_android.view.pieChart;

/**
 * One slice of PieChartView: its label, colour and value. PieChartView fills in the angles and
 * the value text when the data changes.
 */
public class PieChartParams {

    /**
     * 描述
     */
    private String des;
    /**
     * 绘制颜色
     */
    private int drawColor;
    /**
     * 数值
     */
    private float scale;
    /**
     * 开始角度
     */
    private float startAngle;
    /**
     * 结束角度
     */
    private float endAngle;
    /**
     * 数值及百分比文字，如 "1（25.00%）"
     */
    private String scaleStr;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public String getScaleStr() {
        return scaleStr;
    }

    public void setScaleStr(String scaleStr) {
        this.scaleStr = scaleStr;
    }
}
