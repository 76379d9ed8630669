/*
 * Implements a straight-line arrow pen object: drawing with a two-stroke head, hit testing against
 * its ends and body, touch dragging, and reading and writing its stream layout. Touch editing
 * shares state across calls. testInRange records in doSign which part was hit, and drawSelectobj
 * combines doSign with middlesavex and middlesavey, the last touch point, to apply each move as a
 * delta. The layout is the base fields, a version byte, an arrow type byte when the version
 * exceeds 1, and four shorts for the ends.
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

public class ArrowObject extends PenObj {
    private static final int CArrowObject_VERSION = 2;

    public ArrowObject() {
        m_wPenObjType = POBJ_ARROW;
        this.m_bArrowType = 1;
        // encode writes this value as the version byte, so decode always reads an arrow type back
        // from this object's own output.
        this.m_bPenVer = 2;
    }
    
    public void draw(RemoteDocument remotedoc, Canvas canvas) {
    	
			this.resetPaint();
    		Paint paintLocal = new Paint(getPaint());
            canvas.drawLine(this.iStartX, this.iStartY, this.iEndX, this.iEndY,
                    paintLocal);
    		
            // Arrow head is only drawn for lines of at least 14 pixels
            if (!(Math.sqrt((this.iStartX - this.iEndX) * (this.iStartX - this.iEndX) + 
						(this.iEndY - this.iStartY) * (this.iEndY - this.iStartY)) < 14)) {
                // atan only yields -90 to 90 degrees and cannot tell a left-running line from a
                // right-running one, so the branch on which end lies further right flips the sign
                // of both head strokes.
                double k1 = 180 * Math.atan((this.iEndY - this.iStartY) / (this.iEndX - this.iStartX))/Math.PI;//斜率角度制
                if ((this.iStartX > this.iEndX)) {
                    canvas.drawLine(this.iEndX, this.iEndY, (float) (1.0D
                            * this.iEndX + 16.0D
                            * Math.sin((70.0D - k1)*Math.PI/ 180.0D)), (float) (1.0D * this.iEndY + 16.0D * Math.cos((70.0D - k1)*Math.PI/ 180.0D)), paintLocal);
                    
                    canvas.drawLine(this.iEndX, this.iEndY,
                            (float) (1.0D * this.iEndX + 16.0D * Math.cos((k1 - 20.0D)*Math.PI / 180.0D)),
                            (float) (1.0D * this.iEndY + 16.0D * Math.sin((k1 - 20.0D)*Math.PI / 180.0D)), 
                            paintLocal);
                } else {
                    // Each stroke runs 16 pixels from the tip at 20 degrees off the shaft; for a
                    // left-to-right horizontal line k1 is 0, so the strokes end near (endX - 15.0,
                    // endY - 5.5) and (endX - 15.0, endY + 5.5).
                    canvas.drawLine(this.iEndX, this.iEndY, (float) (1.0D
                            * this.iEndX - 16.0D
                            * Math.sin((70.0D - k1)*Math.PI/ 180.0D)), (float) (1.0D * this.iEndY - 16.0D * Math.cos((70.0D - k1)*Math.PI/ 180.0D)), paintLocal);
                    canvas.drawLine(this.iEndX, this.iEndY,
                            (float) (1.0D * this.iEndX - 16.0D * Math.cos((k1 - 20.0D)*Math.PI / 180.0D)),
                            (float) (1.0D * this.iEndY - 16.0D * Math.sin((k1 - 20.0D)*Math.PI / 180.0D)), paintLocal);
                }
            }
        if (m_bSelected)
        {
            RectF rect;
            rect = new RectF(this.iStartX - smRect, this.iStartY - smRect,this.iStartX + smRect, this.iStartY + smRect);
            RectF rectTemp = new RectF(this.iEndX - smRect, this.iEndY - smRect,this.iEndX + smRect, this.iEndY + smRect);
            AddHighLightPointRect(rectTemp);
            AddHighLightPointRect(rect);
            DrawHighLightPoints(canvas);
        }
    }

    /**
     * Sets doSign to 0 for the start handle, 1 for the end handle or 10 for the body. The checks
     * below start with the bounding box of the two ends, widened by mindis.
     */
    public boolean testInRange(float fx, float fy) {

        boolean bRet = false;
        // Counts as a hit unless the point lies more than mindis left of both ends; the next three
        // checks reject points more than mindis right of, above or below both ends.
        if( !((fx-this.iStartX)< -mindis) || !((fx-this.iEndX)< -mindis) ) {
            bRet = true;
        }
        if( ((fx-this.iStartX)>mindis) && ((fx-this.iEndX)>mindis) ) {
            bRet = false;
        }
        if( ((fy-this.iStartY)< -mindis) && ((fy-this.iEndY)< -mindis) ) {
            bRet = false;
        }
        if( ((fy-this.iStartY)>mindis) && ((fy-this.iEndY)>mindis) ) {
            bRet = false;
        }
        
        // Distance from the point to the line through both ends
        double dis = Math.abs((this.iEndY - this.iStartY) * (fx - this.iStartX) - (this.iEndX - this.iStartX) * (fy - this.iStartY))
                / Math.hypot(this.iEndX - this.iStartX, this.iEndY - this.iStartY);
        // A body farther than mindis misses even inside the box; doSign becomes 10 whenever the
        // line is close, though bRet stays false if the box check failed. A zero-length line gives
        // 0/0, a NaN distance, so only the handles can hit it.
        if (dis < mindis) {
            doSign = 10;
        } else {
            bRet = false;
        }
        // Handle squares override the body result; the end handle is checked last, so it wins
        // where the two squares overlap.
        if (fx < (this.iStartX + smRect) && fx > (this.iStartX - smRect)
                && fy < (this.iStartY + smRect) && fy > (this.iStartY - smRect)) {
            doSign = 0;
            bRet = true;
        }
        if (fx < (this.iEndX + smRect) && fx > (this.iEndX - smRect)
                && fy < (this.iEndY + smRect) && fy > (this.iEndY - smRect)) {
            doSign = 1;
            bRet = true;
        }
        return bRet;
    }

    public boolean pudgexy (float x, float y) {
    	// Saves the touch point so a following drag measures its delta from here.
    	middlesavex =x;
    	middlesavey =y;
        return  testInRange(x,y);
    }
    
    public boolean drawSelectobj(float fXPos, float fYPos, int action) {
        // Action 0 is the press: a miss clears selection and doSign, and a hit stores the press
        // point.
        if (action == 0) {
            boolean bRet = testInRange(fXPos, fYPos);
            if (bRet == false) {
            	m_bSelected = false;
                doSign = -1;
                return false;
            }
            middlesavex = fXPos;
            middlesavey = fYPos;
        } else {
        	// Other actions move the part chosen in doSign by the delta from the last point; for
        	// example, a press at (10, 10) on the end handle followed by a move to (13, 14) shifts
        	// the end by (3, 4).
        	float deltaX = fXPos - middlesavex;
        	float deltaY = fYPos - middlesavey;
        	if (doSign == 0) {
            	this.iStartX = this.iStartX + deltaX;
                this.iStartY = this.iStartY + deltaY;
            }
        	if (doSign == 1) {
                this.iEndX = this.iEndX + deltaX;
                this.iEndY = this.iEndY + deltaY;
            }
        	if (doSign == 10) {
                this.iStartX = this.iStartX + deltaX;
                this.iStartY = this.iStartY + deltaY;
                this.iEndX = this.iEndX + deltaX;
                this.iEndY = this.iEndY + deltaY;
            }
            middlesavex = fXPos;
            middlesavey = fYPos;
            // Action 1 still applies its final delta, then ends the drag by clearing doSign and
            // the saved point.
            if (1 == action) {
                doSign = -1;
                middlesavex = 0;
                middlesavey = 0;
            }
        }
        return true;
    }

    public boolean drawPreobj(float x, float y, int action)
    {
        float mx = 0;
        float my = 0;
        // A press starts a zero-length line at the touch point; later actions move only the end.
        if (action == 0) {
            mx = x;
            my = y;
            this.iStartX = mx;
            this.iStartY = my;
            this.iEndX = mx;
            this.iEndY = my;
        } else {
            mx = x;
            my = y;
            this.iEndX = mx;
            this.iEndY = my;
        }
        return true;
    }
    
    public boolean isInRegion(RectF rect, boolean bFlag)
    {
        PointF p1 = new PointF(this.iStartX, this.iStartY);
        PointF p2 = new PointF(this.iEndX, this.iEndY);
        
        return isLineInRegion(rect, p1, p2, bFlag);
    }

    public boolean isInRegion(Region rgn, boolean bFlag)
    {
        PointF p1 = new PointF(this.iStartX, this.iStartY);
        PointF p2 = new PointF(this.iEndX, this.iEndY);
        
        return isLineInRegion(rgn, p1, p2, bFlag);
    }
    
    public void dragObject(float fXDrag, float fYDrag) {
        this.iStartX += fXDrag;
        this.iStartY += fYDrag;
        this.iEndX += fXDrag;
        this.iEndY += fYDrag;
    }
    

    public void decode(VPByteStream bs) throws IOException {
        super.decode(bs);
        byte version = 0;
        version = bs.readByte();
        this.m_bArrowType = 1;
        // Streams with version 1 or lower carry no arrow type byte and keep the default type 1.
        if (version > 1) {
            this.m_bArrowType = bs.readByte();
        }
        this.iStartX = bs.readShort();
        this.iStartY = bs.readShort();
        this.iEndX = bs.readShort();
        this.iEndY = bs.readShort();
    }

    public void encode(VPByteStream os) throws IOException {
        super.encode(os);
        os.writeByte(this.m_bPenVer);
        os.writeByte(this.m_bArrowType);
        // The casts drop fractions, and values beyond the short range wrap; the field order must
        // match decode.
        os.writeShort((short) this.iStartX);
        os.writeShort((short) this.iStartY);
        os.writeShort((short) this.iEndX);
        os.writeShort((short) this.iEndY);
    }
    
    /**
     * Reads the older layout: base old data, then the four shorts, with no version or arrow type
     * byte.
     */
    public void decodeOldData(VPByteStream bs) throws IOException {
        super.decodeOldData(bs);
        this.iStartX = bs.readShort();
        this.iStartY = bs.readShort();
        this.iEndX = bs.readShort();
        this.iEndY = bs.readShort();
        this.m_bArrowType = 1;
    }
    
    public String className() {    	
		return  "CArrowObj";
    }

    private byte m_bArrowType;
    private byte m_bPenVer;
    
    /**
     * Tolerance in pixels for the bounding box checks and the distance to the body in testInRange.
     */
    private double mindis = 5.0;

}
