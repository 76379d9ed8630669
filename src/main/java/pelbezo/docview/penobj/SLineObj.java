/*
 * Models a freehand line as an ordered list of integer points that is drawn, hit-tested and
 * highlighted segment by segment, but is not built or edited through the drawPreobj and
 * drawSelectobj gestures. Points arrive through decode and move only through dragObject. encode
 * writes them either raw or, above 500 points, as one zlib-compressed block whose layout decode
 * mirrors, and decode replaces the list rather than appending to it. m_bNewUpdate is set true by
 * the constructor and by decode, and false by encode.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelbezo.common.zlib;
import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class SLineObj extends PenObj
{
	static final int CSLineObject_VERSION = 1;
	
	private ArrayList<Point> m_Points = null;

    private byte m_bPenVer = CSLineObject_VERSION;
    /**
     * Set by encode from the point count and read back by decode; it records which layout the last
     * transfer used.
     */
    private boolean m_bZlib;
    private boolean m_bNewUpdate;

	public SLineObj()
	{
        m_Points = new ArrayList<Point>();
        m_wPenObjType = POBJ_SOFT_LINE;
        m_bZlib = false;
        m_bNewUpdate = true;
        getPaint().setColor(Color.RED);
	}

	@Override
	public void draw(RemoteDocument doc, Canvas canvas)
	{
	    // Each draw forces pen style 0 and a 2-pixel stroke, whatever the base fields hold.
	    m_bPenStyle = 0;
		resetPaint();
		getPaint().setStrokeWidth(2);		
		drawLine(canvas);
	}

	private void drawLine(Canvas canvas)
	{
		Paint pen = new Paint(getPaint());
		Path  tempPath = new Path();
		int   nPoints = m_Points.size();
		if (nPoints == 0)
		{
			return;
		}
		int   i = 0;
		Point startPoint = m_Points.get(i);
		
		// A single point is drawn as a zero-length path with the shared paint and returns early,
		// so it never gets selection highlights.
		if (nPoints == 1)
		{
			tempPath.moveTo(startPoint.x , startPoint.y);
			tempPath.lineTo(startPoint.x , startPoint.y);
			canvas.drawPath(tempPath, getPaint());
			return;
		}
    	 else if (nPoints > 1)
    	 {
    		 tempPath.moveTo(startPoint.x , startPoint.y);
				for (i = 1; i < nPoints; i++)
    		 {
    			 Point point = m_Points.get(i);
	    		   tempPath.lineTo(point.x , point.y);
    		 }
    		 canvas.drawPath(tempPath, pen);
		}
      if (m_bSelected)
      {
      	startPoint = m_Points.get(0);
      	
      	// Highlight every fourth point, then the last one
      	for (i = 0; i < m_Points.size() - 1; i++)
      	{
      		// The loop stops before the last index, which is added separately; for example, 10
      		// points highlight indices 0, 4, 8 and 9.
      		if (i % 4 != 0)
      		{
      			continue;
      		}
      		Point point = m_Points.get(i);
      		
      		RectF selRect = new RectF(point.x - PenObj.smRect, 
           			                    point.y - PenObj.smRect,
           			                    point.x + PenObj.smRect, 
           			                    point.y + PenObj.smRect);
      		AddHighLightPointRect(selRect);
      	}
      	startPoint = m_Points.get(nPoints - 1);
      	RectF selRect = new RectF(startPoint.x - PenObj.smRect, 
    		                        startPoint.y - PenObj.smRect,
    		                        startPoint.x + PenObj.smRect, 
    		                        startPoint.y + PenObj.smRect);
      	AddHighLightPointRect(selRect);
      	DrawHighLightPoints(canvas);
      }
    }
	
	@Override
	public boolean pudgexy(float x, float y)
	{
		middlesavex = x;
		middlesavey = y;
		return testInRange(x, y);
	}
	
	@Override
	public boolean testInRange(float x, float y)
	{
		// A hit sets doSign to the interior code 10; a miss leaves doSign unchanged.
		int nPoints = m_Points.size();
		if (nPoints == 0)
			return false;
		if (1 == nPoints)
		{
			Point pt = m_Points.get(0);
			// A lone point is tested as a zero-length segment.
			if (isInLineRect(pt.x, pt.y , pt.x, pt.y, x , y))
			{
				doSign = 10;
				return true;
			}
			return false;
		}
		Point startPoint = m_Points.get(0);
		// Each consecutive pair of points forms a segment, and the first segment that hits returns
		// true.
		for (int i = 1; i < m_Points.size(); i++)
		{
			Point point = m_Points.get(i);
			if (isInLineRect(startPoint.x, startPoint.y, point.x, point.y, x , y))
			{
				doSign = 10;
				return true;
			}
			startPoint = point;
		}
		return false;
	}

	@Override
    public boolean isInRegion(RectF region, boolean isTotal) {
        // Only the stored points are tested, not the segments between them. With isTotal every
        // point must be inside, so an empty line counts as inside; otherwise one inside point is
        // enough, and an empty line counts as outside.
        if (isTotal) {
            for (int i = 0; i < m_Points.size(); i++) {
                Point point = m_Points.get(i);
                if (!region.contains(point.x, point.y)) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < m_Points.size(); i++) {
                Point point = m_Points.get(i);
                if (region.contains(point.x, point.y)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isInRegion(Region region, boolean isTotal) {
        // Same rules as the RectF overload, with the points tested against the Region.
        if (isTotal) {
            for (int i = 0; i < m_Points.size(); i++) {
                Point point = m_Points.get(i);
                if (!region.contains(point.x, point.y)) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < m_Points.size(); i++) {
                Point point = m_Points.get(i);
                if (region.contains(point.x, point.y)) {
                    return true;
                }
            }
            return false;
        }
    }

	@Override
	public boolean drawPreobj(float x, float y, int Action)
	{
	    // Returns false without touching the points.
	    return false;
	}

	@Override
	public boolean drawSelectobj(float x, float y, int Action)
	{
	  return false;
	}
	
	@Override
	public void dragObject(float fPtX, float fPtY)
	{
		// Offsets are truncated to int before each shift, so a drag of 0.6 moves nothing, and
		// fractional drags do not add up across calls.
		for (int i = 0; i < m_Points.size(); i++)
		  m_Points.get(i).offset((int)fPtX,(int)fPtY);
	}

	@Override
	public void decode(VPByteStream is) throws IOException
	{
	    super.decode(is);
	    // Clearing first makes decode replace the points rather than append to them.
	    m_Points.clear();
	    byte bVersion = is.readByte();
	    m_bZlib = is.readBoolean();
	    if (m_bZlib)
	    {
		    int pointCount, nBufLen, nOrgBufLen;
		    // The order matches encode: the uncompressed length, then the compressed length, then
		    // the compressed bytes.
		    nOrgBufLen = is.readInt();
		    nBufLen = is.readInt();
		    byte[] buf = readBuffer(is, nBufLen);
		    byte[] orgBuf = zlib.decompress(buf);
		    ByteArrayInputStream bais = new ByteArrayInputStream(orgBuf);
		    VPByteStream vps = new VPByteStreamImpl(bais);
		    // Inside the decompressed block the layout is the same as in the raw branch: a point
		    // count, then x and y as shorts.
		    pointCount = vps.readInt();
		    for (int i = 0; i < pointCount; i++)
		    {
		    	Point point = new Point();
		        point.x = vps.readShort();
		        point.y = vps.readShort();
		        m_Points.add(point);
		    }
	    }
	    else
	    {
		    int pointCount = is.readInt();
		    for (int i = 0; i < pointCount; i++)
		    {
		    	Point point = new Point();
		        point.x = is.readShort();
		        point.y = is.readShort();
		        m_Points.add(point);
		    }
	    }
        m_bNewUpdate = true;
	}

	// Reads len bytes in chunks so the buffer only grows with data actually received
	private static byte[] readBuffer(VPByteStream is, int len) throws IOException
	{
		// A negative length is rejected before any allocation, and zero returns an empty array.
		if (len < 0)
		{
			throw new IOException("Invalid buffer length: " + len);
		}
		final int chunkSize = 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, chunkSize));
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunkSize);
			// Full chunks reuse one array, and only a final shorter piece gets its own; for
			// example, 20000 bytes are read as 8192, 8192 and 3616.
			byte[] part = (n == chunkSize) ? chunk : new byte[n];
			is.readFully(part);
			out.write(part, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	@Override
	public void encode(VPByteStream os) throws IOException
	{
        super.encode(os);
        // Large point lists are sent zlib-compressed
        m_bZlib = (m_Points.size() > 500);
		// The layout is a version byte and the compression flag, then either the count with raw x
		// and y shorts, or the compressed block.
		os.writeByte(m_bPenVer);
		os.writeBoolean(m_bZlib);
		if (!m_bZlib)
		{
		    os.writeInt(m_Points.size());
		    for (int i = 0; i < m_Points.size(); i++)
		    {
		    	os.writeShort(m_Points.get(i).x);
		        os.writeShort(m_Points.get(i).y);
		    }
		}
		else
		{
			// The uncompressed size is 4 bytes for the count plus two shorts per point, so 600
			// points give 2404; it is written ahead of the compressed length to match the order
			// decode reads.
			int nBufLen = m_Points.size() * 4 + 4;
			ByteArrayOutputStream baos= new ByteArrayOutputStream();  
			VPByteStream vps = new VPByteStreamImpl(baos);
			vps.writeInt(m_Points.size());
		    for (int i = 0; i < m_Points.size(); i++)
		    {
		        vps.writeShort(m_Points.get(i).x);
		        vps.writeShort(m_Points.get(i).y);
		    }
		    byte[] buf = zlib.compress(baos.toByteArray());
		    os.writeInt(nBufLen);
		    os.writeInt(buf.length);
		    os.write(buf);
		}
        // Cleared after each encode; the constructor and decode set it back to true.
        m_bNewUpdate = false;
	}
	
	 @Override
	 public String className()
	 {
		 return "CSLineObj";
	 }
}
