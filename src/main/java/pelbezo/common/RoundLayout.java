package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A panel whose content is clipped to rounded corners (the open-file and fast-test panels).
 * The radius starts at 8 dp; 0 gives plain square corners.
 */
public class RoundLayout extends RelativeLayout
{
	private float m_fRadius;
	private final Path m_RoundPath = new Path();
	private final RectF m_Rect = new RectF();

	public RoundLayout(Context context)
	{
		this(context, null);
	}

	public RoundLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		m_fRadius = 8 * context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
	}

	/** The corner radius in pixels. */
	public void setRoundLayoutRadius(float fRadius)
	{
		m_fRadius = Math.max(0, fRadius);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		if (m_fRadius <= 0)
		{
			super.dispatchDraw(canvas);
			return;
		}
		int save = canvas.save();
		m_Rect.set(0, 0, getWidth(), getHeight());
		m_RoundPath.reset();
		m_RoundPath.addRoundRect(m_Rect, m_fRadius, m_fRadius, Path.Direction.CW);
		canvas.clipPath(m_RoundPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
