/*
 * Draws one item from either a text list or a list of raw image resource ids, and animates a
 * vertical hand-over to the next item from the offset given to setoffset. The constructor reads
 * the mode, colour, text size, gravity and a trailing remind text from XML attributes, and creates
 * only the paint and list for that mode. Measuring wraps to the widest text or the first image,
 * capped at the screen size, and stores the centre point that drawing uses. onDraw then takes the
 * text or image path and places items from position, nextPosition and offset.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;

public class ScrollView extends View{
    private static final String TAG = ScrollView.class.getSimpleName();
    private int width;
    private int height;

    private Paint imgePaint;
    private TextPaint textPaint;
    private DrawFilter mDrawFilter;

    private int textColor;  //文本颜色
    private float textSize;  //单个子项文本的大小
    private boolean drawImge;  //是否绘制图片，否则绘制文本
    private List<String> mTextList;  //内容
    private List<Integer> mImgeList;  //图片内容

    private int size = 0;
    /**
     * Fraction of the hand-over from the item at position to nextPosition; 0 or any negative value
     * draws position alone, centred.
     */
    private float offset = 0;
    private int position = 0;
    /**
     * Always position + 1 after setoffset; the text path checks it against the list size, the
     * image path does not.
     */
    private int nextPosition = 0;

    private float imgeWidth;
    private float imgeHeight;

    /**
     * Expected to be "left", "right" or "center"; any other value puts item text at x 0 and
     * right-aligns the remind text.
     */
    private String svGravity = "left";
    /**
     * Extra text drawn beside each non-empty item; null or empty turns it off.
     */
    private String remindText;

    private int centerWidth;
    private int centerHeight;

    public ScrollView(Context context) {
        this(context, null);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCofig(context, attrs);
    }

    /**
     * XML中配置的信息映射到属性
     * */

    private void initCofig(Context context, AttributeSet attrs) {
//        初始化自定义属性
        if (attrs != null) {
            // Attributes are read by index, so each index must match that attribute's position in
            // the generated R.styleable.ScrollView array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollView);
            textColor = typedArray.getColor(5, 0xFF333333);
            // The fallback 14 is in pixels, not dp or sp.
            textSize = typedArray.getDimension(6, 14);
            drawImge = typedArray.getBoolean(0, false);
            imgeWidth = typedArray.getDimension(3, dp2px(20));
            imgeHeight = typedArray.getDimension(2, dp2px(20));
            remindText = typedArray.getString(4);

            // May be null when the attribute is absent; the check below resets it to "left", which
            // the String switches in getGravityX and getRemindX need, as switching on a null
            // String throws NullPointerException.
            svGravity = typedArray.getString(1);
            typedArray.recycle();  //TypedArray是共享资源，回收使用
        }

        // drawImge never changes after construction, so the other list stays null until its setter
        // is called and is never drawn.
        if (!drawImge) {  //文本
            mTextList = new ArrayList<>();
        } else {
            mImgeList = new ArrayList<>();
        }
        if(TextUtils.isEmpty(svGravity)){
            svGravity = "left";
        }
        initPaint();

        // Clears no flags and adds anti-aliasing and bitmap filtering to every paint while it is
        // set on the canvas in onDraw.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 初始化画笔
     * */
    private void initPaint() {
        if (!drawImge) {  //文本
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
//            Calculated text width and height
            textPaint.setTextSize((int) textSize);  //float转int，一定要注意
//            Style.FILL(only fill inside the font), STROKE(only stroke the outline of the shape with border), FILL_AND_STROKE(Fill it and set the border)
            textPaint.setStyle(Paint.Style.FILL);
        } else {
            imgePaint = new Paint();
            imgePaint.setAntiAlias(true);
            imgePaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size first, then the measure spec decides; the halves computed below are the
        // only source of centerWidth and centerHeight.
        width = getMeasureSize(getUnspecifiedWidth(drawImge), widthMeasureSpec);
        height = getMeasureSize(getUnspecifiedHeight(drawImge), heightMeasureSpec);
        centerWidth = width/2;
        centerHeight = height/2;
        setMeasuredDimension(width, height);
    }

    /**
     * The measureSpec contains a specMode and specSize(size)
     * 模式——类型和尺寸信息
     */
    public static int getMeasureSize(int defaultSize, int measureSpec) {
        // Only EXACTLY takes the spec size; AT_MOST and UNSPECIFIED both fall through to
        // defaultSize, the content size from getUnspecifiedWidth or getUnspecifiedHeight.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:  //wrap_content
                break;
            case MeasureSpec.UNSPECIFIED:  //0
                break;
            case MeasureSpec.EXACTLY:  //match_parent，具体的值e.g. 100dp, measureSize = size
                return MeasureSpec.getSize(measureSpec);
        }
        return defaultSize;
    }

    /**
     * 没有设置精确值match_parent时的尺寸
     * */
    private int getUnspecifiedWidth(boolean drawImge) {
        int suggestWidth = getSuggestedMinimumWidth();
        int w ;
        if (!drawImge) {  //绘制文字
            // With no items the view falls back to its suggested minimum; setTextList and
            // setImgeList do not request a layout, so the list present at the last measure decides
            // the size.
            if (mTextList == null || mTextList.size() == 0) {  //没有设置集合{}
                return suggestWidth;
            } else {
                w = getMaxTextWidth();
            }
        } else {
            if (mImgeList == null || mImgeList.size() == 0) {  //没有设置集合{}
                return suggestWidth;
            } else {
                w =  getImgeMaxWidth();
            }
        }
        return w;
    }

    private int getUnspecifiedHeight(boolean drawImge) {
        int suggestHeight = getSuggestedMinimumHeight();
        int h ;

        if (!drawImge) {  //绘制文字
            if (mTextList == null || mTextList.size() == 0) {  //没有设置集合{}
                return suggestHeight;
            } else {
                h = getMaxTextHeight();
            }
        } else {
            if (mImgeList == null || mImgeList.size() == 0) {  //没有设置集合{}
                return suggestHeight;
            } else {
                h = getImgeMaxHeight();
            }
        }
        return h;
    }

    /**
     * Widest item measured with textPaint, capped at the screen width: items of 40, 72 and 55 px
     * on a 1080 px screen give 72.
     */
    private int getMaxTextWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int winW = dm.widthPixels;
        float definW = 0f;
        int size = mTextList.size();
        for(int i = 0; i<size; i++){
            String text = mTextList.get(i);
            float textLength = getFontWidth(textPaint, text);
            if(definW < textLength){
                definW = textLength;
            }
        }
        int count = 1;
        definW = definW * count;
        return (int) (definW>winW?winW:definW);
    }

    private int getMaxTextHeight() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int winH = dm.heightPixels;
        // Height of one line, descent minus ascent, capped at the screen height.
        int textHeight = (int) getFontHeight(textPaint);
        int count = 1;
        int definH = count * textHeight;
        return (definH>winH?winH:definH);
    }

    private Bitmap decodeFirstImge() {
        // Only the first image sizes the view, and it is decoded again on every measure;
        // decodeStream gets no options, so the size is the image's own pixel size.
        InputStream is = getResources().openRawResource(mImgeList.get(0));
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private int getImgeMaxWidth() {
        Bitmap bitmap = decodeFirstImge();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        return (bitmap.getWidth()>=widthPixels?widthPixels:bitmap.getWidth());
    }

    private int getImgeMaxHeight() {
        Bitmap bitmap = decodeFirstImge();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;
        return (bitmap.getHeight()>=heightPixels?heightPixels:bitmap.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        if (!drawImge) {
            onDrawText(canvas);
        } else {
            onDrawImge(canvas);
        }
    }

    /**
     * 绘制文本内容项+ 初始默认显示文字内容
     * */
    private void onDrawText(Canvas canvas) {
        if (mTextList == null || mTextList.size() == 0) {  //没有设置集合{}
            return;
        }
        // position must be a valid index; only nextPosition is range-checked, and past the end the
        // incoming text is empty.
        String moveText = mTextList.get(position);
        String nextText = nextPosition < mTextList.size() ? mTextList.get(nextPosition):"";
        if(offset>0){
            onDrawMoveText(canvas,moveText,nextText);
        }else{
            float startX = getGravityX(moveText);
            // getFontBaseLine shifts the baseline so the line's vertical middle sits on
            // centerHeight.
            float baseY = centerHeight + getFontBaseLine(textPaint);
            canvas.drawText(moveText,startX, baseY ,textPaint);
        }
        if(TextUtils.isEmpty(remindText)){
            return;
        }
        // During a hand-over the remind text follows whichever item is non-empty: it rises from
        // the centre with the outgoing item, rises from below with the incoming one, and stays
        // centred when both are non-empty; with both empty it is not drawn.
        if(offset>0){
            if(!TextUtils.isEmpty(moveText)&&TextUtils.isEmpty(nextText)) {  //移动区域下方补充空白区域
                float startY = getFontBaseLine(textPaint)+centerHeight;
                canvas.drawText(remindText, getRemindX(), startY*(1-offset), textPaint);
            }else if(TextUtils.isEmpty(moveText)&&!TextUtils.isEmpty(nextText)) {  //移动区域上方补充空白区域
                float startY = getFontBaseLine(textPaint)+centerHeight;
                canvas.drawText(remindText, getRemindX(), startY+startY*(1-offset), textPaint);
            }else if(!TextUtils.isEmpty(moveText)&&!TextUtils.isEmpty(nextText)){  //移动区域
                float startY = centerHeight + getFontBaseLine(textPaint);
                canvas.drawText(remindText, getRemindX(), startY, textPaint);
            }
        }else{
            if(!TextUtils.isEmpty(mTextList.get(position))) {  //初始默认状态，当前长度为0，不能显示remindText
                float startY = centerHeight+getFontBaseLine(textPaint);
                canvas.drawText(remindText, getRemindX(), startY, textPaint);
            }
        }
    }


    /**
     * 绘制文字的移动动画
     * */
    private void onDrawMoveText(Canvas canvas, String moveText,String nextText) {
        float startX = getGravityX(moveText);
        // With B = centerHeight plus the baseline shift, the outgoing baseline is B*(1 - offset)
        // and the incoming one B*(2 - offset); with B 61 and offset 0.5 they sit at 30.5 and 91.5,
        // and at offset 1 the incoming line reaches the centre.
        float baseY = (centerHeight + getFontBaseLine(textPaint))*(1-offset);
        canvas.drawText(moveText, startX, baseY,textPaint);
        float startX2 = getGravityX(nextText);
        float baseY2 = (centerHeight + getFontBaseLine(textPaint))+(centerHeight + getFontBaseLine(textPaint))*(1-offset);
        canvas.drawText(nextText, startX2, baseY2,textPaint);
    }

    /**
     * 获取文本显示的Gravity起点x值，右对齐下显示的起点x值
     * */
    private float getGravityX(String text) {
        float x = 0;
        switch (svGravity){
            case "left":
                x = 0;
                break;
            case "right":
                // With remind text, the item and the remind text together end at the right edge.
                if(!TextUtils.isEmpty(remindText)){
                    x = width - getFontWidth(textPaint,text+remindText);
                }else{
                    x = width - getFontWidth(textPaint,text);
                }
                break;
            case "center":
                // With remind text the item ends at the middle, where getRemindX starts the remind
                // text; without it the item is centred.
                if(!TextUtils.isEmpty(remindText)){
                    x = width/2 - getFontWidth(textPaint,text);
                }else{
                    x = width/2 - getFontWidth(textPaint,text)/2;
                }
                break;
        }
        return x;
    }

    /**
     * 获取补充文本显示的Gravity起点x值，右对齐下显示的起点x值
     * */
    private float getRemindX() {
        float x = 0;
        // For "left" and "right" the remind text ends at the right edge; onDrawText returns before
        // calling this when remindText is empty.
        switch (svGravity){
            case "left":
                if(!TextUtils.isEmpty(remindText)){
                    x = width - getFontWidth(textPaint,remindText);
                }else{
                    x = width;
                }
                break;
            case "right":
                if(!TextUtils.isEmpty(remindText)){
                    x = width - getFontWidth(textPaint,remindText);
                }else{
                    x = width;
                }
                break;
            case "center":
                x = width/2;
                break;
            default:
                x = width - getFontWidth(textPaint,remindText);
                break;
        }
        return x;
    }

    /**
     * 绘制图片内容项,要求图片上下的margin值是一样
     * */
    private void onDrawImge(Canvas canvas) {
        if (mImgeList == null || mImgeList.size() == 0) {  //没有设置集合{}
            return;
        }
        InputStream is = null;  //打开资源流
        // Every draw decodes the bitmaps again from their raw resource streams.
        if (offset>0) {  //绘制有移动动画的
            is = getResources().openRawResource(mImgeList.get(position));
            Bitmap moveBitmap = BitmapFactory.decodeStream(is);
            int moveBWidth = moveBitmap.getWidth();
            int moveBHeight = moveBitmap.getHeight();
            float startX = centerWidth-moveBWidth/2;
            // The outgoing image starts centred and its top rises by (h/2 + centerHeight) *
            // offset: with centerHeight 50 and height 40 the top is 30, then -5 at offset 0.5 and
            // -40 at 1, fully above the view.
            float startY = centerHeight - (moveBHeight/2) - (moveBHeight/2+centerHeight)*offset;
            canvas.drawBitmap(moveBitmap, startX, startY, imgePaint);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            is = getResources().openRawResource(mImgeList.get(nextPosition));
            Bitmap nextBitmap = BitmapFactory.decodeStream(is);  //getHeight()只能在decodeStream后测量，不然就为零
            int nextBWidth = nextBitmap.getWidth();
            int nextBHeight = nextBitmap.getHeight();
            float startX2 = centerWidth-nextBWidth/2;
            // The incoming top starts at the bottom edge, 2 * centerHeight, and rises by the same
            // amount; with the numbers above it goes 100, 65, 30, centred at offset 1.
            float startY2 = centerHeight*2 - (nextBHeight/2+centerHeight)*offset;
            canvas.drawBitmap(nextBitmap, startX2, startY2, imgePaint);
        } else {  //绘制图片
            is = getResources().openRawResource(mImgeList.get(position));
            Bitmap currentBitmap = BitmapFactory.decodeStream(is);
            int bWidth = currentBitmap.getWidth();
            int bHeight = currentBitmap.getHeight();
            float startX = centerWidth-bWidth/2;
            float startY = centerHeight-bHeight/2;
            canvas.drawBitmap(currentBitmap, startX, startY, imgePaint);
        }

        // Closes the stream of the last decoded bitmap; during a hand-over the first stream was
        // closed above.
        try {
            is.close();  //关闭资源
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动偏移
     * */
    public void setoffset(int position, float offset) {
        // Drawing treats offset as the hand-over fraction, and only values above 0 animate; the
        // call redraws but does not remeasure.
        if (offset != 0) {
            this.offset = offset;
        } else {
            this.offset = 0;
        }
        this.position = position;
        this.nextPosition = position + 1;
        invalidate();
    }

    /**
     * Replaces the list without redrawing or remeasuring; a null list throws on size().
     */
    public void setTextList(List<String> textList) {
        this.mTextList = textList;
        size = this.mTextList.size();
    }

    public void setImgeList(List<Integer> imgeList) {
        this.mImgeList = imgeList;
        size = this.mImgeList.size();
    }

    /**
     * 尺寸转换
     * */
    public int dp2px(float dp) {
        // The cast truncates: 20 dp at density 2.625 is 52.5, returned as 52.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 测量文字的宽高，跟字体的大小有关
     * */
    public float getFontWidth(Paint paint, String str) {
        return paint.measureText(str);
    }

    /**
     * Ascent is negative, so ascent -30 and descent 8 give 38.
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public float getFontBaseLine(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // With ascent -30 and descent 8 this returns 11, so a baseline at centerHeight + 11 spans
        // the glyph box from centerHeight - 19 to centerHeight + 19.
        float distance = (fm.descent + fm.ascent) / 2;
        return -distance;  //fm.descent>0, fm.ascent<0
    }

    /**
     * Takes effect on the next draw; the view is not invalidated here.
     */
    public void setRemindText(String remindText) {
        this.remindText = remindText;
    }
}
