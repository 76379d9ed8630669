/*
 * Draws a ring chart in the left part of the view and a legend in the right part. Geometry depends
 * on the size, so onSizeChanged computes it through initData and then, if data exists, runs
 * onDataChanged, which turns each item's scale into start and end angles and a label. setParams
 * copies new data, runs onDataChanged and redraws. onDraw paints the wedges, or one gray disk when
 * the total is zero, then a white hole with title and center text, then one legend row per item.
 */
package net.quatenex.zerobook_android.view.pieChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;

public class PieChartView extends View {

    private static final String TAG = "PieChartView";

    /**
     * Used for both AT_MOST (capped at the given limit) and UNSPECIFIED. An EXACTLY spec keeps its given size.
     */
    private int wrap_content = 200; //单位：px

    /**
     * Applied to the canvas in onDraw to turn on anti-aliasing and bitmap filtering for every draw
     * call.
     */
    private DrawFilter mDrawFilter;
    private TextPaint mTextPaint12;//边部文字框的画笔
    /**
     * Used for each legend percentage line and, with the item color set, for that item's dot.
     */
    private TextPaint mTextPaint15;
    private TextPaint mTextPaint34;
    private TextPaint mTextPaintBlack;
    private TextPaint mTextPaintDes;
    private TextPaint mTextPaint;//文字的画笔
    private Paint commonPaint;//图形填充的画笔

    private String centerText;
    private String titleText;

    private int viewWidth;//内容区宽度
    private int viewHeight;//内容区高度
    private int centerX;//中心点x
    private int centerY;//中心点y

    /**
     * -1 marks an unset width; initCofig replaces it, with 30 dp when no attribute supplies a
     * value.
     */
    private float pieChartWidth = -1;//圆环宽度

    /**
     * Stays -1 when no attributes are given, and initData then replaces it with a radius that fits
     * the left half.
     */
    private float pieChartRadius = -1;//圆环外切圆半径
    private float circleCenterX;//画环形图的圆心x
    private float circleCenterY;//画环形图的圆心y

    private float dividePointX;//文字和环形图的分隔线
    private float dividePadding;//分隔线和小圆之间的距离padding

    private float centerCircleRadius = 0;//原中心处空白半径

    private int optimizedPadding = dp2px(5);//圆环外边缘与绘图区域边缘之间的padding

    private int center;

    /**
     * Owned by the view: setParams copies into it, while getParams hands out the live list.
     */
    private List<PieChartParams> mParams = new ArrayList<>();
    private RectF normalOval;

    private float smallCircleRadius;//文字部分的小圆的半径
    private float centerBaseline;
    private float titleBaseline;
    private float circleCenter;
    private float desHeight;//描述文字的高度 - 单个
    private float scaleHeight;//占比文字的高度
    private float itemHeight;//单项所占的高度
    private float totleHeight;//总体高度
    private float textStartY;//文字区域默认的开始y坐标
    private float textStartX;//描述和占比文字的x，最左处需要对齐x
    private float desBaseLine;//描述文字的基线
    private float scaleBaseLine;//占比文字的基线
    private float totalScale;//分数总和
    private float textScale = 0.5f;//设置文字部分占宽度的比例，默认左右各占一半
    /**
     * Sweeps are scaled so that all items together span this many degrees, starting from the top.
     */
    private int totalAngle = 360;//设置最大角度，支持扩展，比如180则为半圆

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCofig(context, attrs);
    }

    private void initCofig(Context context, AttributeSet attrs) {
        //读取配置
        if (attrs != null) {
            // Values are read by index into the styleable array: 2 is the ring width (30 dp
            // default), 0 the radius (50 dp default) and 1 the divider padding (0 default).
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PieChartView);
            pieChartWidth = arr.getDimension(2, dp2px(30));
            pieChartRadius = arr.getDimension(0, dp2px(50));
            dividePadding = arr.getDimension(1, 0);
            arr.recycle();
        }

        // Only reachable without attributes, because the branch above always assigns the width.
        if (pieChartWidth == -1) {
            pieChartWidth = dp2px(30);
        }

        initPaint();//初始化画笔
        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        this.mDrawFilter = mDrawFilter;
    }

    private void initPaint() {
        commonPaint = new Paint();
        commonPaint.setAntiAlias(true);
        commonPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(sp2px(10));

        mTextPaint12 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint12.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaint12.setTextSize(sp2px(12));
        mTextPaint12.setColor(0xff777777);

        mTextPaintDes = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaintDes.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaintDes.setTextSize(sp2px(12));
        mTextPaintDes.setColor(0xff333333);

        mTextPaint15 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint15.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaint15.setTextSize(sp2px(15));

        mTextPaint34 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint34.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaint34.setTextSize(sp2px(34));
        mTextPaint34.setColor(0xff777777);

        mTextPaintBlack = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaintBlack.density = getContext().getResources().getDisplayMetrics().density;
        mTextPaintBlack.setTextSize(sp2px(34));
        mTextPaintBlack.setColor(0xff333333);
    }


    /**
     * 测量view宽高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are resolved the same way, so a view that is not given an exact size is
        // at most 200x200 px.
        int widthSize = measureMeasureSpec(widthMeasureSpec);
        int heightSize = measureMeasureSpec(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureMeasureSpec(int widthMeasureSpec) {
        int result;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(wrap_content, size);
        } else {
            if (mode == MeasureSpec.UNSPECIFIED) {
                result = wrap_content;
            } else {
                result = size;
            }
        }
        return result;
    }

    /**
     * 确定当前的圆心，圆参，初始文字的y坐标值
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Content size excludes padding, and resetting the center to 0 makes initData derive it
        // again from the new size.
        viewWidth = w - getPaddingLeft() - getPaddingRight();
        viewHeight = h - getPaddingTop() - getPaddingBottom();
        centerX = 0;
        centerY = 0;
        initData();
        // Angles and totleHeight are recomputed here because totleHeight needs itemHeight, which
        // initData has only just set; data passed in before the first layout got a totleHeight of
        // 0.
        if (mParams.size() > 0) {
            onDataChanged();
        }
    }

    /**
     * 在首次加载时，计算好各项参数，用于绘图
     */
    private void initData() {
        //未指定时，中心点取内容区的中心
        if (centerX == 0) {
            centerX = viewWidth / 2;//中心点x
        }

        if (centerY == 0) {
            centerY = viewHeight / 2;//中心点y
        }

        center = Math.min(centerX, centerY);//根据当前的view的宽高，生成显示内容最大的正方形

        //分割点，根据当前显示内容的比例计算分割线
        dividePointX = viewWidth * (1 - textScale);

        //将分割点左测的区域的中心作为当前的所要画图心心点
        circleCenter = dividePointX / 2;

        circleCenterX = circleCenter;
        circleCenterY = centerY;

        // A radius of 0 or less, or one wider than the left half, is clamped. Example: 150 - 10 = 140px.
        // The clamped value replaces the configured one.
        if (pieChartRadius <= 0 || pieChartRadius > circleCenterX) {
            pieChartRadius = circleCenter - optimizedPadding;
        }

        //中心空白圆的半径
        centerCircleRadius = pieChartRadius - pieChartWidth;

        if (centerCircleRadius <= 0) {
            centerCircleRadius = 0;
        }

        //环形图的外接矩形
        normalOval = new RectF(circleCenterX - pieChartRadius, circleCenterY - pieChartRadius, circleCenterX + pieChartRadius, circleCenterY + pieChartRadius);


        float titleHeight = getFontHeight(mTextPaint12);//标题高度
        float baseY = mTextPaint12.getFontMetrics().descent;

        mTextPaint34.setTextSize(sp2px(34));
        float centerHeight = getFontHeight(mTextPaint34);//当前文字高度
        float centerBaseY = mTextPaint34.getFontMetrics().descent;


        // Title and center text are stacked as one block centered on circleCenterY, BH being half
        // the block height; each baseline is that line's bottom minus its descent. All three
        // branches give the same values: with titleHeight 16 and centerHeight 44, BH is 30, so the
        // title spans -30 to -14 and the center text -14 to +30 around the center.
        float BH = (centerHeight + titleHeight) / 2;

        if (titleHeight > BH) {
            titleBaseline = (circleCenterY + (titleHeight - BH)) - baseY;
            centerBaseline = (circleCenterY + BH) - centerBaseY;
        } else if (titleHeight < BH) {
            titleBaseline = (circleCenterY + (titleHeight - BH)) - baseY;
            centerBaseline = (circleCenterY + BH) - centerBaseY;
        } else {
            titleBaseline = circleCenterY - baseY;
            centerBaseline = circleCenterY + titleHeight - centerBaseY;
        }

        smallCircleRadius = dp2px(4.5f);

        //右侧文字区域的参数配置
        desHeight = getFontHeight(mTextPaintDes);
        scaleHeight = getFontHeight(mTextPaint15);

        itemHeight = desHeight + scaleHeight;

        // Leaves room for the dot's diameter after the divider padding, so the text starts 10 dp
        // right of the dot drawn in onDraw.
        textStartX = dividePointX + dividePadding + dp2px(10) + smallCircleRadius * 2;

        // Offsets from a line's vertical middle to its baseline, added in onDraw to the running
        // row position.
        desBaseLine = getFontBaseLine(mTextPaintDes);
        scaleBaseLine = getFontBaseLine(mTextPaint15);
    }

    /**
     * 数据结果监测
     * 在此处理一些数据的转化工作
     */
    private void onDataChanged() {
        totalScale = 0;
        for (PieChartParams params : mParams) {
            totalScale = totalScale + params.getScale();
        }

        // In Canvas angles, 270 points straight up and angles grow clockwise, so the slices start
        // at twelve o'clock.
        float startAngle = 270;//开始角度，竖直向上的位置

        for (int i = 0; i < mParams.size(); i++) {
            PieChartParams params = mParams.get(i);
            float scale = 0;
            if (totalScale > 0) {
                // Example: scales 1 and 3 give a total of 4, sweeps of 90 and 270 degrees, and the
                // labels 1（25.00%） and 3（75.00%）. With a zero total every sweep stays 0.
                scale = params.getScale() * totalAngle / totalScale;
            }

            params.setStartAngle(startAngle);

            startAngle = startAngle + scale;

            params.setEndAngle(startAngle);

            DecimalFormat df = new DecimalFormat("#0");

            DecimalFormat percent = new DecimalFormat("#0.00");

            params.setScaleStr(df.format(params.getScale()) + "（" + percent.format(scale * 100 / totalAngle) + "%）");
        }
        totleHeight = itemHeight * mParams.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);

        // Covers both an empty list and items whose scales sum to 0.
        if (totalScale == 0) {
            commonPaint.setColor(0xffe7e7e7);
            canvas.drawArc(normalOval, 0, 360, true, commonPaint);
        } else {
            //绘制图形区域
            for (PieChartParams tempParams : mParams) {
                // Zero-width slices are skipped; useCenter true draws full wedges, and the white
                // hole drawn afterwards covers their inner part.
                if (normalOval != null && tempParams.getEndAngle() - tempParams.getStartAngle() > 0) {
                    commonPaint.setColor(tempParams.getDrawColor());
                    canvas.drawArc(normalOval, tempParams.getStartAngle(), tempParams.getEndAngle() - tempParams.getStartAngle(), true, commonPaint);
                }
            }
        }

        // With no hole, that is a ring width of at least the radius, neither the hole nor the
        // center texts are drawn.
        if (centerCircleRadius > 0) {
            //绘制中心空白处
            commonPaint.setColor(0xffffffff);
            canvas.drawCircle(circleCenterX, circleCenterY, centerCircleRadius, commonPaint);
            //文字的绘制
            if (titleText != null) {
                canvas.drawText(titleText, circleCenterX - getFontWidth(mTextPaint12, titleText) / 2, titleBaseline, mTextPaint12);
            }

            if (centerText != null) {
                canvas.drawText(centerText, circleCenterX - getFontWidth(mTextPaint34, centerText) / 2, centerBaseline, mTextPaint34);
            }
        }

        // The legend block is vertically centered on centerY: two items with itemHeight 40 start
        // at centerY - 40. Each row moves half a line at a time, so the dot and the description
        // share one midline, and the percentage line follows below them.
        textStartY = centerY - totleHeight / 2;
        //绘制标签说明
        for (int i = 0; i < mParams.size(); i++) {

            PieChartParams params = mParams.get(i);
            String textDes = params.getDes();

            textStartY = textStartY + desHeight / 2;

            canvas.drawText(textDes, textStartX, textStartY + desBaseLine, mTextPaintDes);

            // mTextPaint15 also paints the dot, so its color is set per item before both the dot
            // and the percentage text are drawn.
            mTextPaint15.setColor(params.getDrawColor());

            canvas.drawCircle(dividePointX + dividePadding + smallCircleRadius, textStartY, smallCircleRadius, mTextPaint15);

            textStartY = textStartY + desHeight / 2;

            textStartY = textStartY + scaleHeight / 2;

            canvas.drawText(params.getScaleStr(), textStartX, textStartY + scaleBaseLine, mTextPaint15);

            textStartY = textStartY + scaleHeight / 2;
        }
    }


    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 得到字体所占最大宽度
     *
     * @param paint
     * @return
     */
    public float getFontWidth(Paint paint, String text) {
        return paint.measureText(text);
    }


    /**
     * 得到字体的基线
     *
     * @param paint
     * @return
     */
    public float getFontBaseLine(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so this is the distance from a line's vertical center down to its
        // baseline: an ascent of -12 and a descent of 4 give 4.
        return -(fontMetrics.ascent + fontMetrics.descent) / 2;
    }

    /**
     * 得到字体所占最大高度
     *
     * @param paint
     * @return
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        // Only stored; the new text appears at the next draw, since no invalidate is made here.
        this.centerText = centerText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public int getOptimizedPadding() {
        return optimizedPadding;
    }

    public void setOptimizedPadding(int optimizedPadding) {
        // Used only when initData clamps the radius on the next size change.
        this.optimizedPadding = optimizedPadding;
    }

    public float getCenterCircleRadius() {
        return centerCircleRadius;
    }

    public void setCenterCircleRadius(float centerCircleRadius) {
        // initData overwrites this on the next size change with the radius minus the ring width.
        this.centerCircleRadius = centerCircleRadius;
    }

    public float getPieChartWidth() {
        return pieChartWidth;
    }

    public void setPieChartWidth(float pieChartWidth) {
        // Read only in initData, so the ring changes only after the next size change.
        this.pieChartWidth = pieChartWidth;
    }

    public List<PieChartParams> getParams() {
        // Returns the internal list; edits made through it skip onDataChanged until setParams is
        // called or the size changes.
        return mParams;
    }

    public void setParams(List<PieChartParams> mParams) {
        // Copies the given items, recomputes angles and labels, and requests a redraw.
        this.mParams.clear();
        this.mParams.addAll(mParams);
        onDataChanged();
        invalidate();
    }
}
