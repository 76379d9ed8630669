/*
 * Keeps an ellipse as its bounding box, from iStartX and iStartY to iEndX and iEndY, and lets the
 * user draw, resize, move and serialise it. Hit-testing sets doSign to the grabbed handle or to
 * the body, and drawSelectobj moves the matching edges by the incremental touch delta.
 * correctPoint keeps start at or below end on both axes. When the box flips, it remaps the grabbed
 * handle so that the drag keeps following the finger.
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

public class CircleObject extends PenObj
{
	/**
	 * Written as the first byte after the base class fields, and decode reads it back before the
	 * coordinates.
	 */
	private static final int CCircleObject_VERSION = 1;
	private byte m_bPenVer = CCircleObject_VERSION;
	
	public CircleObject(){
		m_wPenObjType = POBJ_CIRCLE;
	}
	/**
	 * Handle codes are: 0 top-left, 1 left-middle, 2 bottom-left, 3 top-middle, 4 bottom-middle, 5
	 * top-right, 6 right-middle, 7 bottom-right. For example, dragging handle 0 past the right
	 * edge swaps the x values, and the grabbed corner becomes 5.
	 */
	private void correctPoint(){
		if(iEndX - iStartX < 0){  //有效范围在startx左边
			float tempx = iStartX;
			iStartX = iEndX;
			iEndX = tempx;
			switch(doSign){
			case 0:{
				doSign = 5;
				break;
			}
			case 1:{
				doSign = 6;
				break;
			}
			case 2:{
				doSign = 7;
				break;
			}
			case 5:{
				doSign = 0;
				break;
			}
			case 6:{
				doSign = 1;
				break;
			}
			case 7:{
				doSign = 2;
				break;
			}
			}
		}
		
		// A vertical flip swaps top and bottom handles (0↔2, 3↔4, 5↔7), while the middle handles 1
		// and 6 keep their codes.
		if(iEndY - iStartY < 0){
			float tempy = iStartY;
			iStartY = iEndY;
			iEndY = tempy;
			switch(doSign){
			case 0:{
				doSign = 2;
				break;
			}
			case 2:{
				doSign = 0;
				break;
			}
			case 3:{
				doSign = 4;
				break;
			}
			case 4:{
				doSign = 3;
				break;
			}
			case 5:{
				doSign = 7;
				break;
			}
			case 7:{
				doSign = 5;
				break;
			}
			}
		}
	}
	
	@Override
	public boolean testInRange(float x, float y){
		// The handles are checked before the body, so a touch near a corner resizes instead of
		// moving. The final interior test needs start to be at or below end on both axes, which
		// correctPoint keeps true.
		doSign = -1;
		if(x >= iStartX - smRect && y >= iStartY - smRect && x <= iStartX + smRect && y <= iStartY + smRect){
			doSign = 0;
		}else if(x >= iStartX - smRect && y >= (iStartY + iEndY) / 2 - smRect && x <= iStartX + smRect && y <= (iStartY + iEndY) / 2 + smRect){
			doSign = 1;
		}else if(x >= iStartX - smRect && y >= iEndY - smRect && x <= iStartX + smRect && y <= iEndY + smRect){
			doSign = 2;
		}else if(x >= (iEndX + iStartX) / 2 - smRect && y >= iStartY - smRect && x <= (iEndX + iStartX) / 2 + smRect && y <= iStartY + smRect){
			doSign = 3;
		}else if(x >= (iEndX + iStartX) / 2 - smRect && y >= iEndY - smRect && x <= (iEndX + iStartX) / 2 + smRect && y <= iEndY + smRect){
			doSign = 4;
		}else if(x >= iEndX - smRect && y >= iStartY - smRect && x <= iEndX + smRect && y <= iStartY + smRect){
			doSign = 5;
		}else if(x >= iEndX - smRect && y >= (iStartY + iEndY) / 2 - smRect && x <= iEndX + smRect && y <= (iStartY + iEndY) / 2 + smRect){
			doSign = 6;
		}else if(x >= iEndX - smRect && y >= iEndY - smRect && x <= iEndX + smRect && y <= iEndY + smRect){
			doSign = 7;
		}else if(x >= iStartX && y >= iStartY && x <= iEndX && y <= iEndY){  //最后判断。
			doSign = 10;
		}
		return (doSign != -1);
	}

	@Override
	public boolean drawPreobj(float x, float y, int uint){
		// Touch down collapses the box onto the point, and moves stretch the far corner. The box
		// is normalised only on touch up, so it may be inverted while it is being drawn.
		if(0 == uint){  //ACTION_DOWN
			iStartX = x;
			iStartY = y;
			iEndX = x;
			iEndY = y;
		}else {
			iEndX = x;
			iEndY = y;
			if(1 == uint){  //ACTION_UP
				correctPoint();
			}
		}
		
		return true;
	}
	@Override
	public boolean drawSelectobj(float x, float y, int uint){

		// The handle chosen here by testInRange decides which edges the following moves change.
		if(0 == uint){  //touch down
			if(testInRange(x, y) != true){
				m_bSelected = false;
				doSign = -1;
				return false;
			}
			middlesavex = x;
	    	middlesavey = y;
		}else{  //touch move
			float changeX = x - middlesavex;
			float changeY = y - middlesavey;
			// Each handle moves only its own edges. For example, with a box from (0,0) to
			// (100,50), dragging handle 6 from x 100 to 110 sets iEndX to 110.
			if(0 == doSign){
				iStartX += changeX;
				iStartY += changeY;
			}else if(1 == doSign){
				iStartX += changeX;
			}else if(2 == doSign){
				iStartX += changeX;
				iEndY += changeY;
			}else if(3 == doSign){
				iStartY += changeY;
			}else if(4 == doSign){
				iEndY += changeY;
			}else if(5 == doSign){
				iEndX += changeX;
				iStartY += changeY;
			}else if(6 == doSign){
				iEndX += changeX;
			}else if(7 == doSign){
				iEndX += changeX;
				iEndY += changeY;
			}else if(10 == doSign){
				iStartX += changeX;
				iStartY += changeY;
				iEndX += changeX;
				iEndY += changeY;
			}
		}
		
		// The anchor advances on every event, so the next delta is measured from this sample only.
		middlesavex = x;
    	middlesavey = y;
		if(1 == uint){  //touch up
			doSign = -1;
			middlesavex = 0;
			middlesavey = 0;
		}
		// Runs on every event, so a box dragged inside out is normalised at once and doSign
		// follows the handle that is now under the finger.
		correctPoint();
		return true;
	}
	@Override
	public void draw(RemoteDocument doc, Canvas canvas) {
		resetPaint();
		Paint paint = new Paint(getPaint());
		if(isShow)
		{
			Path path = new Path(); 
			// A full 0 to 360 degree arc in the bounding box, without the centre, draws the
			// outline of the inscribed ellipse.
			canvas.drawArc(new RectF(iStartX,iStartY,iEndX,iEndY),0,360, false, paint);
			if(m_bSelected){
		    	//确定选中点的矩形
				RectF smallRect1 = new RectF(  //左上角点
						iStartX - smRect, iStartY - smRect,
						iStartX + smRect, iStartY + smRect);
				RectF smallRect2 = new RectF(  //左中点
						iStartX - smRect, (iEndY + iStartY) / 2 - smRect,
						iStartX + smRect, (iEndY + iStartY) / 2 + smRect);
				RectF smallRect3 = new RectF(  //左下角点
						iStartX - smRect, iEndY - smRect,
						iStartX + smRect, iEndY + smRect);
				
				RectF smallRect4 = new RectF(  //上中点
						(iEndX + iStartX) / 2 - smRect, iStartY - smRect,
						(iEndX + iStartX) / 2 + smRect, iStartY + smRect);
				RectF smallRect6 = new RectF(  //下中点
						(iEndX + iStartX) / 2 - smRect, iEndY - smRect,
						(iEndX + iStartX) / 2 + smRect, iEndY + smRect);
				
				RectF smallRect5 = new RectF(  //右上角点
						iEndX - smRect, iStartY - smRect,
						iEndX + smRect, iStartY + smRect);
				RectF smallRect7 = new RectF(  //右中点
						iEndX - smRect, (iEndY + iStartY) / 2 - smRect,
						iEndX + smRect, (iEndY + iStartY) / 2 + smRect);
				RectF smallRect8 = new RectF(  //右下点
						iEndX - smRect, iEndY - smRect,
						iEndX + smRect, iEndY + smRect);
				
				AddHighLightPointRect(smallRect1);
				AddHighLightPointRect(smallRect2);
				AddHighLightPointRect(smallRect3);
				AddHighLightPointRect(smallRect4);
				AddHighLightPointRect(smallRect6);
				AddHighLightPointRect(smallRect5);
				AddHighLightPointRect(smallRect7);
				AddHighLightPointRect(smallRect8);
				
				DrawHighLightPoints(canvas);
			}
		}
	}
	
	//判断touch down的点。
	@Override
	public boolean pudgexy(float x, float y){
		middlesavex = x; 
		middlesavey = y;
		return testInRange(x, y);
	}
	/**
	 * Region tests use the bounding box, not the curve itself.
	 */
	@Override
	public boolean isInRegion(RectF re, boolean bContain) {
		// 在区域中
		return isObjInRegion(re, new RectF(iStartX,iStartY,iEndX,iEndY), bContain);
	}

	@Override
	public boolean	isInRegion(Region re, boolean bContain){
		// 在区域中
		return isObjInRegion(re,new RectF(iStartX,iStartY,iEndX,iEndY), bContain);
	}
	/**
	 * Unlike BrushObject, this offset keeps its fractional part.
	 */
	@Override
	public void dragObject(float x, float y) {
		iStartX += x;
		iStartY += y;
		iEndX += x;
		iEndY += y;
	}

	@Override
	public void decode(VPByteStream v) throws IOException {
		super.decode(v);
		
		// The version byte is consumed to reach the coordinates that follow it.
		byte bPenVersion = v.readByte();
		iStartX = v.readShort();
		iStartY = v.readShort();
		iEndX = v.readShort();
		iEndY = v.readShort();
	}

	@Override
	public void encode(VPByteStream v) throws IOException {
		super.encode(v);
		v.writeByte(m_bPenVer);
		// Coordinates are truncated to short, so any fractional position is lost when the ellipse
		// is written.
		v.writeShort((short)iStartX);
		v.writeShort((short)iStartY);
		v.writeShort((short)iEndX);
		v.writeShort((short)iEndY);
	}

	@Override
	public void decodeOldData(VPByteStream v) throws IOException {
		super.decodeOldData(v);
		
		// The old format has no version byte, just the four shorts after the base class data.
		iStartX = v.readShort();
		iStartY = v.readShort();
		iEndX = v.readShort();
		iEndY = v.readShort();
	}
	
	@Override
	public String className(){
		return "CCircleObj";
	}
}
