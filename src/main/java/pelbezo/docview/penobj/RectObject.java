/*
 * Models an axis-aligned rectangle annotation held as two corners, created by dragging through
 * drawPreobj and edited through eight grab handles plus the interior. testInRange records which
 * handle a point hits in doSign, and drawSelectobj later reads that code to decide which corner
 * coordinates each move shifts. correctPoint then swaps the corners if an edit inverted them and
 * renumbers doSign so the same physical handle stays grabbed. draw renders the outline and, when
 * selected, the handle boxes in the same 0 to 7 order that testInRange uses, while serialization
 * writes the corners as shorts after the base-class fields.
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

public class RectObject extends PenObj
{

	private static final int CRectObject_VERSION = 1;

	private byte		m_bPenVer;

	public RectObject()
	{
        m_wPenObjType = POBJ_RECT;
	}

	// Keeps start at the top-left corner and remaps the grabbed handle after a swap
	private void correctPoint()
	{
		// Left-column handles (0, 1, 2) and right-column handles (5, 6, 7) trade codes when the x
		// coordinates swap; for example, dragging handle 6 left past iStartX makes it handle 1, so
		// later moves shift iStartX instead.
		if (this.iEndX - this.iStartX < 0)
		{
			float tmpInt = this.iStartX;
			this.iStartX = iEndX;
			this.iEndX = tmpInt;
			switch (this.doSign)
			{
				case 0:
					this.doSign = 5;
					break;
				case 1:
					this.doSign = 6;
					break;
				case 2:
					this.doSign = 7;
					break;
				case 5:
					this.doSign = 0;
					break;
				case 6:
					this.doSign = 1;
					break;
				case 7:
					this.doSign = 2;
					break;
				default:
					break;
			}
		}
		// Top and bottom rows trade codes on a y swap (0 and 2, 3 and 4, 5 and 7); the middle
		// handles 1 and 6 and the interior code 10 keep their codes.
		if (this.iEndY - this.iStartY < 0)
		{
			float tmpInt = this.iStartY;
			this.iStartY = iEndY;
			this.iEndY = tmpInt;
			switch (this.doSign)
			{
				case 0:
					this.doSign = 2;
					break;
				case 3:
					this.doSign = 4;
					break;
				case 4:
					this.doSign = 3;
					break;
				case 2:
					this.doSign = 0;
					break;
				case 5:
					this.doSign = 7;
					break;
				case 7:
					this.doSign = 5;
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public boolean testInRange(float x, float y)
	{
		// Codes are 0 top-left, 1 left middle, 2 bottom-left, 3 top middle, 4 bottom middle, 5
		// top-right, 6 right middle, 7 bottom-right, 10 interior and -1 miss, and each handle box
		// reaches smRect to either side of its point. The first match wins, so on a rectangle
		// smaller than the boxes a start-side handle beats an end-side one, and the interior only
		// counts when no handle matched.
		doSign = -1;
		if ((x >= (iStartX - PenObj.smRect)) && (y >= (iStartY - PenObj.smRect))
				&& (x <= (iStartX + PenObj.smRect)) && (y <= (iStartY + PenObj.smRect)))
	    {
	      doSign = 0;
	    }
		 else if ((x >= (iStartX - PenObj.smRect)) && (y >= ((iStartY + iEndY) / 2 - PenObj.smRect))
		      && (x <= (iStartX + PenObj.smRect)) && (y <= ((iStartY + iEndY) / 2 + PenObj.smRect)))
	    {
	      doSign = 1;
	    }
		 else if ((x >= (iStartX - PenObj.smRect)) && (y >= (iEndY - PenObj.smRect)) 
		      && (x <= (iStartX + PenObj.smRect)) && (y <= (iEndY + PenObj.smRect)))
	    {
	      doSign = 2;
	    }
		 else if ((x >= ((iEndX + iStartX) / 2 - PenObj.smRect)) && (y >= (iStartY - PenObj.smRect))
		      && (x <= ((iEndX + iStartX) / 2 + PenObj.smRect)) && (y <= (iStartY + PenObj.smRect)))
	    {
	      doSign = 3;
	    }
		 else if ((x >= ((iEndX + iStartX) / 2 - PenObj.smRect)) && (y >= (iEndY - PenObj.smRect)) 
		      && (x <= ((iEndX + iStartX) / 2 + PenObj.smRect)) && (y <= (iEndY + PenObj.smRect)))
	    {
	      doSign = 4;
	    }
		 else if ((x >= (iEndX - PenObj.smRect)) && (y >= (iStartY - PenObj.smRect))
			      && (x <= (iEndX + PenObj.smRect)) && (y <= (iStartY + PenObj.smRect)))
		 {
			 doSign = 5;
		 }
		 else if ((x >= (iEndX - PenObj.smRect)) && (y >= ((iStartY + iEndY) / 2 - PenObj.smRect))
			      && (x <= (iEndX + PenObj.smRect)) && (y <= ((iStartY + iEndY) / 2 + PenObj.smRect)))
		 {
			 doSign = 6;
		 }
		 else if ((x >= (iEndX - PenObj.smRect)) && (y >= (iEndY - PenObj.smRect)) 
			      && (x <= (iEndX + PenObj.smRect)) && (y <= (iEndY + PenObj.smRect)))
		 {
			 doSign = 7;
		 }
		 else if ((x >= iStartX && y >= iStartY && x <= iEndX && y <= iEndY))
	    {
	      doSign = 10;
	    }
		return (doSign != -1)? true : false;
	}
	
	@Override
	public boolean drawPreobj(float x, float y, int Action)
	{
		// Action 0 starts a zero-size box at the touch point; later calls move only the end
		// corner, and Action 1 normalizes the corners when the gesture ends.
		if (Action == 0)
		{
			this.iStartX = x;
			this.iStartY = y;
			this.iEndX   = x;
			this.iEndY   = y;
		}
		else
		{
			this.iEndX = x;
			this.iEndY = y;
			if (1 == Action)
				correctPoint();
		}
		return true;
	}
	
	@Override
	public boolean drawSelectobj(float x, float y, int Action)
	{
		float   middle_x,middle_y;
		if (Action == 0)
		{
			// A press outside every handle and the interior deselects the object and reports
			// false; otherwise the doSign left by testInRange picks what later moves change.
			if (false == testInRange(x, y))
			{
				m_bSelected = false;
				doSign = -1;
				return false;
			}
			this.middlesavex = x;
			this.middlesavey = y;
		}
		else
		{
			// Deltas are measured from the previous call's point, not the press point, because the
			// anchor is updated on every call; for example, handle 7 pressed at (100,80) and moved
			// to (110,85) adds 10 to iEndX and 5 to iEndY.
			middle_x = x - middlesavex;
			middle_y = y - middlesavey;
			
			if (0 == doSign)
			{
				this.iStartX+=middle_x;
				this.iStartY+=middle_y;
			}
			else if (1 == doSign)
			{
				this.iStartX+=middle_x;
			}
			else if (2 == doSign)
			{
				this.iStartX+=middle_x;
				this.iEndY+=middle_y;
			}
			else if (3 == doSign)
			{
				this.iStartY+=middle_y;
			}
			else if (4 == doSign)
			{
				this.iEndY+=middle_y;
			}
			else if (5 == doSign)
			{
				this.iEndX+=middle_x;
				this.iStartY+=middle_y;
			}
			else if (6 == doSign)
			{
				this.iEndX+=middle_x;
			}
			else if (7 == doSign)
			{
				this.iEndX+=middle_x;
				this.iEndY+=middle_y;
			}
			else if (10 == doSign)
			{
				// The interior code moves both corners, so width and height are kept.
				this.iStartX+=middle_x;
				this.iStartY+=middle_y;
				this.iEndX+=middle_x;
				this.iEndY+=middle_y;
			}
		}
		this.middlesavex = x;
		this.middlesavey = y;
		// Action 1 clears the grabbed handle and the anchor, so a later move without a new Action
		// 0 press changes no edge.
		if (1 == Action)
		{
			doSign = -1;
			this.middlesavex = 0;
			this.middlesavey = 0;
		}
		// This runs on every call, so an edge dragged past its opposite swaps at once and doSign
		// is remapped before the next delta.
		correctPoint();
		return true;
	}
	
	@Override
	public void draw(RemoteDocument doc, Canvas canvas)
	{
		resetPaint();
		Paint pen = new Paint(getPaint());
        if (isShow) {
            Path path = new Path();
            canvas.drawRect(new RectF(iStartX, iStartY, iEndX, iEndY), pen);
          if (m_bSelected)
          {
	          // Handle boxes are built in testInRange code order 0 to 7, each 2*smRect wide around
	          // a corner or an edge midpoint.
	          RectF selRect1 = new RectF(iStartX - PenObj.smRect, iStartY - PenObj.smRect,
	    		         iStartX + PenObj.smRect, iStartY + PenObj.smRect);
	          RectF selRect2 = new RectF(iStartX - PenObj.smRect, (iEndY + iStartY) / 2 - PenObj.smRect,
		    		         iStartX + PenObj.smRect, (iEndY + iStartY) / 2 + PenObj.smRect);
	          RectF selRect3 = new RectF(iStartX - PenObj.smRect, iEndY - PenObj.smRect,
		    		         iStartX + PenObj.smRect, iEndY + PenObj.smRect);
	          RectF selRect4 = new RectF((iEndX + iStartX) / 2 - PenObj.smRect, iStartY - PenObj.smRect,
		    		         (iEndX + iStartX) / 2 + PenObj.smRect, iStartY + PenObj.smRect);
	          RectF selRect5 = new RectF((iEndX + iStartX) / 2 - PenObj.smRect, iEndY - PenObj.smRect,
		    		         (iEndX + iStartX) / 2 + PenObj.smRect, iEndY + PenObj.smRect);
	          RectF selRect6 = new RectF(iEndX - PenObj.smRect, iStartY - PenObj.smRect,
		    		         iEndX + PenObj.smRect, iStartY + PenObj.smRect);
	          RectF selRect7 = new RectF(iEndX - PenObj.smRect, (iEndY + iStartY) / 2 - PenObj.smRect,
		    		         iEndX + PenObj.smRect, (iEndY + iStartY) / 2 + PenObj.smRect);
	          RectF selRect8 = new RectF(iEndX - PenObj.smRect, iEndY - PenObj.smRect,
		    		         iEndX + PenObj.smRect, iEndY + PenObj.smRect);
		      AddHighLightPointRect(selRect1);
		      AddHighLightPointRect(selRect2);
		      AddHighLightPointRect(selRect3);
		      AddHighLightPointRect(selRect4);
		      AddHighLightPointRect(selRect5);
		      AddHighLightPointRect(selRect6);
		      AddHighLightPointRect(selRect7);
		      AddHighLightPointRect(selRect8);
		      DrawHighLightPoints(canvas);
          }
      }
	}
	
	@Override
	public boolean pudgexy(float x, float y)
	{
		// Stores the probe point as the anchor before hit-testing, so a following drawSelectobj
		// move measures its delta from here.
		middlesavex = x;
		middlesavey = y;
		return testInRange(x, y);
	}

	@Override
    public boolean isInRegion(RectF region, boolean isTotal) {
        RectF rect = new RectF(iStartX, iStartY, iEndX, iEndY);
        return isObjInRegion(region, rect, isTotal);
    }

    @Override
    public boolean isInRegion(Region region, boolean isTotal) {
        RectF rect = new RectF(iStartX, iStartY, iEndX, iEndY);
        return isObjInRegion(region, rect, isTotal);
    }

	 @Override
	 public void dragObject(float fPtX, float fPtY)
	 {
		 // Translates both corners by the same offset, which keeps width and height.
		 iStartX+=fPtX;
		 iStartY+=fPtY;
		 iEndX+=fPtX;
		 iEndY+=fPtY;
	 }

	@Override
	public void decode(VPByteStream is) throws IOException
	{
		// After the base-class data come a version byte and then startX, startY, endX and endY as
		// shorts; the version byte does not change this layout.
		super.decode(is);
		byte ver = is.readByte();
		iStartX = is.readShort();
		iStartY = is.readShort();
		iEndX = is.readShort();
		iEndY = is.readShort();
	}
	
	@Override
	 public void decodeOldData(VPByteStream is) throws IOException
	 {
		 // Same layout as decode, but without the leading version byte.
		 super.decodeOldData(is);
			iStartX = is.readShort();
			iStartY = is.readShort();
			iEndX = is.readShort();
			iEndY = is.readShort();
	 }
	 
	@Override
	 public void encode(VPByteStream os) throws IOException
	 {
	     super.encode(os);
			os.writeByte(m_bPenVer);
			// The casts truncate toward zero, so a corner at 12.7 is written as 12.
			os.writeShort((short) iStartX);
			os.writeShort((short) iStartY);
			os.writeShort((short) iEndX);
			os.writeShort((short) iEndY);
	 }
	  
	@Override
	 public String className()
	 {
		 return "CRectObj";
	 }
}
