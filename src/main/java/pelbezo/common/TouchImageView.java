package pelbezo.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen picture view: ScaleImage() fits the picture into the view and centres it; two
 * fingers zoom (up to 4 times the fitted size), one finger drags a zoomed picture, a double tap
 * switches between fitted and double size. Taps, long presses, double taps and the start of a
 * zoom are reported to the OnImageTouchListener.
 */
public class TouchImageView extends ImageView
{
	public interface OnImageTouchListener
	{
		void onSingleTouch();

		void onLongTouch();

		void onDoubleTap();

		void onScaleBegin();
	}

	private static final float MAX_ZOOM = 4.0f;

	private final Matrix m_Matrix = new Matrix();
	private float m_fFitScale = 1.0f;
	private float m_fZoom = 1.0f;
	private OnImageTouchListener m_Listener = null;
	private final GestureDetector m_GestureDetector;
	private final ScaleGestureDetector m_ScaleDetector;

	public TouchImageView(Context context)
	{
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.MATRIX);
		m_GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if (m_Listener != null)
					m_Listener.onSingleTouch();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				if (m_Listener != null)
					m_Listener.onLongTouch();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (m_fZoom > 1.0f)
					ScaleImage();
				else
					zoomBy(2.0f, e.getX(), e.getY());
				if (m_Listener != null)
					m_Listener.onDoubleTap();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (m_fZoom <= 1.0f)
					return false;
				m_Matrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				setImageMatrix(m_Matrix);
				return true;
			}
		});
		m_ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector)
			{
				if (m_Listener != null)
					m_Listener.onScaleBegin();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnImageTouchListener(OnImageTouchListener listener)
	{
		m_Listener = listener;
	}

	/** Fits the picture into the view, centred, and undoes any zoom. */
	public void ScaleImage()
	{
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		if (vw <= 0 || vh <= 0)
		{
			// not laid out yet: fit once the size is known
			post(new Runnable()
			{
				@Override
				public void run()
				{
					if (getWidth() > 0 && getHeight() > 0)
						ScaleImage();
				}
			});
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		m_fFitScale = Math.min((float) vw / dw, (float) vh / dh);
		m_fZoom = 1.0f;
		m_Matrix.reset();
		m_Matrix.postScale(m_fFitScale, m_fFitScale);
		m_Matrix.postTranslate((vw - dw * m_fFitScale) / 2.0f, (vh - dh * m_fFitScale) / 2.0f);
		setImageMatrix(m_Matrix);
	}

	private void zoomBy(float factor, float focusX, float focusY)
	{
		float newZoom = Math.max(1.0f, Math.min(MAX_ZOOM, m_fZoom * factor));
		factor = newZoom / m_fZoom;
		m_fZoom = newZoom;
		m_Matrix.postScale(factor, factor, focusX, focusY);
		keepInView();
		setImageMatrix(m_Matrix);
	}

	/** Centres the picture on an axis where it is smaller than the view, else closes gaps at the edges. */
	private void keepInView()
	{
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m_Matrix.mapRect(rect);
		float dx = 0, dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		if (rect.width() <= vw)
			dx = (vw - rect.width()) / 2.0f - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < vw)
			dx = vw - rect.right;
		if (rect.height() <= vh)
			dy = (vh - rect.height()) / 2.0f - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < vh)
			dy = vh - rect.bottom;
		m_Matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_ScaleDetector.onTouchEvent(event);
		m_GestureDetector.onTouchEvent(event);
		// a zoomed picture keeps the drag; the pager may turn pages only at fitted size
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(m_fZoom > 1.0f || event.getPointerCount() > 1);
		return true;
	}
}
