/*
 * Represents a straight line between two points that can be drawn, hit-tested, dragged by either
 * endpoint or as a whole, and serialised. testInRange records in doSign which part was hit (1
 * start, 2 end, 10 body), and drawSelectobj depends on that value and the last pointer position in
 * middlesavex/middlesavey across its phases, so its phase 0 must run before later phases.
 * drawPreobj sets the endpoints while the line is first being drawn. The stream form is the base
 * object data followed by a version byte and four short coordinates.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;

/**
 * 直线对象
 * 
 */
public class LineObject extends PenObj {
	/**
	 * 判定点中直线的最大距离
	 */
	private double mindis = 5;

	private static final int CLineObject_VERSION = 1;
	/**
	 * Written by encode after the base data; decode reads it back and ignores it.
	 */
	private byte m_bPenVer;

	/**
	 * 构造函数
	 */
	public LineObject() {
		m_wPenObjType = POBJ_LINE;
		m_bPenVer = CLineObject_VERSION;
	}

	/**
	 * 画对象的方法
	 */

	public void draw(RemoteDocument remdoc, Canvas draw) {

		resetPaint();
		Paint pen = new Paint(getPaint());
		
		draw.drawLine(iStartX, iStartY, iEndX, iEndY, pen);
		if (m_bSelected) {
			// Handles are squares of side 2*smRect centred on each endpoint, added and drawn only
			// while selected.
			RectF rcStart = new RectF(this.iStartX - smRect, this.iStartY
					- smRect, this.iStartX + smRect, this.iStartY + smRect);
			RectF rcEnd = new RectF(this.iEndX - smRect, this.iEndY - smRect,
					this.iEndX + smRect, this.iEndY + smRect);
			this.AddHighLightPointRect(rcEnd);
			this.AddHighLightPointRect(rcStart);
			this.DrawHighLightPoints(draw);
		}
	};

	/**
	 * 检查xy是否在范围内, 并记录选中的部位(doSign)
	 */
	public boolean testInRange(float ptx, float pty) {
		// Quick reject: the point must lie inside the bounding box of the two endpoints, widened
		// by mindis.
		boolean bFind = true;
		// Each test rejects when both endpoints lie more than mindis away on the same side, e.g.
		// ptx 100 with ends at x 10 and 40.
		if (ptx - iStartX < -mindis && ptx - iEndX < -mindis)
			bFind = false;
		if (ptx - iStartX > mindis && ptx - iEndX > mindis)
			bFind = false;
		if (pty - iStartY < -mindis && pty - iEndY < -mindis)
			bFind = false;
		if (pty - iStartY > mindis && pty - iEndY > mindis)
			bFind = false;

		// Measures the perpendicular distance from the point to the line through both endpoints.
		double dx = (double) iEndX - iStartX;
		double dy = (double) iEndY - iStartY;
		// Cross product divided by the line length: ends (0,0) and (10,0) with point (5,3) give
		// 30/10 = 3, under mindis 5. A zero-length line gives NaN, which fails the comparison, so
		// only the endpoint handles can hit it.
		double dis = Math.abs(dx * (pty - iStartY) - dy * (ptx - iStartX))
				/ Math.sqrt(dx * dx + dy * dy);
		if (dis < mindis)
			doSign = 10;
		else
			bFind = false;

		// Endpoint handles force a hit even when the line test failed; the end is checked last, so
		// where both handles overlap the end wins.
		if ((ptx < iStartX + smRect && ptx > iStartX - smRect)
				&& (pty < iStartY + smRect && pty > iStartY - smRect)) { // 直线起点
			doSign = 1;
			bFind = true;
		}
		if ((ptx < iEndX + smRect && ptx > iEndX - smRect)
				&& (pty < iEndY + smRect && pty > iEndY - smRect)) { // 直线终点
			doSign = 2;
			bFind = true;
		}
		return bFind;

	};

	/**
	 * 浏览时鼠标所在点判断是否在画面对象内
	 */
	public boolean pudgexy(float ptx, float pty) {
		// The pointer is stored as the anchor even on a miss.
		boolean bfd = this.testInRange(ptx, pty);
		this.middlesavex = ptx;
		this.middlesavey = pty;
		return (bfd);
	}

	@Override
	public boolean drawSelectobj(float sptx, float spty, int procfase) {
		// 选择对象
		if (procfase == 0) {
			// A miss clears both the selection and doSign.
			if (!this.testInRange(sptx, spty)) { //如果起始点不在内部,则返回
				m_bSelected = false;
				doSign = -1;
				return false;
			}

			this.middlesavex = sptx;
			this.middlesavey = spty;
		}
		// 画选择轮廓
		else {
			// Later phases apply the move since the previous pointer position: from anchor (10,10)
			// to (15,12) shifts by (5,2), applied to the start, the end or both according to
			// doSign.
			float x = sptx - middlesavex;
			float y = spty - middlesavey;
			if (doSign == 1) {
				iStartX += x;
				iStartY += y;
			}
			if (doSign == 2) {
				iEndX += x;
				iEndY += y;
			}
			if (doSign == 10) {
				iStartX += x;
				iStartY += y;
				iEndX += x;
				iEndY += y;
			}
			middlesavex = sptx;
			middlesavey = spty;
			// Phase 1 ends the drag by resetting doSign and the anchor, so further moves need a
			// new phase 0.
			if (1 == procfase) {
				doSign = -1;
				middlesavex = 0;
				middlesavey = 0;
			}
		}

		return true;
	}

	@Override
	public boolean drawPreobj(float x, float y, int proce) {
		if (proce == 0) { // 第一次
			// Phase 0 collapses both ends onto the press point; later phases move only the end,
			// stretching the line.
			iStartX = x;
			iStartY = y;
			iEndX = x;
			iEndY = y;
		}

		else {
			iEndX = x;
			iEndY = y;
		}

		return true;
	}

	/**
	 * 判断对象是否在指定区域内
	 * 
	 * @param rect
	 *            :指定区域
	 * @param flag
	 *            true:判断是否完全在指定区域内，false:判断是否部分在指定区域内
	 * @return true:完全在或部分在，false不满足
	 */
	public boolean isInRegion(RectF rect, boolean flag) {
		PointF ps = new PointF(iStartX, iStartY);
		PointF pe = new PointF(iEndX, iEndY);
		return isLineInRegion(rect, ps, pe, flag);
	}

	/**
	 * 判断对象是否在指定区域内
	 * 
	 * @param rgn
	 *            :指定区域
	 * @param flag
	 *            true:判断是否完全在指定区域内，false:判断是否部分在指定区域内
	 * @return true:完全在或部分在，false不满足
	 */
	@Override
	public boolean isInRegion(Region rgn, boolean flag) {
		PointF ps = new PointF(iStartX, iStartY);
		PointF pe = new PointF(iEndX, iEndY);
		return isLineInRegion(rgn, ps, pe, flag);
	}

	/**
	 * 拖动对象
	 * 
	 * @param offsetx
	 *            :x方向偏移量
	 * @param offsety
	 *            :y方向偏移量
	 */
	public void dragObject(float offsetx, float offsety) {
		// Shifts both endpoints by the same offset, unlike drawSelectobj, which may move only one.
		iStartX += offsetx;
		iStartY += offsety;
		iEndX += offsetx;
		iEndY += offsety;
	}
	
	@Override
	public void decode(VPByteStream byteStream) throws IOException
	{
		super.decode(byteStream);
		// The version byte is read and discarded; decodeOldData reads no such byte.
		byteStream.readByte();
		iStartX = byteStream.readShort();
		iStartY = byteStream.readShort();
		iEndX = byteStream.readShort();
		iEndY = byteStream.readShort();
	}

	@Override
	public void decodeOldData(VPByteStream byteStream) throws IOException
	{
		super.decodeOldData(byteStream);
		
		iStartX = byteStream.readShort();
		iStartY = byteStream.readShort();
		iEndX = byteStream.readShort();
		iEndY = byteStream.readShort();
	
	}
	
	@Override
	public void encode(VPByteStream byteStream) throws IOException
	{
		super.encode(byteStream);
		
		byteStream.writeByte(m_bPenVer);
		// Coordinates are cast to short, so fractions are dropped and values outside -32768..32767
		// wrap.
		byteStream.writeShort((short)iStartX);
		byteStream.writeShort((short)iStartY);
		byteStream.writeShort((short)iEndX);
		byteStream.writeShort((short)iEndY);
	}

	@Override
	public String className()
	{
		return "CLineObj";
	}
}
