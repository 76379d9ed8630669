/*
 * Models an X-shaped mark as a box from (iStartX, iStartY) to (iEndX, iEndY), drawn as the box's
 * two diagonals. drawPreobj grows the box while it is first drawn. Later, testInRange or pudgexy
 * puts one of eight handles or the body into doSign, and drawSelectobj moves the matching edges by
 * the pointer delta kept in middlesavex and middlesavey. correctPoint keeps start at or below end
 * on both axes and renames doSign when edges cross. encode, decode and decodeOldData carry the box
 * as four shorts after the PenObj fields.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;

public class CrossObject extends PenObj {
	/**
	 * Written by encode as one byte ahead of the coordinates; decode reads that byte and discards
	 * it.
	 */
	private static final int  CCrossObject_VERSION = 1;		// 版本号
	private byte              m_bPenVer = (byte)CCrossObject_VERSION;

	public CrossObject()
	{
		m_wPenObjType = POBJ_CROSS;
	}


	/**
	 * Swaps start and end on any axis where end has passed start, and renames the handle in doSign
	 * so the drag keeps following the same physical edge. Example: start X 10 and end X 50, with
	 * handle 0 dragged to X 60, give start 50, end 60 and doSign 5, so later deltas go to iEndX.
	 */
	private void correctPoint() {
		// The X swap trades codes 0 and 5, 1 and 6, 2 and 7; the mid-X handles 3 and 4 and the
		// body code 10 keep their codes.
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
		// The Y swap trades codes 0 and 2, 5 and 7, 3 and 4; handles 1 and 6 sit at mid-Y and keep
		// their codes.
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
	 * Sets doSign to the first match: 0, 1, 2 on the start-X edge, then 3 and 4 at mid-X, then 5,
	 * 6, 7 on the end-X edge, and finally 10 for the box body. Handles are squares of half-size
	 * smRect, so on a small box they overlap and the earlier check wins. A miss sets doSign to -1.
	 */
	@Override
	public boolean testInRange(float x, float y) {
		this.doSign = -1;
		if (x >= (this.iStartX - this.smRect) && y >= (this.iStartY - this.smRect)
				&& x <= (this.iStartX + this.smRect) && y <= (this.iStartY + this.smRect)) {
			this.doSign = 0;
		}
		else if (x >= (this.iStartX - this.smRect) && y >= (this.iStartY + this.iEndY) / 2.0f - this.smRect
				&& x <= (this.iStartX + this.smRect) && y <= (this.iStartY + this.iEndY) / 2.0f + this.smRect) {
			this.doSign = 1;
		}
		else if (x >= (this.iStartX - this.smRect) && y >= (this.iEndY - this.smRect)
				&& x <= (this.iStartX + this.smRect) && y <= (this.iEndY + this.smRect)) {
			this.doSign = 2;
		}
		else if (x >= (this.iEndX + this.iStartX) / 2.0f - this.smRect && y >= (this.iStartY - this.smRect)
				&& x <= (this.iEndX + this.iStartX) / 2.0f + this.smRect && y <= (this.iStartY + this.smRect)) {
			this.doSign = 3;
		}
		else if (x >= (this.iEndX + this.iStartX) / 2.0f - this.smRect && y >= (this.iEndY - this.smRect)
				&& x <= (this.iEndX + this.iStartX) / 2.0f + this.smRect && y <= (this.iEndY + this.smRect)) {
			this.doSign = 4;
		}
		else if (x >= (this.iEndX - this.smRect) && y >= (this.iStartY - this.smRect)
				&& x <= (this.iEndX + this.smRect) && y <= (this.iStartY + this.smRect)) {
			this.doSign = 5;
		}
		else if (x >= (this.iEndX - this.smRect) && y >= (this.iStartY + this.iEndY) / 2.0f - this.smRect
				&& x <= (this.iEndX + this.smRect) && y <= (this.iStartY + this.iEndY) / 2.0f + this.smRect) {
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
		// Status 0 collapses the box onto the press point. Any other status moves only the end
		// corner, and only status 1 normalizes. So during the drag, end may lie left of or above
		// start; draw still renders this because it uses the raw corners.
		if (byDrawStatus == 0) {
			this.iStartX = x;
			this.iStartY = y;
			this.iEndX = x;
			this.iEndY = y;
		}
		else {
			this.iEndX = x;
			this.iEndY = y;
			if (1 == byDrawStatus) {
				this.correctPoint();
			}
		}
		return true;
	}

	@Override
	public boolean drawSelectobj(float x, float y, int byDrawStatus) {
		// Status 0 is the press. A miss clears selection and returns false; a hit keeps the code
		// testInRange chose and records the press point as the anchor.
		if (byDrawStatus == 0) {

			if (!(testInRange(x, y))) {
				this.m_bSelected = false;
				this.doSign = -1;
				return false;
			}
			middlesavex = x;
			middlesavey = y;
		}
		else {
			// The delta is measured from the previous call, not from the press, because the anchor
			// is moved to the current point after every step. Example: doSign 6, anchor X 100 and
			// pointer X 104 add 4 to iEndX only.
			float mifmovex = x - middlesavex;
			float mifmovey = y - middlesavey;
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
		}
		middlesavex = x;
		middlesavey = y;
		// Status 1 ends the drag. doSign goes back to -1 before correctPoint runs, so the final
		// normalization swaps edges without renaming a handle.
		if (1 == byDrawStatus) {
			doSign = -1;
			middlesavex = 0.0f;
			middlesavey = 0.0f;
		}
		// Runs on every call, the press included, so the box is left normalized after any touch.
		this.correctPoint();
		return true;
	}

	@Override
	public void draw(RemoteDocument cdoc, Canvas canvas) {
		resetPaint();
		Paint obmpaint = new Paint(this.getPaint());
		if (this.isShow) {
			Path mcPath = new Path();
			// Each line joins opposite corners, so the two cross at the box centre and form the X.
			canvas.drawLine(this.iStartX, this.iStartY, this.iEndX, this.iEndY, obmpaint);
			canvas.drawLine(this.iStartX, this.iEndY, this.iEndX, this.iStartY, obmpaint);
			// The eight squares are queued in the same order and with the same codes 0 to 7 that
			// testInRange checks. DrawHighLightPoints draws them once all are added.
			if (this.m_bSelected) {
				RectF selectRect = new RectF(this.iStartX - smRect, this.iStartY - smRect, this.iStartX + smRect, this.iStartY
						+ smRect);
				AddHighLightPointRect(selectRect);
				RectF rect1 = new RectF(this.iStartX - smRect, (this.iEndY + this.iStartY) / 2.0f - smRect, this.iStartX
						+ smRect, (this.iEndY + this.iStartY) / 2.0f + smRect);
				AddHighLightPointRect(rect1);
				RectF rect2 = new RectF(this.iStartX - smRect, this.iEndY - smRect, this.iStartX + smRect, this.iEndY
						+ smRect);
				AddHighLightPointRect(rect2);
				RectF rect3 = new RectF((this.iEndX + this.iStartX) / 2.0f - smRect, this.iStartY - smRect, (this.iEndX + this.iStartX) / 2.0f
						+ smRect, this.iStartY + smRect);
				AddHighLightPointRect(rect3);
				RectF rect4 = new RectF((this.iEndX + this.iStartX) / 2.0f - smRect, this.iEndY - smRect, (this.iEndX + this.iStartX) / 2.0f
						+ smRect, this.iEndY + smRect);
				AddHighLightPointRect(rect4);
				RectF rect5 = new RectF(this.iEndX - smRect, this.iStartY - smRect, this.iEndX + smRect, this.iStartY
						+ smRect);
				AddHighLightPointRect(rect5);
				RectF rect6 = new RectF(this.iEndX - smRect, (this.iEndY + this.iStartY) / 2.0f - smRect, this.iEndX + smRect,
						(this.iEndY + this.iStartY) / 2.0f + smRect);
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
		middlesavex = x;
		middlesavey = y;

		return testInRange(x, y);
	}

	@Override
	public boolean isInRegion(RectF rc, boolean bisContain) {

		// The rect is built straight from the corners, so left <= right and top <= bottom only
		// hold once correctPoint has run.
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

		// Shifts the whole box like body code 10, but leaves doSign and the anchor alone.
		this.iStartX = this.iStartX + dragx;
		this.iStartY = this.iStartY + dragy;
		this.iEndX = this.iEndX + dragx;
		this.iEndY = this.iEndY + dragy;
	}

	@Override
	public String className() {
		return "CCrossObj";
	}

	@Override
	public void decode(VPByteStream in) throws IOException {
		super.decode(in);

		// Skips the version byte written by encode; its value is not checked.
		in.readByte();
		this.iStartX = in.readShort();
		this.iStartY = in.readShort();
		this.iEndX = in.readShort();
		this.iEndY = in.readShort();
	}
	@Override
	public void encode(VPByteStream out) throws IOException {
		super.encode(out);
		out.writeByte(m_bPenVer);
		// Casting to short drops the fraction and wraps values outside -32768 to 32767, so only
		// whole coordinates in that range survive a round trip.
		out.writeShort((short)this.iStartX);
		out.writeShort((short)this.iStartY);
		out.writeShort((short)this.iEndX);
		out.writeShort((short)this.iEndY);
	}
	@Override
	public void decodeOldData(VPByteStream in) throws IOException {
		super.decodeOldData(in);

		// The older layout has no version byte, so the four shorts come directly after what
		// super.decodeOldData reads.
		this.iStartX = in.readShort();
		this.iStartY = in.readShort();
		this.iEndX = in.readShort();
		this.iEndY = in.readShort();
	}
}
