/*
 * Places a drawing from a DXF file, picked by a type number, inside a box on the canvas that can
 * be resized and rotated. The box is edited the same way as the other box pen objects: testInRange
 * sets doSign to a handle or the body, drawSelectobj moves edges by the pointer delta, and
 * correctPoint keeps start at or below end. draw turns the box into an origin and a positive size
 * and passes them, with the object id, to native methods from the cadlib library, under a canvas
 * rotation about the box centre. The type number and the box are serialized as an int and four
 * shorts after the PenObj fields.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.IOException;

import pelbezo.common.VPLog;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.seg.SegDataSrcMgr;
import pelbezo.netobj.VPByteStream;

public class DxfRectObject extends PenObj {
	private static final int    CDxfRectObject_VERSION = 1;
	/**
	 * Written by encode ahead of the type and coordinates; decode reads it into a local and does
	 * not check it.
	 */
	private byte              m_bPenVer;		// 版本号
	static {
		// Runs when the class is initialized so the native methods below can resolve; if the
		// library cannot be loaded, the class fails to initialize.
		System.loadLibrary("cadlib");
	}
	//**********Native**************
	public native void InitDxfDrawing(String fileName, String pobjectID);
	public native void DrawDxfData(String pobjectID, int x, int y, int cx, int cy);

	/**
	 * Passed to SegDataSrcMgr.GetDxfFileNameByType to pick the file, and carried as an int by
	 * encode and decode.
	 */
	private int m_nType;//Dxf绘图文件类型

	private boolean isNewDxf = false;

	/**
	 * An integer copy of the box, taken when creation ends and when a handle drag ends; a body
	 * move leaves it as it was.
	 */
	private Rect oldRect = new Rect();

	private String filepath;
	/**
	 * While this is false, draw calls InitDxfDrawing before every DrawDxfData call.
	 */
	private boolean m_bDxfLoadedFlag = false;
	/**
	 * Set true only when both box sides exceed 13 units, checked at statuses 2 and 1 of
	 * drawPreobj.
	 */
	private boolean m_bDrawFlag = true;

	public DxfRectObject(String fStr) {
		this.filepath = fStr;
		m_wPenObjType = POBJ_DXF_RECT;
		m_bPenVer = (byte)CDxfRectObject_VERSION;
	}


	/**
	 * Same normalization as the other box objects: crossed edges are swapped and doSign renamed.
	 * The X swap trades 0 and 5, 1 and 6, 2 and 7; the Y swap trades 0 and 2, 5 and 7, 3 and 4.
	 * This keeps a drag on the same physical handle.
	 */
	private void correctPoint() {
		if ((this.iEndX - this.iStartX) < 0.0f) {
			float mif = this.iStartX;
			this.iStartX = this.iEndX;
			this.iEndX = mif;
			if (this.doSign == 0) {
				this.doSign = 5;
			}
			else if (this.doSign == 1) {
				this.doSign = 6;
			}
			else if (this.doSign == 2) {
				this.doSign = 7;
			}
			else if (this.doSign == 5) {
				this.doSign = 0;
			}
			else if (this.doSign == 6) {
				this.doSign = 1;
			}
			else if (this.doSign == 7) {
				this.doSign = 2;
			}
		}
		if ((this.iEndY - this.iStartY) < 0.0f) {
			float mif = this.iStartY;
			this.iStartY = this.iEndY;
			this.iEndY = mif;
			if (this.doSign == 0) {
				this.doSign = 2;
			}
			else if (this.doSign == 5) {
				this.doSign = 7;
			}
			else if (this.doSign == 2) {
				this.doSign = 0;
			}
			else if (this.doSign == 7) {
				this.doSign = 5;
			}
			else if (this.doSign == 3) {
				this.doSign = 4;
			}
			else if (this.doSign == 4) {
				this.doSign = 3;
			}
		}
	}

	/**
	 * Handle codes and check order match the box handles drawn in draw. A miss sets doSign to -1.
	 */
	@Override
	public boolean testInRange(float x, float y) {
		this.doSign = -1;
		if (x >= (this.iStartX - this.smRect) && y >= (this.iStartY - this.smRect)
				&& x <= (this.iStartX + this.smRect) && y <= (this.iStartY + this.smRect)) {
			this.doSign = 0;
		}
		else if (x >= (this.iStartX - this.smRect) && y >= (this.iStartY + this.iEndY) / 2 - this.smRect
				&& x <= (this.iStartX + this.smRect) && y <= (this.iStartY + this.iEndY) / 2 + this.smRect) {
			this.doSign = 1;
		}
		else if (x >= (this.iStartX - this.smRect) && y >= (this.iEndY - this.smRect)
				&& x <= (this.iStartX + this.smRect) && y <= (this.iEndY + this.smRect)) {
			this.doSign = 2;
		}
		else if (x >= (this.iEndX + this.iStartX) / 2 - this.smRect && y >= (this.iStartY - this.smRect)
				&& x <= (this.iEndX + this.iStartX) / 2 + this.smRect && y <= (this.iStartY + this.smRect)) {
			this.doSign = 3;
		}
		else if (x >= (this.iEndX + this.iStartX) / 2 - this.smRect && y >= (this.iEndY - this.smRect)
				&& x <= (this.iEndX + this.iStartX) / 2 + this.smRect && y <= (this.iEndY + this.smRect)) {
			this.doSign = 4;
		}
		else if (x >= (this.iEndX - this.smRect) && y >= (this.iStartY - this.smRect)
				&& x <= (this.iEndX + this.smRect) && y <= (this.iStartY + this.smRect)) {
			this.doSign = 5;
		}
		else if (x >= (this.iEndX - this.smRect) && y >= (this.iStartY + this.iEndY) / 2 - this.smRect
				&& x <= (this.iEndX + this.smRect) && y <= (this.iStartY + this.iEndY) / 2 + this.smRect) {
			this.doSign = 6;
		}
		else if (x >= (this.iEndX - this.smRect) && y >= (this.iEndY - this.smRect)
				&& x <= (this.iEndX + this.smRect) && y <= (this.iEndY + this.smRect)) {
			this.doSign = 7;
		}
		else if ((x >= this.iStartX && y >= this.iStartY && x <= this.iEndX && y <= this.iEndY)) {
			this.doSign = 10;
		}
		if (this.doSign != -1) {
			return true;

		}
		return false;
	}

	@Override
	public boolean drawPreobj(float x, float y, int byDrawStatus) {
		// Status 0 collapses the box onto the press point; later statuses move only the end
		// corner.
		if (byDrawStatus == 0)
		{
			this.iStartX = x;
			this.iStartY = y;
			this.iEndX = x;
			this.iEndY = y;
		}
		else {
			this.iEndX = x;
			this.iEndY = y;
			// Status 2 is a move during creation. It measures absolute width and height without
			// changing the corners. Example: start (10, 10) and pointer (20, 40) give width 10 and
			// height 30, so m_bDrawFlag becomes false because 10 is not above 13.
			if (2 == byDrawStatus) {
				float startx = this.iStartX;
				float starty = this.iStartY;
				float endx = this.iEndX - this.iStartX;
				float endy = this.iEndY - this.iStartY;

				if (this.iStartX > this.iEndX) {
					startx = this.iEndX;
					endx = -1 * (this.iEndX - this.iStartX);
				}

				if (this.iStartY > this.iEndY) {
					starty = this.iEndY;
					endy = -1 * (this.iEndY - this.iStartY);
				}
				if ((endx > 13) && (endy > 13))
					this.m_bDrawFlag = true;
				else {
					this.m_bDrawFlag = false;
				}
				isNewDxf = true;
			}
			// Status 1 ends creation. Normalizing first gives oldRect left <= right and top <=
			// bottom; the int casts drop any fraction. The size check is then repeated with
			// Math.abs.
			if (1 == byDrawStatus) {
				this.correctPoint();

				this.oldRect.left = (int)this.iStartX;
				this.oldRect.right = (int)this.iEndX;
				this.oldRect.top = (int)this.iStartY;
				this.oldRect.bottom = (int)this.iEndY;
				if ((Math.abs(this.iEndX - this.iStartX) > 13) && (Math.abs(this.iEndY - this.iStartY) > 13)) {
					this.m_bDrawFlag = true;
				}
				else
					this.m_bDrawFlag = false;
				isNewDxf = true;
			}
		}
		return true;
	}

	@Override
	public boolean drawSelectobj(float x, float y, int byDrawStatus) {
		// Status 0 is the press: a miss clears selection and returns false, and a hit keeps the
		// code testInRange chose and records the anchor.
		if (byDrawStatus == 0) {

			if (!(testInRange(x, y))) {
				this.m_bSelected = false;
				this.doSign = -1;
				return false;
			}
			this.middlesavex = x;
			this.middlesavey = y;
		}
		else {

			// The delta runs from the previous call, because the anchor moves to the current point
			// after each step. Example: doSign 7 with the pointer 5 right and 3 down moves the end
			// corner by (5, 3).
			float mifmovex = x - this.middlesavex;
			float mifmovey = y - this.middlesavey;
			if (this.doSign == 0) {
				this.iStartX = this.iStartX + mifmovex;
				this.iStartY = this.iStartY + mifmovey;
			}
			else if (1 == this.doSign) {
				this.iStartX = this.iStartX + mifmovex;
			}
			else if (2 == this.doSign) {
				this.iStartX = this.iStartX + mifmovex;
				this.iEndY = this.iEndY + mifmovey;
			}
			else if (3 == this.doSign) {
				this.iStartY = this.iStartY + mifmovey;
			}
			else if (4 == this.doSign) {
				this.iEndY = this.iEndY + mifmovey;
			}
			else if (5 == this.doSign) {

				this.iEndX = this.iEndX + mifmovex;
				this.iStartY = this.iStartY + mifmovey;
			}
			else if (6 == this.doSign) {

				this.iEndX = this.iEndX + mifmovex;
			}
			else if (7 == this.doSign) {

				this.iEndX = this.iEndX + mifmovex;
				this.iEndY = this.iEndY + mifmovey;
			}
			else if (10 == this.doSign) {
				this.iStartX = this.iStartX + mifmovex;
				this.iStartY = this.iStartY + mifmovey;
				this.iEndX = this.iEndX + mifmovex;
				this.iEndY = this.iEndY + mifmovey;
			}
			this.middlesavex = x;
			this.middlesavey = y;
			// correctPoint runs before doSign is reset, so at release any handle code is already
			// renamed when the test below reads it.
			this.correctPoint();
			if (1 == byDrawStatus) {
				this.middlesavex = 0.0f;
				this.middlesavey = 0.0f;

				// A body move shifts the box without resizing it, so oldRect and isNewDxf change
				// only after handle drags.
				if (this.doSign != 10) {
					this.oldRect.left = (int)this.iStartX;
					this.oldRect.right = (int)this.iEndX;
					this.oldRect.top = (int)this.iStartY;
					this.oldRect.bottom = (int)this.iEndY;
					isNewDxf = true;
				}
				this.doSign = -1;
			}
		}
		return true;
	}

	@Override
	public void draw(RemoteDocument cdoc, Canvas canvas) {
		resetPaint();
		float nsx = 0.0f;
		float nsy = 0.0f;
		float nwidth = 0.0f;
		float nheight = 0.0f;

		nsx = this.iStartX;
		nsy = this.iStartY;
		nwidth = this.iEndX - this.iStartX;
		nheight = this.iEndY - this.iStartY;

		// The origin becomes the smaller corner and the size becomes the absolute span. This gives
		// the native call a positive box even while start lies past end during creation. Example:
		// start X 50 and end X 20 give origin 20 and width 30.
		if (this.iStartX > this.iEndX) {
			nsx = this.iEndX;
			nwidth = -1 * (this.iEndX - this.iStartX);
		}
		if (this.iStartY > this.iEndY) {
			nsy = this.iEndY;
			nheight = -1 * (this.iEndY - this.iStartY);
		}
		if (this.m_bDxfLoadedFlag) {
			try {
				canvas.save();
				// m_fRotation is in radians; this turns it into the degrees Canvas.rotate takes,
				// so 1.5708 becomes about 90.
				float angle = (float)(this.m_fRotation * 180.0f / 3.141592653589);   // 实际的旋转角度
				float mifsetx = (float)nsx + nwidth / 2.0f;
				float mifsety = (float)nsy + nheight / 2.0f;
				// Rotating about the box centre turns the drawing in place. save and restore
				// around it keep the rotation from reaching later drawing.
				canvas.rotate(angle, mifsetx, mifsety);
				DrawDxfData(m_PenObjID.toString(), (int)nsx, (int)nsy, (int)Math.abs(nwidth), (int)Math.abs(nheight));
				canvas.restore();
			}catch(Exception exp) {
				VPLog.logE("CDxfRectObj::Draw() dxf data drawing failure, Dxf Seg Type = %d, sx = %d, sy = %d, width = %d, height = %d", m_nType, (int)nsx, (int)nsy, (int)Math.abs(nwidth), (int)Math.abs(nheight));
			}
		}
		else
		{
			// Takes the file name from the type number, not from filepath, and loads it under the
			// object id before drawing.
			String mstr = SegDataSrcMgr.GetDxfFileNameByType(this.m_nType);
			String mobjId = this.m_PenObjID.toString();
			try {
				InitDxfDrawing(mstr, mobjId);
				canvas.save();
				float angle = (float)(this.m_fRotation * 180.0f / 3.141592653589);   // 实际的旋转角度
				float mifsetx = (float)nsx + nwidth / 2.0f;
				float mifsety = (float)nsy + nheight / 2.0f;
				canvas.rotate(angle, mifsetx, mifsety);
				DrawDxfData(mobjId, (int)nsx, (int)nsy, (int)Math.abs(nwidth), (int)Math.abs(nheight));
				canvas.restore();
			}catch(Exception exp)
			{
				VPLog.logE("CDxfRectObj::Draw() dxf data drawing failure, Dxf Seg Type = %d, sx = %d, sy = %d, width = %d, height = %d", m_nType, (int)nsx, (int)nsy, (int)Math.abs(nwidth), (int)Math.abs(nheight));
			}
		}


		Paint obmpaint = new Paint(this.getPaint());
		RectF selectRect;
		if (this.isShow) {
			Path mcPath = new Path();
			// On the normal path the canvas has been restored by now, so the handles sit on the
			// unrotated box corners even when the drawing is rotated. Their order and codes 0 to 7
			// match testInRange.
			if (this.m_bSelected) {
				selectRect = new RectF(this.iStartX - smRect, this.iStartY - smRect, this.iStartX + smRect, this.iStartY
						+ smRect);
				AddHighLightPointRect(selectRect);
				RectF rect1 = new RectF(this.iStartX - smRect, (this.iEndY + this.iStartY) / 2 - smRect, this.iStartX
						+ smRect, (this.iEndY + this.iStartY) / 2 + smRect);
				AddHighLightPointRect(rect1);
				RectF rect2 = new RectF(this.iStartX - smRect, this.iEndY - smRect, this.iStartX + smRect, this.iEndY
						+ smRect);
				AddHighLightPointRect(rect2);
				RectF rect3 = new RectF((this.iEndX + this.iStartX) / 2 - smRect, this.iStartY - smRect, (this.iEndX + this.iStartX) / 2
						+ smRect, this.iStartY + smRect);
				AddHighLightPointRect(rect3);
				RectF rect4 = new RectF((this.iEndX + this.iStartX) / 2 - smRect, this.iEndY - smRect, (this.iEndX + this.iStartX) / 2
						+ smRect, this.iEndY + smRect);
				AddHighLightPointRect(rect4);
				RectF rect5 = new RectF(this.iEndX - smRect, this.iStartY - smRect, this.iEndX + smRect, this.iStartY
						+ smRect);
				AddHighLightPointRect(rect5);
				RectF rect6 = new RectF(this.iEndX - smRect, (this.iEndY + this.iStartY) / 2 - smRect, this.iEndX + smRect,
						(this.iEndY + this.iStartY) / 2 + smRect);
				AddHighLightPointRect(rect6);
				RectF rect7 = new RectF(this.iEndX - smRect, this.iEndY - smRect, this.iEndX + smRect, this.iEndY + smRect);
				AddHighLightPointRect(rect7);
				DrawHighLightPoints(canvas);
			}
		}
	}

	@Override
	public boolean pudgexy(float x, float y) {

		// Records the point as the drag anchor and hit-tests it, which also sets doSign.
		this.middlesavex = x;
		this.middlesavey = y;

		return testInRange(x, y);
	}

	@Override
	public boolean isInRegion(RectF rc, boolean bisContain) {

		// The rect comes from the raw corners, so it is well ordered only after correctPoint has
		// run.
		RectF drawRect = new RectF();
		drawRect.left = this.iStartX;
		drawRect.right = this.iEndX;
		drawRect.top = this.iStartY;
		drawRect.bottom = this.iEndY;
		return isObjInRegion(rc, drawRect, bisContain);
	}

	@Override
	public boolean isInRegion(Region rc, boolean bisContain) {
		RectF drawRect = new RectF();
		drawRect.left = this.iStartX;
		drawRect.right = this.iEndX;
		drawRect.top = this.iStartY;
		drawRect.bottom = this.iEndY;
		return isObjInRegion(rc, drawRect, bisContain);
	}

	@Override
	public void dragObject(float dragx, float dragy) {

		// Shifts the whole box without touching oldRect, doSign or the anchor.
		this.iStartX = this.iStartX + dragx;
		this.iStartY = this.iStartY + dragy;
		this.iEndX = this.iEndX + dragx;
		this.iEndY = this.iEndY + dragy;
	}

	@Override
	public String className() {
		return "CDxfRectObj";
	}

	@Override
	public void decode(VPByteStream in) throws IOException {
		super.decode(in);
		// Reads fields in the order encode writes them: version byte, type int, then four shorts.
		byte cByte = in.readByte();
		this.m_nType = in.readInt();
		this.iStartX = (float)in.readShort();
		this.iStartY = (float)in.readShort();
		this.iEndX = (float)in.readShort();
		this.iEndY = (float)in.readShort();
	}

	@Override
	public void decodeOldData(VPByteStream in) throws IOException {
		super.decodeOldData(in);

		// The older layout has no version byte, so the type follows directly after what
		// super.decodeOldData reads.
		this.m_nType = in.readInt();
		this.iStartX = in.readShort();
		this.iStartY = in.readShort();
		this.iEndX = in.readShort();
		this.iEndY = in.readShort();

	}
	@Override
	public void encode(VPByteStream out) throws IOException {
		super.encode(out);
		out.writeByte(m_bPenVer);
		out.writeInt(this.m_nType);
		// Casting to short drops the fraction and wraps values outside -32768 to 32767.
		out.writeShort((short)this.iStartX);
		out.writeShort((short)this.iStartY);
		out.writeShort((short)this.iEndX);
		out.writeShort((short)this.iEndY);
	}
}
