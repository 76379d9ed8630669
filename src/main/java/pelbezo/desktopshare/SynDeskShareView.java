/*
 * Shows the shared desktop bitmap held by DesktopShareMgr, fitted to the view and then zoomed by a
 * two-finger pinch and panned by a one-finger drag. MoveControl turns touch events into a zoom
 * factor and moves the desktop centre, which is kept as a fraction of the view size in
 * m_fOffsetCenterX and m_fOffsetCenterY. On each draw the view clamps that centre so the zoomed
 * desktop does not leave a gap at an edge, maps the desktop rectangle through getCanvasX and
 * getCanvasY, and draws the bitmap and, when the remote cursor has no shape of its own, a round
 * marker at the cursor position. The invalidate overloads that take a rectangle read it in desktop
 * pixels and map it into view pixels the same way.
 */
package pelbezo.desktopshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.iMeetingApp;

public class SynDeskShareView extends ImageView implements
		GestureDetector.OnGestureListener {
	private Paint m_Paint = null;
	private PaintFlagsDrawFilter m_PaintFlags = null;
	/**
	 * Canvas from the latest onDraw, kept so drawRoundCursor can draw on it; null until the first
	 * draw.
	 */
	private Canvas m_drawCanvas = null;
	private Paint m_BackGroundPaint = null;
	private Paint m_MaskPaint = null;
	public IMainActivity m_pIMainActivity = null;
	/**
	 * Only set here, so onTouchEvent always handles zoom and pan.
	 */
	private boolean m_BeScaleMove = true;
	public MoveControl m_MoveCtrol = new MoveControl();
	/**
	 * Where the desktop centre sits, as a fraction of view width and height; 0.5 puts it in the
	 * middle of the view.
	 */
	private float m_fOffsetCenterX = 0.5f;
	private float m_fOffsetCenterY = 0.5f;
	private static int RoundCurSorColor = Color.argb(0xcc, 60, 184, 247);

	private void initDeskShareView() {
		m_Paint = new Paint();
		m_Paint.setAntiAlias(true);
		m_PaintFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		m_BackGroundPaint = new Paint();
		m_BackGroundPaint.setColor(Color.rgb(100, 100, 200));
		m_MaskPaint = new Paint();
		m_MaskPaint.setColor(Color.rgb(200, 200, 100));
		this.setScaleType(ScaleType.FIT_CENTER);
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
	}

	public SynDeskShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDeskShareView();
	}

	public SynDeskShareView(Context context) {
		super(context);
		initDeskShareView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas is stored before the early returns, so drawRoundCursor has a target even when
		// nothing else is drawn.
		m_drawCanvas = canvas;
		if (!DesktopShareMgr.m_bPrepareOK) {
			return;
		}
		if (DesktopShareMgr.getMemBitmap() == null) {
			return;
		}
		canvas.setDrawFilter(m_PaintFlags);
		m_MoveCtrol.updateReferenceSize();
		// Clamping must run before getCanvasRect, because the mapping reads the centre offsets it
		// adjusts.
		recalulatefPointScale();
		drawBgRegion();
		drawMaskRegion();
		Rect rectSrc = new Rect(0, 0, DesktopShareMgr.getInstance().m_nScreenWidth, DesktopShareMgr.getInstance().m_nScreenHeight);
		Rect rectDec = getCanvasRect(rectSrc);
		canvas.drawBitmap(DesktopShareMgr.getMemBitmap(), rectSrc, rectDec, m_Paint);
		if(!DesktopShareMgr.getInstance().m_isUserShapeCursor){
			drawRoundCursor();
		}
	}

	public void drawBgRegion() {
		DesktopShareMgr.getInstance().drawBgRegion();
	}

	public void drawMaskRegion() {
		DesktopShareMgr.getInstance().drawMaskRegion();
	}

	private void drawRoundCursor() {
		if (m_drawCanvas == null) {
			return;
		}
		// Drawn desktop width over real desktop width, i.e. view pixels per desktop pixel at the
		// current zoom.
		float dScale = getDrawScreenWidth() / DesktopShareMgr.getInstance().m_nScreenWidth;
		// m_Paint also draws the desktop bitmap, so its colour is restored after the circle is
		// drawn.
		int OldColor = m_Paint.getColor();
		m_Paint.setColor(RoundCurSorColor);
		Rect rectSrc = getRoundCursorRect();
		int len = rectSrc.width();
		float fCursorX = getCanvasX(DesktopShareMgr.getInstance().m_CurrentCursorPos.x);
		float fCursorY = getCanvasY(DesktopShareMgr.getInstance().m_CurrentCursorPos.y);
		// len / 2 is integer division; a 32x32 cursor gives a 16-pixel square, a radius of 8
		// desktop pixels, times dScale.
		m_drawCanvas.drawCircle(fCursorX, fCursorY, dScale * (len / 2), m_Paint);
		m_Paint.setColor(OldColor);
	}

	public void init() {
		m_fOffsetCenterX = 0.5f;
		m_fOffsetCenterY = 0.5f;
		m_MoveCtrol.init();
	}

	/**
	 * Touch state for zoom and pan; the committed zoom is m_currentScale, and while a pinch is in
	 * progress the live zoom also follows the finger distance.
	 */
	class MoveControl {
		Point m_LastPoint;
		boolean m_bInMove;
		float m_startLenth, m_CurLenth;
		float m_TouchPoint_1_x, m_TouchPoint_1_y;
		float m_TouchPoint_2_x, m_TouchPoint_2_y;
		/**
		 * When true, the next one-finger move only resets the drag anchor instead of panning, so
		 * lifting one finger of a pinch does not make the view jump.
		 */
		boolean m_isTowPoint_ToOnePoint;
		float m_currentScale;
		boolean m_isPinching;
		int m_ReferenceHeight;
		int m_ReferenceWidth;
		/**
		 * Zoom caps: 2x on pad devices, 4x on others.
		 */
		final float maxScale_HD = 2.0f;
		final float maxScale = 4.0f;

		public MoveControl() {
			m_ReferenceHeight = 0;
			m_ReferenceWidth = 0;
			m_TouchPoint_1_x = 0.0f;
			m_TouchPoint_1_y = 0.0f;
			m_TouchPoint_2_x = 0.0f;
			m_TouchPoint_2_y = 0.0f;
			m_bInMove = false;
			m_LastPoint = new Point();
			m_startLenth = 0.0f;
			m_CurLenth = 0.0f;
			m_currentScale = 1.0f;
			m_isTowPoint_ToOnePoint = true;
			m_isPinching = false;
		}

		public void init() {
			m_TouchPoint_1_x = 0.0f;
			m_TouchPoint_1_y = 0.0f;
			m_TouchPoint_2_x = 0.0f;
			m_TouchPoint_2_y = 0.0f;
			m_isTowPoint_ToOnePoint = true;
			m_currentScale = 1.0f;
			m_isPinching = false;
		}

		/**
		 * While pinching, the zoom is the committed scale times current over starting finger
		 * distance, capped by device type; it is then floored at 1. Example: committed 1.5, start
		 * 200, now 300 gives 2.25, cut to 2.0 on a pad.
		 */
		public float getPageFitScale() {
			// 获取当前放大倍数
			if (m_currentScale == 0.0f) {
				m_currentScale = 1.0f;
				return m_currentScale;
			}
			float curScale = m_currentScale;
			if (m_isPinching) {
				float maxScaleValue = VPUtils.isPadDevice() ? maxScale_HD
						: maxScale;
				curScale = Math.min(m_currentScale * (m_CurLenth)
						/ (m_startLenth), maxScaleValue);
			}
			curScale = Math.max(curScale, 1.0f);
			return curScale;
		}

		/**
		 * Size of the desktop when fitted into the view with its aspect ratio kept: view 1080x720
		 * and desktop 1920x1080 give min(0.5625, 0.667) = 0.5625 and 1080x607. A zero desktop size
		 * leaves the previous values.
		 */
		public void updateReferenceSize() {
			int Screenwidth = DesktopShareMgr.getInstance().m_nScreenWidth;
			int Screenheight = DesktopShareMgr.getInstance().m_nScreenHeight;
			if (Screenwidth == 0 || Screenheight == 0) {
				return;
			}
			float wdith = (float) SynDeskShareView.this.getWidth();
			float height = (float) SynDeskShareView.this.getHeight();
			float scale = Math.min(wdith / (float) (Screenwidth), height
					/ (float) (Screenheight));
			m_ReferenceWidth = (int) ((float) (Screenwidth) * scale);
			m_ReferenceHeight = (int) ((float) (Screenheight) * scale);
		}

		public void onePointTouchDown(MotionEvent event) {
			if (event.getPointerCount() != 1)
				return;
			m_bInMove = true;
			m_LastPoint.x = (int) event.getX();
			m_LastPoint.y = (int) event.getY();
		}

		public void onePointTouchMove(MotionEvent event) {
			if (event.getPointerCount() != 1)
				return;
			// A one-finger move ends pinch mode, so the zoom stops following the finger distance.
			m_isPinching = false;
			if (!m_bInMove) {
				return;
			}
			float curScale = getPageFitScale();
			// Panning only runs when zoomed in; at 1x the drag is dropped and later moves do
			// nothing until the next touch down.
			if (curScale > 1) {
				float nNewX = event.getX();
				float nNewY = event.getY();
				float deltaX = nNewX - m_LastPoint.x;
				float deltaY = nNewY - m_LastPoint.y;
				// The finger delta is turned into a fraction of the view size to match how the
				// centre offset is stored.
				m_fOffsetCenterX = m_fOffsetCenterX + deltaX
						/ SynDeskShareView.this.getWidth();
				m_fOffsetCenterY = m_fOffsetCenterY + deltaY
						/ SynDeskShareView.this.getHeight();
				m_LastPoint.x = (int) nNewX;
				m_LastPoint.y = (int) nNewY;
				SynDeskShareView.this.invalidate();
			} else {
				m_bInMove = false;
			}
		}

		public void onePointTouchUp(MotionEvent event) {
			if (event.getPointerCount() != 1)
				return;
			m_bInMove = false;
		}

		public void twoPointTouchDown(MotionEvent event) {
			if (event.getPointerCount() != 2)
				return;
			// Finger distance at the start of a pinch; later moves compare against it to get the
			// zoom ratio.
			m_isPinching = true;
			m_TouchPoint_1_x = event.getX(0);
			m_TouchPoint_1_y = event.getY(0);
			m_TouchPoint_2_x = event.getX(1);
			m_TouchPoint_2_y = event.getY(1);
			float lenx = m_TouchPoint_1_x - m_TouchPoint_2_x;
			float leny = m_TouchPoint_1_y - m_TouchPoint_2_y;
			float len = (float) Math.sqrt(lenx * lenx + leny * leny);
			m_startLenth = len;
			m_CurLenth = m_startLenth;
		}

		public void twoPointTouchMove(MotionEvent event) {
			if (event.getPointerCount() != 2)
				return;
			m_TouchPoint_1_x = event.getX(0);
			m_TouchPoint_1_y = event.getY(0);
			m_TouchPoint_2_x = event.getX(1);
			m_TouchPoint_2_y = event.getY(1);
			float lenx = m_TouchPoint_1_x - m_TouchPoint_2_x;
			float leny = m_TouchPoint_1_y - m_TouchPoint_2_y;
			m_CurLenth = (float) Math.sqrt(lenx * lenx + leny * leny);
			SynDeskShareView.this.invalidate();
		}

		/**
		 * Saves the live pinch zoom as the new committed scale before leaving pinch mode.
		 */
		public void twoPointTouchUp(MotionEvent event) {
			if (event.getPointerCount() != 2)
				return;
			m_isTowPoint_ToOnePoint = true;
			m_currentScale = getPageFitScale();
			m_isPinching = false;
		}
	}

	/**
	 * At 1x or below the desktop is centred. Otherwise, if an edge of the drawn desktop has come
	 * inside the view, the centre is moved so that edge meets the view edge. Example: view 1000
	 * wide, drawn 2000 wide, offset 1.2 puts the left edge at 200, so the offset moves by -0.2 to
	 * 1.0.
	 */
	private void recalulatefPointScale() {
		m_MoveCtrol.updateReferenceSize();
		float curScale = getCurSale();
		if (curScale <= 1.0) {
			m_fOffsetCenterX = 0.5f;
			m_fOffsetCenterY = 0.5f;
		} else {
			float nCenterX = m_fOffsetCenterX * getWidth();
			float nCenterY = m_fOffsetCenterY * getHeight();
			Rect nDrawRect = new Rect();
			nDrawRect.left = (int) (nCenterX - getDrawScreenWidth() / 2f);
			nDrawRect.top = (int) (nCenterY - getDrawScreenHeight() / 2f);
			nDrawRect.right = (int) (nCenterX + getDrawScreenWidth() / 2f);
			nDrawRect.bottom = (int) (nCenterY + getDrawScreenHeight() / 2f);
			if (nDrawRect.left >= 0) {
				float dt = 0 - nDrawRect.left;
				m_fOffsetCenterX += dt / getWidth();
			} else if (nDrawRect.right <= getWidth()) {
				float dt = getWidth() - nDrawRect.right;
				m_fOffsetCenterX += dt / getWidth();
			}
			if (nDrawRect.top >= 0) {
				float dt = 0 - nDrawRect.top;
				m_fOffsetCenterY += dt / getHeight();
			} else if (nDrawRect.bottom <= getHeight()) {
				float dt = getHeight() - nDrawRect.bottom;
				m_fOffsetCenterY += dt / getHeight();
			}
			// If the zoomed desktop still fits along an axis, it is centred on that axis instead
			// of being pinned to an edge.
			if (getDrawScreenWidth() <= getWidth()) {
				m_fOffsetCenterX = 0.5f;
			}
			if (getDrawScreenHeight() <= getHeight()) {
				m_fOffsetCenterY = 0.5f;
			}
		}
	}


	/**
	 * Desktop-pixel rectangle of the cursor image, placed so its hotspot lands on the cursor
	 * position.
	 */
	public Rect getCursorRect() {
		Rect rect = new Rect();
		DesktopShareMgr Desktop = DesktopShareMgr.getInstance();
		rect.left = Desktop.m_CurrentCursorPos.x - Desktop.m_CursorHotspot.x;
		rect.right = rect.left + Desktop.m_CursorSize_w;
		rect.top = Desktop.m_CurrentCursorPos.y - Desktop.m_CursorHotspot.y;
		rect.bottom = rect.top + Desktop.m_CursorSize_h;
		return rect;
	}

	/**
	 * Square centred on the cursor position, with sides half the cursor's smaller dimension.
	 */
	public Rect getRoundCursorRect() {
		Rect rect = new Rect();
		DesktopShareMgr Desktop = DesktopShareMgr.getInstance();
		int len = Math.min(Desktop.m_CursorSize_w, Desktop.m_CursorSize_h);
		len /= 4;
		rect.left = Desktop.m_CurrentCursorPos.x - len; 
		rect.right = rect.left + len * 2;
		rect.top = Desktop.m_CurrentCursorPos.y - len; 
		rect.bottom = rect.top + len * 2;
		return rect;
	}

	/**
	 * Maps a desktop x to the view: offset from the desktop centre, times view pixels per desktop
	 * pixel, plus the centre position in the view. With a 1920-wide desktop, 1080 reference width,
	 * zoom 1 and offset 0.5 in a 1080-wide view, x=0 maps to 0 and x=1920 to 1080.
	 */
	private float getCanvasX(float x) {
		m_MoveCtrol.updateReferenceSize();
		int Screenheight = DesktopShareMgr.getInstance().m_nScreenHeight;
		int Screenwidth = DesktopShareMgr.getInstance().m_nScreenWidth;
		if (Screenheight == 0 || Screenwidth == 0) {
			return 0;
		}
		float scale = (m_MoveCtrol.m_ReferenceWidth * getCurSale())
				/ Screenwidth;
		x = (x - Screenwidth / 2) * scale;
		float Offsetx = m_fOffsetCenterX * getWidth();
		x = x + Offsetx;
		return x;
	}

	/**
	 * Same mapping as getCanvasX, vertically.
	 */
	private float getCanvasY(float y) {
		m_MoveCtrol.updateReferenceSize();
		int Screenheight = DesktopShareMgr.getInstance().m_nScreenHeight;
		int Screenwidth = DesktopShareMgr.getInstance().m_nScreenWidth;
		if (Screenheight == 0 || Screenwidth == 0) {
			return 0;
		}
		float scale = (m_MoveCtrol.m_ReferenceHeight * getCurSale())
				/ Screenheight;
		y = (y - Screenheight / 2) * scale;
		float Offsety = m_fOffsetCenterY * getHeight();
		y = y + Offsety;
		return y;
	}

	/**
	 * The corners are mapped one by one and truncated to whole view pixels.
	 */
	private Rect getCanvasRect(Rect rect) {
		Rect record = new Rect();
		record.left = (int) getCanvasX(rect.left);
		record.top = (int) getCanvasY(rect.top);
		record.right = (int) getCanvasX(rect.right);
		record.bottom = (int) getCanvasY(rect.bottom);
		return record;
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(getCanvasRect(new Rect(l, t, r, b)));
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	public void invalidate(Rect dirty) {
		// A copy of dirty is mapped, so the caller's rectangle is left unchanged.
		super.invalidate(getCanvasRect(new Rect(dirty)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_BeScaleMove) {
			if (event.getPointerCount() == 1) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_MoveCtrol.onePointTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					// 表示触屏的过程中
					if (!m_MoveCtrol.m_isTowPoint_ToOnePoint)
						m_MoveCtrol.onePointTouchMove(event);
					else {
						// The first move after the flag is set only resets the anchor and clears
						// the flag; this includes the first move after the view starts or init,
						// since both set it.
						m_MoveCtrol.onePointTouchDown(event);
						m_MoveCtrol.m_isTowPoint_ToOnePoint = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					m_MoveCtrol.onePointTouchUp(event);
					break;
				}
			} else if (event.getPointerCount() == 2) {
				// The action is masked because pointer-down and pointer-up events carry the
				// pointer index in their high bits.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					m_MoveCtrol.twoPointTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					m_MoveCtrol.twoPointTouchMove(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					m_MoveCtrol.twoPointTouchUp(event);
					break;
				}
			}
		}
		// Always consumes the event so later events in the gesture keep coming to this view.
		return true;
	}

	private float getCurSale() {
		// Returns 0 when there is no MoveControl yet.
		return (m_MoveCtrol == null) ? 0 : m_MoveCtrol.getPageFitScale();
	}

	/**
	 * Width of the desktop as drawn in view pixels: the fitted width times the current zoom.
	 */
	private float getDrawScreenWidth() {
		m_MoveCtrol.updateReferenceSize();
		return m_MoveCtrol.m_ReferenceWidth * getCurSale();
	}

	private float getDrawScreenHeight() {
		m_MoveCtrol.updateReferenceSize();
		return m_MoveCtrol.m_ReferenceHeight * getCurSale();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The gesture callbacks below are empty and consume nothing; onTouchEvent does all touch
		// handling directly.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
