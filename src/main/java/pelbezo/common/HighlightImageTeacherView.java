/*
 * Darkens the whole view with translucent black and cuts a soft-edged oval hole over one screen
 * element. The hole depends on the type set through setType and on whether the app is in teacher
 * pad or teacher phone mode. onDraw paints the dark layer, then drawMaskView picks the pad or
 * phone layout. A type with no hole defined for that mode leaves only the dark layer, as does the
 * layout editor.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.iMeetingApp;

public class HighlightImageTeacherView extends ImageView{
	private static final int TutorialBackgroundColor = 0xcc000000;
	private int m_curType = 0;
	private Context m_context = null;

	public HighlightImageTeacherView(Context context) {
		super(context);
		init(context);
	}

	public HighlightImageTeacherView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public HighlightImageTeacherView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context _context)
	{
		// Software rendering is used so that setShadowLayer, which the hole depends on, takes
		// effect when drawing shapes.
		setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		m_context = _context;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.save();
        canvas.drawColor(TutorialBackgroundColor);
        drawMaskView(canvas);
        canvas.restore();		
	}

	public void setType(int type) {
		m_curType = type;
	}

	public int getType() {
		return m_curType;
	}
	
	private void drawMaskView(Canvas canvas) {
		if (isInEditMode())
			return;
		
		if (iMeetingApp.getInstance().isTeacherPadMode()) {
			drawMaskViewForPad(canvas);
		} else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			drawMaskViewForPhone(canvas);
		}
	}

    private void drawMaskViewForPad(Canvas canvas) {
    	RectF rect=new RectF();
    	// Type 1 sits further from the right edge unless one-to-one mode is on, type 2 has fixed
    	// left coordinates and type 8 is at the top-right corner; other types leave the rect empty
    	// and nothing is cut.
    	if (m_curType==1) {
	    	if (GlobalSetting.getInstance().isOneToOneMode())
				rect.set(getWidth() - VPUtils.dip2px(268), 5, getWidth() - VPUtils.dip2px(178), VPUtils.dip2px(48));
	    	else
	    		rect.set(getWidth() - VPUtils.dip2px(320), 5, getWidth() - VPUtils.dip2px(230), VPUtils.dip2px(48));
    	} else if (m_curType==2) {
    		rect.set(VPUtils.dip2px(330), 5, VPUtils.dip2px(375), VPUtils.dip2px(48));
    	} else if (m_curType==8) {
			rect.set(getWidth() - VPUtils.dip2px(45), 10, (getWidth() - 5), VPUtils.dip2px(45));
    	}

    	if (rect.isEmpty()) {
    		return ;
    	}
        Paint paint=new Paint();
        // SRC replaces the overlay pixels instead of blending. The oval is moved 1000 px off the
        // canvas while its shadow is offset 1000 px back onto the original rect. Only the blurred
        // shadow is written, and its color has zero alpha, which leaves a transparent, soft-edged
        // hole.
        PorterDuffXfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setXfermode(xfermode);  
        paint.setColor(0xffff0000);//必须有颜色，否则阴影设置无效果
        paint.setShadowLayer(15, 1000, 1000, 0xffffff);//设置阴影
        rect.offset(-1000, -1000);
        canvas.drawOval(rect, paint);
        paint.reset();
        paint.reset();
    }

    private void drawMaskViewForPhone(Canvas canvas) {
    	RectF rect=new RectF();
        int nWidth = getWidth(); 
        int nHeight = getHeight();
        int nWidthStart = (int) VPUtils.dip2px(40);
        int nHeightStart = (int) VPUtils.dip2px(30);
        // The oval is the view width minus two 40 dp margins wide and the view width minus 160 dp
        // tall, ending 30 dp above the bottom. If those convert to 120, 90 and 480 px on a
        // 1080x1920 view, top is 1830 and the rect is (120, 1350, 960, 1830). A view narrower than
        // 160 dp gives an inverted rect, which isEmpty rejects.
        int nVWidth = nWidth - (int) VPUtils.dip2px(160);

    	if (m_curType==1) {
    		int top = nHeight - nHeightStart;
    		rect.set(nWidthStart, top - nVWidth, nWidth - nWidthStart, top);
    	}

    	if (rect.isEmpty()) {
    		return ;
    	}
        Paint paint=new Paint();
        PorterDuffXfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setXfermode(xfermode);  
        paint.setColor(0xffff0000);//必须有颜色，否则阴影设置无效果
        // The same off-canvas shadow method as the pad layout, using a 10000 px offset.
        paint.setShadowLayer(15, 10000, 10000, 0xffffff);//设置阴影
        rect.offset(-10000, -10000);
        canvas.drawOval(rect, paint);
        paint.reset();
        paint.reset();
    }
}
