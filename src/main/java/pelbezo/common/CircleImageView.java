/*
 * Draws an ImageView's picture clipped to a circle, then layers a translucent mask, a front
 * picture and centred text over it. Setters store state and call invalidate, and each onDraw pass
 * paints the layers in that fixed order. The frame animation shares the front slot: startAnim
 * decodes the first drawable id, and m_AnimStep reposts itself every interval, advancing the index
 * modulo the frame count. While animating with a decoded frame, that frame replaces the front
 * picture; stopAnim and detaching from the window remove the pending step.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An image view drawn inside a circle (user heads). On top of the picture it can show a dark
 * translucent mask, a centred text ("已静音", "已离线"), a front picture and a frame animation
 * (the talking icons), each frame shown for the interval time.
 */
public class CircleImageView extends ImageView
{
	private final Path m_ClipPath = new Path();
	private final Paint m_MaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint m_BitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private boolean m_bShowMask = false;
	private String m_strText = "";
	private Bitmap m_FrontBitmap = null;

	private final List<Integer> m_Images = new ArrayList<Integer>();
	private int m_nIntervalTime = 200;
	private int m_nCurrentImage = 0;
	private boolean m_bAnimating = false;
	private Bitmap m_AnimBitmap = null;

	private final Runnable m_AnimStep = new Runnable()
	{
		@Override
		public void run()
		{
			// Stops a step that ran after stopAnim, and avoids a modulo by zero when setImages
			// left the frame list empty.
			if (!m_bAnimating || m_Images.isEmpty())
				return;
			m_nCurrentImage = (m_nCurrentImage + 1) % m_Images.size();
			loadAnimFrame();
			invalidate();
			postDelayed(this, m_nIntervalTime);
		}
	};

	public CircleImageView(Context context)
	{
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		m_MaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
		m_MaskPaint.setStyle(Paint.Style.FILL);
		m_TextPaint.setColor(Color.WHITE);
		m_TextPaint.setTextAlign(Paint.Align.CENTER);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setShowMask(boolean bShow)
	{
		m_bShowMask = bShow;
		invalidate();
	}

	public void setText(String strText)
	{
		m_strText = strText == null ? "" : strText;
		invalidate();
	}

	/** A picture drawn over the head, fitted into the middle half of the circle; null for none. */
	public void setFrontBitmap(Bitmap bitmap)
	{
		m_FrontBitmap = bitmap;
		invalidate();
	}

	/** The frames (drawable ids) of the animation that startAnim plays in a loop. */
	public void setImages(List<Integer> images)
	{
		m_Images.clear();
		if (images != null)
			m_Images.addAll(images);
		// Resetting the index keeps the next step, (0 + 1) % size, inside a list that got shorter.
		m_nCurrentImage = 0;
	}

	public void setIntervalTime(int nMilliseconds)
	{
		// Clamped so the step is never reposted with a zero or negative delay.
		m_nIntervalTime = Math.max(1, nMilliseconds);
	}

	public void startAnim()
	{
		// Removing any pending step first means calling startAnim twice leaves one loop running,
		// not two.
		removeCallbacks(m_AnimStep);
		if (m_Images.isEmpty())
			return;
		m_bAnimating = true;
		m_nCurrentImage = 0;
		loadAnimFrame();
		invalidate();
		postDelayed(m_AnimStep, m_nIntervalTime);
	}

	public void stopAnim()
	{
		m_bAnimating = false;
		removeCallbacks(m_AnimStep);
		m_AnimBitmap = null;
		invalidate();
	}

	private void loadAnimFrame()
	{
		// Runs on every step, so each frame is decoded from resources when it is shown.
		m_AnimBitmap = BitmapFactory.decodeResource(getResources(), m_Images.get(m_nCurrentImage));
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(m_AnimStep);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w = getWidth();
		int h = getHeight();
		// Before layout gives the view a size there is no circle to clip to, so the picture draws
		// unclipped.
		if (w <= 0 || h <= 0)
		{
			super.onDraw(canvas);
			return;
		}
		float cx = w / 2.0f;
		float cy = h / 2.0f;
		// A 100 x 60 view gives cx 50, cy 30 and radius 30, so the circle fits the shorter side.
		float radius = Math.min(w, h) / 2.0f;

		int save = canvas.save();
		m_ClipPath.reset();
		m_ClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// The clip is set before super.onDraw so the picture and every overlay stay inside the
		// circle until the restore below.
		canvas.clipPath(m_ClipPath);
		super.onDraw(canvas);

		if (m_bShowMask)
		{
			canvas.drawCircle(cx, cy, radius, m_MaskPaint);
		}

		Bitmap front = m_bAnimating && m_AnimBitmap != null ? m_AnimBitmap : m_FrontBitmap;
		if (front != null)
		{
			float half = radius / 2.0f;
			// With radius 30 this is a 30 x 30 square around the centre; the whole bitmap is
			// scaled into it, whatever its aspect ratio.
			RectF dst = new RectF(cx - half, cy - half, cx + half, cy + half);
			canvas.drawBitmap(front, new Rect(0, 0, front.getWidth(), front.getHeight()), dst, m_BitmapPaint);
		}

		if (!m_strText.isEmpty())
		{
			m_TextPaint.setTextSize(radius / 2.5f);
			Paint.FontMetrics fm = m_TextPaint.getFontMetrics();
			// Ascent is negative, so with ascent -20 and descent 6 the baseline lands 7 px below
			// cy, centring the glyphs vertically.
			float baseline = cy - (fm.ascent + fm.descent) / 2.0f;
			canvas.drawText(m_strText, cx, baseline, m_TextPaint);
		}
		canvas.restoreToCount(save);
	}
}
