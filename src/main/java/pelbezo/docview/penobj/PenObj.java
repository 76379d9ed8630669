/*
 * Base type for annotation shapes drawn over document pages. It holds each shape's shared style,
 * identity and author fields, turns that style into an Android Paint, and supplies geometry
 * helpers for hit testing against rectangles and regions. Colors are stored with red in the low
 * byte and are converted in both directions. On reading, a short type tag picks a class name,
 * RemoteDocument.CREATE_OBJECT builds the instance, and the tag's range chooses decode or
 * decodeOldData. Writing emits the tag followed by encode, whose field order decode mirrors.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * Subclasses supply drawing, selection-handle drawing, dragging and hit tests. The shared fields
 * below are what encode and decode carry, and m_wPenObjType is the tag written ahead of them.
 */
public abstract class PenObj extends ArchiveObj {
	/**
	 * Compared case-insensitively against "CTextObj" in resetPaint, where a text object with the
	 * dash style keeps its current path effect and its m_bPenSize width.
	 */
	public abstract String className();

	public static final int POBJ_NODEF = 0;

	/**
	 * Codes 1 to 9 are at or below POBJ_PEN_BASE, so readPenObjList reads their data with
	 * decodeOldData, which has no version byte and no rotation.
	 */
	public static final int POBJ_OLD_BRUSH = 1; // freehand
	public static final int POBJ_OLD_CIRCLE = 2;
	public static final int POBJ_OLD_CROSS = 3;
	public static final int POBJ_OLD_LINE = 4;
	public static final int POBJ_OLD_RECT = 5;
	public static final int POBJ_OLD_ARROW = 6;
	public static final int POBJ_OLD_TICK = 7;
	public static final int POBJ_OLD_TEXT = 8; // text
	public static final int POBJ_OLD_ITEXT = 9; // IME type text

	/** base object type */
	public static final int POBJ_PEN_BASE = 100;

	/**
	 * Codes above POBJ_PEN_BASE are read with decode; each old code N maps to the same class as
	 * code 100 + N.
	 */
	public static final int POBJ_BRUSH = 101; // freehand
	public static final int POBJ_CIRCLE = 102; //circle
	public static final int POBJ_CROSS = 103; // cross
	public static final int POBJ_LINE = 104; // line
	public static final int POBJ_RECT = 105; // rectangle
	public static final int POBJ_ARROW = 106; // arrow line
	public static final int POBJ_TICK = 107; // tick
	public static final int POBJ_TEXT = 108; // text
	public static final int POBJ_ITEXT = 109; // IME type text
	public static final int POBJ_DXF_RECT = 110; // dxf rec
	public static final int POBJ_IMAGE = 111; // image
	public static final int POBJ_SOFT_LINE = 112; // soft line
	public static final int POBJ_SMART_LINE = 113; // smart line
	public static final int POBJ_WATERCOLOR_LINE = 114; // WATERCOLOR LINE

	/** solid line */
	public static final int PS_SOLID = 0;
	/** dash line */
	public static final int PS_DASH = 1;
	/** dot line */
	public static final int PS_DOT = 2;
	/** dash dot line */
	public static final int PS_DASHDOT = 3;
	/** dash dot dot line */
	public static final int PS_DASHDOTDOT = 4;
	/**
	 * Base offset for getmode.
	 */
	public static int Mode_value = 0x3e8;

	/**
	 * Filled by AddHighLightPointRect and drawn, then dropped, by DrawHighLightPoints; the inside
	 * path holds each border rect shrunk by 1 on every side.
	 */
	protected Path mHighLightPointPathBorder; // 边界
	protected Path mHighLightPointPathInside; // 顶点内部
	protected float middlesavex;
	protected float middlesavey;
	/**
	 * Made in initPaint, replaced by a copy in SetPaint and re-styled from the stored fields by
	 * resetPaint; getPaint hands out this same instance.
	 */
	protected Paint mPaintsave;
	public byte m_bPubVer; // public data version
	public short m_wPenObjType; // pen object type
	public WGuid m_PenObjID; // GUID as object id
	public byte m_bPenSize; // pen size
	/**
	 * Holds red in bits 0-7, green in 8-15 and blue in 16-23 with no alpha, as jToCColor_trans
	 * builds it; color_trans turns it back into an opaque Android color.
	 */
	public int m_dwColor; // pen color
	/**
	 * Values 0 to 4 match the PS_ constants; resetPaint turns them into caps and dash patterns.
	 */
	public byte m_bPenStyle; // pen style: ( 0-solid, 1-dash, 2-dot, 3-dashdot,
								// 4-dashdot2 )
	public boolean m_bSelected; // selected
	public String m_wsCreateNickName; // create user's nickname
	/**
	 * Whole seconds since the epoch in a signed int, set by the constructor or read from the
	 * stream.
	 */
	public int m_dwCreateTime; // create time, in seconds
	public long m_ullWebUserID; // web user id
	public float m_fRotation = 0;
	public int m_dwLastDragHandle;
	public Rect m_NickNameRect;
	public static int m_dwShowNickName;
	protected float iStartX;
	protected float iStartY;
	protected boolean isShow;
	/**
	 * One of the doSign_ codes; setSelect resets it to doSign_NO_Event and setMoveMode sets
	 * doSign_Select_Move.
	 */
	protected int doSign;
	/** 偏差 */
	private float DEFLECTION;
	/** 游动点大小 */
	protected static int smRect = 5;
	/**
	 * Together with iStartX and iStartY, these are the corners clearArea builds its rectangle
	 * from.
	 */
	protected float iEndX;
	protected float iEndY;

	public static final int doSign_NO_Event = -1;
	public static final int doSign_Left_Up = 0;
	public static final int doSign_Left = 1;
	public static final int doSign_Left_Down = 2;
	public static final int doSign_Up = 3;
	public static final int doSign_Down = 4;
	public static final int doSign_Right_Up = 5;
	public static final int doSign_Right = 6;
	public static final int doSign_Right_Down = 7;
	public static final int doSign_Select_Move = 10;

	public static final int MIN_ZLIB_POINTS = 500;

	public static final int Touch_Down = 0;
	public static final int Toich_Up = 1;
	public static final int Touch_Move = 2;

	/** 构造函数，初始化各个变量 */
	public PenObj() {
		iStartX = 0;
		iStartY = 0;
		iEndX = 0;
		iEndY = 0;
		isShow = true;
		doSign = doSign_NO_Event;
		DEFLECTION = 10;
		// Assigns the shared static field, so creating any object undoes a change made through
		// another.
		smRect = 5;
		// Must run before resetPaint or getPaint, which both rely on mPaintsave.
		initPaint();

		m_bPubVer = 1; // public data version
		m_fRotation = 0.0f;
		m_wPenObjType = POBJ_NODEF; // pen object type
		m_PenObjID = new WGuid();
		// Each new object gets its own id; decode and decodeOldData replace it with the stored
		// one.
		m_PenObjID.generateGuID();// GUID as object id
		// The cast keeps only the low 8 bits, so a size above 127 becomes negative.
		m_bPenSize = (byte) DocUtil.PaintSize; // pen size
		m_dwColor = 0x000000; // pen color
		m_bSelected = false; // selected
		m_dwCreateTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000); // create
																					// time,
																					// in
																					// seconds
		m_dwLastDragHandle = 0;
		// Author identity comes from the meeting session at creation and is overwritten when the
		// object is decoded.
		m_ullWebUserID = MeetingMgr.getInstance().myWebUserID(); // web user id
		m_wsCreateNickName = MeetingMgr.getInstance().myNickName();
		// Both this and the assignment above give whole seconds since the epoch; this later value
		// is the one kept.
		m_dwCreateTime = (int) (new Date().getTime()/1000);
		// The default color depends on role: in meeting mode an attendee draws in blue and
		// everyone else in red, and outside meeting mode it is red. Color.RED (0xFFFF0000) is
		// stored as 0x0000FF.
		if (iMeetingApp.getInstance().isIMeetingMode()) {
			if (UserMgr.getInstance().isAttendee()) {
				m_dwColor = jToCColor_trans(Color.BLUE);
			} else {
				m_dwColor = jToCColor_trans(Color.RED);
			}
		} else {
			m_dwColor = jToCColor_trans(Color.RED);
		}

	}

	public void setMoveMode() {
		doSign = doSign_Select_Move;
	}

	public boolean getSelect() {
		return m_bSelected;
	}

	public void setSelect(boolean b) {
		doSign = doSign_NO_Event;
		m_bSelected = b;
	}

	public Paint getPaint() {
		return mPaintsave;
	}

	public void SetPaint(Paint p) {
		// Copies the paint so later changes by the caller don't reach this object, then mirrors
		// its color and width into the stored fields. The width is truncated, so a width of 6.7 is
		// stored as 6.
		mPaintsave = new Paint(p);
		m_dwColor = jToCColor_trans(mPaintsave.getColor());
		m_bPenSize = (byte) mPaintsave.getStrokeWidth();
	}

	/**
	 * 绘制线型
	 */
	public void resetPaint() {
		// Width comes from m_bPenSize first; every non-solid style in the switch below then
		// overrides it with 4, except a dash on a text object.
		mPaintsave.setStrokeWidth(m_bPenSize);

		// SRC mode writes the paint's pixels in place of what is under them instead of blending.
		mPaintsave.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Solid lines get round caps; dashed patterns get square caps.
		if (m_bPenStyle == PS_SOLID) {
			mPaintsave.setStrokeCap(Paint.Cap.ROUND);
		} else {
			mPaintsave.setStrokeCap(Paint.Cap.SQUARE);
		}
		// Each DashPathEffect array alternates drawn and skipped lengths in pixels, starting 1
		// pixel into the pattern. For PS_DASHDOT, 10 on, 8 off, 2 on and 8 off repeats every 28
		// pixels.
		switch (m_bPenStyle) {
		case PS_SOLID:
			mPaintsave.setPathEffect(null);
			break;
		case PS_DASH: {
			if (!className().equalsIgnoreCase("CTextObj")) {
				DashPathEffect pathEffect = new DashPathEffect(new float[] { 10,
						8, 10, 8 }, 1);
				mPaintsave.setPathEffect(pathEffect);
				mPaintsave.setStrokeWidth(4);
			}
		}
			break;
		case PS_DOT: {
			DashPathEffect pathEffect = new DashPathEffect(new float[] { 2, 8,
					2, 8 }, 1);
			mPaintsave.setPathEffect(pathEffect);
			mPaintsave.setStrokeWidth(4);
		}
			break;
		case PS_DASHDOT: {
			DashPathEffect pathEffect = new DashPathEffect(new float[] { 10, 8,
					2, 8 }, 1);
			mPaintsave.setPathEffect(pathEffect);
			mPaintsave.setStrokeWidth(4);
		}
			break;
		case PS_DASHDOTDOT: {
			DashPathEffect pathEffect = new DashPathEffect(new float[] { 10, 8,
					2, 8, 2, 8 }, 1);
			mPaintsave.setPathEffect(pathEffect);
			mPaintsave.setStrokeWidth(4);
		}
			break;
		// A style outside 0 to 4 leaves the path effect from any earlier call in place.
		default:
			break;
		}

		// Runs last so the paint color reflects m_dwColor, whatever color SetPaint copied in.
		mPaintsave.setColor(color_trans(m_dwColor));
	}

	public void AddHighLightPointRect(RectF rect) {
		if (mHighLightPointPathBorder == null) {
			mHighLightPointPathBorder = new Path();
		}
		if (mHighLightPointPathInside == null) {
			mHighLightPointPathInside = new Path();
		}
		// Rects accumulate across calls until DrawHighLightPoints draws and clears them.
		mHighLightPointPathBorder.addRect(rect, Path.Direction.CW);

		RectF trect = new RectF(rect);
		// Filling the border path in blue and then this inset path in white leaves a 1-pixel blue
		// frame around a white handle.
		trect.inset(1, 1);
		mHighLightPointPathInside.addRect(trect, Path.Direction.CW);
	}

	public void DrawHighLightPoints(Canvas canvas) {
		// Drawing with copies leaves mPaintsave's settings untouched. This must follow at least
		// one AddHighLightPointRect, because both paths are null otherwise, including after a
		// previous draw.
		Paint tpa = new Paint(mPaintsave);
		Paint tpb = new Paint(mPaintsave);
		tpa.setColor(Color.argb(255, 99, 154, 231));
		tpa.setStyle(Paint.Style.FILL);

		tpb.setColor(Color.argb(255, 255, 255, 255));
		tpb.setStyle(Paint.Style.FILL);
		canvas.drawPath(mHighLightPointPathBorder, tpa);
		canvas.drawPath(mHighLightPointPathInside, tpb);
		// Because the paths are cleared here, each frame must re-add its handle rects before
		// drawing them.
		mHighLightPointPathBorder = null;
		mHighLightPointPathInside = null;
	}

	/**
	 * C色彩转换java色彩
	 * 
	 * @param value
	 *            color.
	 * @return int
	 */
	public int color_trans(int value) {
		// Reads the stored value as if it were ARGB, so Color.blue picks the byte in bits 0-7 and
		// it goes to bits 16-23, swapping the red and blue positions back. Subtracting 0x01000000
		// from the 0-255 red value sets the top byte to 0xFF, and the later channel adds never
		// carry into that byte. Example: stored 0x000000FF gives 0 - 0x01000000 + (0xFF << 16) =
		// 0xFFFF0000, opaque red.
		int red = Color.red(value);
		int green = Color.green(value);
		int blue = Color.blue(value);

		int cvalue = 0x00000000;
		cvalue += red;
		cvalue -= 0x01000000;
		cvalue += (green << 8);
		cvalue += (blue << 16);
		return cvalue;
	}

	/**
	 * java色彩转换C色彩
	 * 
	 * @param value
	 *            color.
	 * @return int
	 */
	public int jToCColor_trans(int value) {
		// Moves red to bits 0-7 and blue to bits 16-23 and drops alpha. Color.BLUE (0xFF0000FF)
		// becomes 0xFF0000, so any transparency is lost.
		int red = Color.red(value);
		int green = Color.green(value);
		int blue = Color.blue(value);

		int cvalue = 0x00000000;
		cvalue += red;
		cvalue += (green << 8);
		cvalue += (blue << 16);
		return cvalue;
	}

	/** 获得起始坐标的x值 */
	public float getstartx() {
		return iStartX;
	}

	/** 获得起始坐标的y值 */
	public float getstarty() {
		return iStartY;
	}

	/** 初始化画笔 */
	private void initPaint() {
		// Stroke style with width 1; resetPaint later sets the real width, caps and color from the
		// stored fields.
		mPaintsave = new Paint();
		mPaintsave.setAntiAlias(true); // 设置画笔为抗锯齿
		mPaintsave.setStrokeWidth(1); // 线宽
		mPaintsave.setStyle(Paint.Style.STROKE); // 空心效果
		mPaintsave.setStrokeJoin(Paint.Join.ROUND);
		mPaintsave.setStrokeCap(Paint.Cap.ROUND);
		mPaintsave.setDither(true); // 设置防抖动
	}

	public void recycle() {

	}

	public abstract boolean isInRegion(Region r, boolean round);

	public abstract boolean isInRegion(RectF r, boolean round);

	private void correctRect(RectF rect) {
		// Swaps edges in place so top <= bottom and left <= right; the caller's rect is changed.
		float dwTemp = 0;
		if (rect.top > rect.bottom) {
			dwTemp = rect.top;
			rect.top = rect.bottom;
			rect.bottom = dwTemp;
		}
		if (rect.left > rect.right) {
			dwTemp = rect.left;
			rect.left = rect.right;
			rect.right = dwTemp;
		}
	}

	private void intersectRect(RectF dRect, RectF sRect1, RectF sRect2) {
		// Both inputs are normalized in place, including the caller's search rect, and sRect2
		// itself becomes the overlap when there is one.
		correctRect(sRect2);
		correctRect(sRect1);

		// When the rects don't overlap, setIntersect returns false and leaves sRect2 as it was, so
		// dRect keeps its earlier value, which is empty for the callers here.
		if (sRect2.setIntersect(sRect2, sRect1)) {
			dRect.set(sRect2);
		}

	}

	private void intersectRect(RectF dRect, Region sRegion, RectF sRect2) {
		correctRect(sRect2);

		// Walks the region's rectangles in order. Each hit shrinks sRect2 to the overlap, so later
		// rectangles are tested against the shrunk rect, and the first non-empty overlap ends the
		// walk. An empty region leaves dRect untouched.
		RegionIterator iter = new RegionIterator(sRegion);
		Rect r = new Rect();

		while (iter.next(r)) {
			RectF iterRect = new RectF(r);
			correctRect(iterRect);

			if (sRect2.setIntersect(sRect2, iterRect)) {
				dRect.set(sRect2);
				if (dRect.isEmpty()) {
					continue;
				} else {
					break;
				}
			}
		}

	}

	// for mouse input detect and compute
	public boolean isInLineRect(float fx1, float fy1, float fx2, float fy2,
			float fx, float fy) {
		// A zero-length segment counts as a hit when the point lies within DEFLECTION (10) on both
		// axes.
		if (fx1 == fx2 && fy1 == fy2 && Math.abs(fx1 - fx) <= DEFLECTION
				&& Math.abs(fy1 - fy) <= DEFLECTION) {
			return true;
		}
		// 领域判断
		if (fx1 >= fx2) {
			// Rejects points outside the segment's bounding box grown by DEFLECTION. The test is
			// strict, so a point exactly at the grown edge is rejected here, e.g. x = 110 for a
			// segment spanning x 0 to 100.
			if (fx >= fx1 + DEFLECTION || fx <= fx2 - DEFLECTION) {
				return false;
			}
		} else {
			if (fx1 <= fx2) {
				if (fx >= fx2 + DEFLECTION || fx <= fx1 - DEFLECTION) {
					return false;
				}
			}
		}
		if (fy1 >= fy2) {
			if (fy >= fy1 + DEFLECTION || fy <= fy2 - DEFLECTION) {
				return false;
			}
		} else {
			if (fy1 <= fy2) {
				if (fy >= fy2 + DEFLECTION || fy <= fy1 - DEFLECTION) {
					return false;
				}
			}
		}
		// dx is fx1 - fx2, the reverse of dy's order, which makes cross below the 2D cross product
		// of the segment direction and the point's offset from fx1, fy1.
		double dy = fy2 - fy1;
		double dx = fx1 - fx2;
		double px = fx - fx1;
		double py = fy - fy1;
		// 直线判断
		if (dy == 0 && Math.abs(py) <= DEFLECTION) {
			// For a horizontal segment, -dx is fx2 - fx1, so px must fall strictly between 0 and
			// that span, whichever way the segment runs.
			if (px < 0 && px > -dx) {
				return true;
			}
			if (px > 0 && px < -dx) {
				return true;
			}
		}
		if (dx == 0 && Math.abs(px) <= DEFLECTION
				&& ((py < 0 && py > dy) || (py > 0 && py < dy))) {
			return true;
		}
		// 点到直线的距离
		double cross = dy * px + py * dx;
		// Perpendicular distance from the point to the infinite line through the segment; the
		// bounding-box test above keeps the hit near the segment itself. Example: segment
		// (0,0)-(100,100) and point (50,55) give dy = 100, dx = -100, px = 50, py = 55 and cross =
		// -500, so distance = sqrt(250000 / 20000) ≈ 3.54, which is a hit.
		return Math.sqrt(cross * cross / (dy * dy + dx * dx)) <= DEFLECTION;
	}

	int pointAtLineLeftRight(PointF p1, PointF p2, PointF q) {
		// Sign of the cross product of the vectors from q to p1 and from q to p2. Example: p1
		// (0,0), p2 (10,0) and q (5,5) give r = (-5)(-5) - (5)(-5) = 50, so the result is 1.
		float x1 = p1.x - q.x;
		float y1 = p1.y - q.y;
		float x2 = p2.x - q.x;
		float y2 = p2.y - q.y;
		float r = x1 * y2 - x2 * y1;
		if (r == 0)
			return 0;// 在直线上
		return r > 0 ? 1 : -1;// 1 在左面，-1在右侧
	}

	/**
	 * 两条线段是否相交
	 * 
	 * @param ls1s
	 *            线段1起点
	 * @param ls1e
	 *            线段1终点
	 * @param ls2s
	 *            线段2起点
	 * @param ls2e
	 *            线段2终点
	 * @return 相交返回true
	 */
	public boolean isTwoLineIntersect(PointF ls1s, PointF ls1e, PointF ls2s, PointF ls2e) {
		// Straddle test in both directions. A product of 0 (an endpoint lying on the other
		// segment's line) counts as crossing, so touching segments return true. Collinear
		// segments intersect only when their extents overlap.
		if (pointAtLineLeftRight(ls2s, ls2e, ls1s) == 0 && pointAtLineLeftRight(ls2s, ls2e, ls1e) == 0
				&& pointAtLineLeftRight(ls1s, ls1e, ls2s) == 0 && pointAtLineLeftRight(ls1s, ls1e, ls2e) == 0) {
			// Collinear case: the segments meet only if both their x ranges and their y ranges
			// overlap. For (0,0)-(4,0) and (4,0)-(8,0), the x test is 4 <= 4, so touching ends
			// count.
			return Math.max(Math.min(ls1s.x, ls1e.x), Math.min(ls2s.x, ls2e.x)) <= Math.min(Math.max(ls1s.x, ls1e.x), Math.max(ls2s.x, ls2e.x))
					&& Math.max(Math.min(ls1s.y, ls1e.y), Math.min(ls2s.y, ls2e.y)) <= Math.min(Math.max(ls1s.y, ls1e.y), Math.max(ls2s.y, ls2e.y));
		}
		// If both ends of segment 1 lie strictly on one side of segment 2's line, the segments
		// cannot cross.
		if (pointAtLineLeftRight(ls2s, ls2e, ls1s) * pointAtLineLeftRight(ls2s, ls2e, ls1e) > 0) {
			return false;
		}
		return (pointAtLineLeftRight(ls1s, ls1e, ls2s) * pointAtLineLeftRight(ls1s, ls1e, ls2e) > 0) ? false : true;
	}

	/**
	 * 线段是否与矩形相交
	 * 
	 * @param ls1s
	 *            线段起点
	 * @param ls1e
	 *            线段终点
	 * @param rect
	 *            矩形
	 */
	public boolean isLineIntersectRect(PointF ls1s, PointF ls1e, RectF rect) {
		// Taken together, these three checks return true when either endpoint is inside.
		// RectF.contains includes the left and top edges but not the right and bottom ones, and is
		// false for an empty rect.
		if (rect.contains(ls1s.x, ls1s.y) && rect.contains(ls1e.x, ls1e.y))
			return true;
		if (rect.contains(ls1s.x, ls1s.y) && !rect.contains(ls1e.x, ls1e.y))
			return true;
		if (!rect.contains(ls1s.x, ls1s.y) && rect.contains(ls1e.x, ls1e.y))
			return true;
		// With both endpoints outside, the segment can still pass through, so each of the four
		// edges is tested as a segment.
		if (// 左线
		isTwoLineIntersect(ls1s,
				ls1e,
				new PointF(rect.left, rect.top),
						new PointF(rect.left, rect.bottom)))
			return true;
		if (// 底线
		isTwoLineIntersect(ls1s,
				ls1e,
				new PointF(rect.left, rect.bottom),
						new PointF(rect.right, rect.bottom))) {
			return true;
		}
		if (// 右线
		isTwoLineIntersect(ls1s,
				ls1e,
				new PointF(rect.right, rect.bottom),
						new PointF(rect.right, rect.top))) {
			return true;
		}
		if (// 上线
		isTwoLineIntersect(ls1s,
				ls1e,
				new PointF(rect.left, rect.top),
						new PointF(rect.right, rect.top))) {
			return true;
		}
		return false;
	}

	/**
	 * 线段是否与区域相交
	 * 
	 * @param ls1s
	 *            线段起点
	 * @param ls1e
	 *            线段终点
	 * @param rect
	 *            区域
	 */
	public boolean isLineIntersectRect(PointF ls1s, PointF ls1e,
			Region rect) {
		// An empty region yields no rectangles, so the result is false. The endpoint checks test
		// the whole region with coordinates truncated to int (3.9 becomes 3), so they give the
		// same answer on each pass; the edge tests use the current rectangle r.
		RegionIterator iter = new RegionIterator(rect);
		Rect r = new Rect();
		while (iter.next(r)) {
			if (rect.contains((int) ls1s.x, (int) ls1s.y)
					&& rect.contains((int) ls1e.x, (int) ls1e.y))
				return true;
			if (rect.contains((int) ls1s.x, (int) ls1s.y)
					&& !rect.contains((int) ls1e.x, (int) ls1e.y))
				return true;
			if (!rect.contains((int) ls1s.x, (int) ls1s.y)
					&& rect.contains((int) ls1e.x, (int) ls1e.y))
				return true;

			if (// 左线
			isTwoLineIntersect(ls1s,
					ls1e,
					new PointF(r.left, r.top),
							new PointF(r.left, r.bottom)))
				return true;
			if (// 底线
			isTwoLineIntersect(ls1s,
					ls1e,
					new PointF(r.left, r.bottom),
							new PointF(r.right, r.bottom))) {
				return true;
			}
			if (// 右线
			isTwoLineIntersect(ls1s,
					ls1e,
					new PointF(r.right, r.bottom),
							new PointF(r.right, r.top))) {
				return true;
			}
			if (// 上线
			isTwoLineIntersect(ls1s,
					ls1e,
					new PointF(r.left, r.top),
							new PointF(r.right, r.top))) {
				return true;
			}
		}
		return false;
	}

	public boolean isLineInRegion(RectF rect, PointF ls1s, PointF ls1e,
			boolean round) {
		// With round, the line must be fully contained, with both endpoints inside; without it,
		// any touch or crossing counts.
		if (!round) {
			return isLineIntersectRect(ls1s, ls1e, rect);
		} else {
			return rect.contains(ls1s.x, ls1s.y) && rect.contains(ls1e.x, ls1e.y);
		}
	}

	public boolean isLineInRegion(Region rect, PointF ls1s, PointF ls1e,
			boolean round) {
		if (!round) {
			return isLineIntersectRect(ls1s, ls1e, rect);
		} else {
			return rect.contains((int) ls1s.x, (int) ls1s.y)
					&& rect.contains((int) ls1e.x, (int) ls1e.y);
		}
	}

	// 功能函数
	public boolean isObjInRegion(RectF rect2, RectF rect1, boolean round) {
		// Casting to short drops the fraction and wraps values beyond 32767.
		short sl1 = (short) rect1.left;
		short st1 = (short) rect1.top;
		short sr1 = (short) rect1.right;
		short sb1 = (short) rect1.bottom;

		if (sl1 > sr1) {
			swap(sl1, sr1);
		} // 交换
		if (st1 > sb1) {
			swap(st1, sb1);
		}

		// Without round, the object's rect is shrunk by 2 on each side before the overlap test, so
		// 10,10,50,50 becomes 12,12,48,48 and contact within 2 pixels of the object's edge doesn't
		// count. intersectRect also normalizes rect2 in place.
		if (!round) {
			RectF crect = new RectF(sl1, st1, sr1, sb1);
			crect.inset(2, 2);
			RectF targetRect = new RectF();
			intersectRect(targetRect, rect2, crect);
			if (!targetRect.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} else {
			// With round, the object's top-left and bottom-right corners must both lie inside
			// rect2, using RectF.contains' half-open edges.
			if (rect2.contains(sl1, st1) && rect2.contains(sr1, sb1))
				return true;
			else
				return false;
		}
	}

	public boolean isObjInRegion(Region rect2, RectF rect1, boolean round) {
		short sl1 = (short) rect1.left;
		short st1 = (short) rect1.top;
		short sr1 = (short) rect1.right;
		short sb1 = (short) rect1.bottom;

		if (sl1 > sr1) {
			swap(sl1, sr1);
		} // 交换
		if (st1 > sb1) {
			swap(st1, sb1);
		}

		if (!round) {
			RectF crect = new RectF(sl1, st1, sr1, sb1);
			crect.inset(2, 2);
			RectF targetRect = new RectF();
			// This overload stops at the first region rectangle that overlaps the shrunk rect.
			this.intersectRect(targetRect, rect2, crect);
			if (!targetRect.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} else {
			// Region.contains tests single pixels, so both corners must be covered by the region.
			if (rect2.contains(sl1, st1) && rect2.contains(sr1, sb1))
				return true;
			else
				return false;
		}
	}

	private void swap(short sl1, short sr1) {

	}

	/**
	 * ********pen object operations
	 **********
	 **/
	public abstract void draw(RemoteDocument doc, Canvas pageCanvas);

	// for mouse input detect and compute for draw the small point
	public abstract boolean drawSelectobj(float x, float y, int flag);

	public abstract boolean testInRange(float canvasX, float canvasY);

	public abstract boolean drawPreobj(float canvasX, float canvasY, int flag);

	public abstract void dragObject(float canvasX, float canvasY);

	public abstract boolean pudgexy(float canvasX, float canvasY);

	/**
	 * Default for objects that carry no text; subclasses may override both getText and setText.
	 */
	public String getText() {
		return null;
	}

	public void setText(String string) {

	}

	/**
	 * Stream layout: an int count, then for each object a short type tag followed by its data. A
	 * count of zero or less reads nothing.
	 */
	public static void readPenObjList(ArrayList<PenObj> list, VPByteStream strm)
			throws IOException {
		int count = strm.readInt();
		PenObj po = null;
		int i;
		int objtype;
		String objclass;
		Object obj;
		for (i = 0; i < count; i++) {
			objtype = strm.readShort();
			// Tags above POBJ_PEN_BASE use decode and tags 1 to 9 use decodeOldData; tag 0 is
			// forced to decode below.
			boolean isNew = objtype > POBJ_PEN_BASE;
			switch (objtype) {
			case POBJ_OLD_BRUSH:
			case POBJ_BRUSH:
				objclass = "CBrushObj";
				break;
			case POBJ_OLD_CIRCLE:
			case POBJ_CIRCLE:
				objclass = "CCircleObj";
				break;
			case POBJ_OLD_CROSS:
			case POBJ_CROSS:
				objclass = "CCrossObj";
				break;
			case POBJ_OLD_LINE:
			case POBJ_LINE:
				objclass = "CLineObj";
				break;
			case POBJ_OLD_RECT:
			case POBJ_RECT:
				objclass = "CRectObj";
				break;
			case POBJ_OLD_ARROW:
			case POBJ_ARROW:
				objclass = "CArrowObj";
				break;
			case POBJ_OLD_TICK:
			case POBJ_TICK:
				objclass = "CTickObj";
				break;
			case POBJ_OLD_TEXT:
			case POBJ_TEXT:
				objclass = "CTextObj";
				break;
			case POBJ_OLD_ITEXT:
				objclass = "CITextObj";
				break;
			case POBJ_ITEXT:
				objclass = "CITextObj";
				break;
			case POBJ_DXF_RECT:
				objclass = "CDxfRectObj";
				break;
			case POBJ_IMAGE:
				objclass = "CImgObj";
				break;
			case POBJ_SOFT_LINE:
				objclass = "CSLineObj";
				break;
			case POBJ_NODEF:
				objclass = "CPenObj";
				isNew = true;
				break;
			case POBJ_SMART_LINE:
				objclass = "CSmartObj";
				break;
			// Any unlisted tag, such as 114 or 100, ends the read; objects already decoded stay in
			// list and the rest of the stream is left unread.
			default:
				return;
			}
			boolean[] isAlreadyExistRequestFileInThodObj = { false };
			obj = RemoteDocument
					.CREATE_OBJECT(objclass, isAlreadyExistRequestFileInThodObj);
			// A null from CREATE_OBJECT ends the read the same way.
			if (obj == null) {
				return;
			} else {
				po = (PenObj) obj;
			}

			// A read failure throws IOException out of this method, leaving earlier objects in
			// list.
			if (!isNew) {
				po.decodeOldData(strm);
			} else {
				po.decode(strm);
			}
			list.add(po);
		}
	}

	public static void writePenObjList(ArrayList<PenObj> list, VPByteStream strm)
			throws IOException {
		// Writes the layout readPenObjList expects, with each object's own m_wPenObjType as its
		// tag. encode writes the new layout, which readPenObjList reads back with decode only for
		// a tag of 0 or above 100.
		strm.writeInt(list.size());
		PenObj po;
		for (int i = 0; i < list.size(); i++) {
			po = (PenObj) list.get(i);
			strm.writeShort(po.m_wPenObjType);
			po.encode(strm);
		}
	}

	public int getmode() {

		// Example: POBJ_TEXT gives 0x3e8 + 108 = 1000 + 108 = 1108.
		return (Mode_value + m_wPenObjType);
	}

	public void clearArea() {
		RectF clearRect = new RectF(iStartX, iStartY, iEndX, iEndY);
	}

	/** 重写的 Override methods */
	@Override
	public void decode(VPByteStream stream) throws IOException {
		/* byte pubver = */stream.readByte();
		// The leading version byte is read and dropped, so m_bPubVer keeps the constructor's
		// value; the remaining order must match encode field for field.
		m_PenObjID = stream.readVPGuid(); // GUID as object id
		m_bPenSize = stream.readByte(); // pen size
		m_dwColor = stream.readInt(); // pen color
		m_bPenStyle = stream.readByte(); // pen style: ( 0-solid, 1-dash, 2-dot,
											// 3-dashdot, 4-dashdot2 )
		m_bSelected = stream.readBoolean(); // selected
		m_wsCreateNickName = stream.readVPString();
		m_dwCreateTime = stream.readInt(); // create time, in seconds
		m_ullWebUserID = stream.readLong(); // web user id
		m_fRotation = stream.readFloat();
	}

	// 编码
	@Override
	public void encode(VPByteStream stream) throws IOException {
		// Field order here is the contract with decode: version, GUID, size, color, style,
		// selected flag, nickname, create time, web user id, rotation.
		stream.writeByte(this.m_bPubVer);
		stream.writeVPGuid(this.m_PenObjID);
		stream.writeByte(m_bPenSize); // pen size
		stream.writeInt(m_dwColor); // pen color
		stream.writeByte(m_bPenStyle);
		stream.writeBoolean(m_bSelected); // selected
		stream.writeVPString(m_wsCreateNickName); // create user's nickname
		stream.writeInt(m_dwCreateTime);
		stream.writeLong(m_ullWebUserID); // web user id
		stream.writeFloat(m_fRotation); // rotation
	}

	/**
	 * Same layout as decode minus the leading version byte and the trailing rotation, which is
	 * reset to 0.
	 */
	@Override
	public void decodeOldData(VPByteStream stream) throws IOException {
		m_PenObjID = stream.readVPGuid(); // GUID as object id
		m_bPenSize = stream.readByte(); // pen size
		m_dwColor = stream.readInt(); // pen color
		m_bPenStyle = stream.readByte(); // pen style: ( 0-solid, 1-dash,
											// 2-dot, 3-dashdot,
										// 4-dashdot2 )
		m_bSelected = stream.readBoolean(); // selected
		m_wsCreateNickName = stream.readVPString(); // create user's
													// nickname
		// 兼容以前的版本
		m_dwCreateTime = stream.readInt(); // create time, in seconds
		m_ullWebUserID = stream.readLong(); // web user id
		m_fRotation = 0;
	}

}
