/*
 * Custom view that draws one horizontal line segment as a moving indicator. Its x position follows
 * either a raw point or a pager page index plus a fraction. Size and color come from XML
 * attributes, which must be read before the Paint is built, and the line is centered within a
 * page-wide slot.
 */
package pelbezo.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import pelbezo.imeeting.R;

public class LineDrawView extends View 
{
	private float m_Currentx = 0, m_Currenty = 0;
	int m_LineColor = 0;
	int m_LineHeight = 0;
	int m_LineWidth = 0;
	int m_PageWidth = 0;
	
	int m_LineTotalWidth = 0;
	int m_LineOffset = 0;
	Paint m_Paint = null;

	public LineDrawView(Context context) 
	{
		super(context);
		initLineDrawView();
		
	}
	public LineDrawView(Context context, AttributeSet attrs) 
	{
		super(context, attrs); 
		// Attributes are read before initLineDrawView so the Paint gets the XML color. The
		// context-only constructor leaves color 0 (fully transparent) and a 1-pixel stroke.
		getAttrs(context, attrs);
		initLineDrawView();
	}
	
	public LineDrawView(Context context, AttributeSet attrs, int defStyle)
	{
	  super(context, attrs, defStyle);
	  getAttrs(context, attrs);
	  initLineDrawView();
	}
	public void setPageWidth(float pageWidth)
	{
		m_PageWidth = (int)pageWidth;
	}
	public void setLineWidth(float lineWidth)
	{
		m_LineWidth = (int)lineWidth;
	}
	private void getAttrs(Context context, AttributeSet attrs)
	{
		 TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.linedrawview_attr);
		 
		 m_LineHeight = a.getDimensionPixelSize(R.styleable.linedrawview_attr_LineHeight, 3);
		 m_LineWidth = a.getDimensionPixelSize(R.styleable.linedrawview_attr_LineWidth, 30);
		 m_LineColor = a.getColor(R.styleable.linedrawview_attr_LineColor, Color.BLACK);
		  m_PageWidth = a.getDimensionPixelSize(R.styleable.linedrawview_attr_PageWidth, 80);
		 a.recycle();
		 
		 
	}
    private void initLineDrawView()
    {
    	m_Paint = new Paint();
		m_Paint.setColor(m_LineColor);
		m_Paint.setStrokeWidth(m_LineHeight+1);
    }
  
    public void onMoveLine(float x, float y)
    {
    	m_Currentx = x;
    	m_Currenty = y;	
    	//将onDraw放入任务队列中等待绘图。
    	postInvalidate();
    }
    public void setOffset(int pageIndex, float positionOffset)
    {
    	// Example: with a page width of 80, page 1 scrolled halfway gives x = (1 + 0.5) * 80 =
    	// 120.
    	m_Currentx = (pageIndex + positionOffset) * m_PageWidth;
    	//将onDraw放入任务队列中等待绘图。
    	postInvalidate();
    }

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		if (m_LineTotalWidth == 0)
		{
			m_LineTotalWidth = this.getMeasuredWidth();
			m_LineTotalWidth = this.getWidth();
			
			// Computed once, on the first draw. With the defaults 80 and 30 it is 25, so the
			// segment in the example spans 145 to 175. Later width changes do not recompute it
			// while the total width is nonzero.
			m_LineOffset = (m_PageWidth - m_LineWidth)/2;
		}
		
		canvas.drawLine(m_Currentx + m_LineOffset, m_Currenty, m_Currentx +  m_LineOffset + m_LineWidth, m_Currenty, m_Paint);
	}
  
}
