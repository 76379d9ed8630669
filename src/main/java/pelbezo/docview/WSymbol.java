/*
 * Holds a symbol marker for a document page: a symbol type, a page number and a point. It is
 * serialized as a version byte followed by four ints, and an older layout omits the byte.
 * onSetFinger sets the point and repaints the view, and draw paints the bitmap centered there.
 * reset puts the point at -1, -1, which draw treats as nothing placed.
 */
package pelbezo.docview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.io.IOException;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class WSymbol extends ArchiveObj {

	public byte 	m_bVersion;
	public int      dwSymbolType;
	public int      dwPageNum;
	public int      iPointX;
	public int      iPointY;
	
	public Bitmap mBitmap;

	public WSymbol() { 
		m_bVersion  = 1;
		dwSymbolType = 0;
		dwPageNum   = 0;
		iPointX = 0;
		iPointY = 0;

		mBitmap = null;
		
		// Overrides the zeroed point with -1, -1, so a new symbol draws nothing until a point is
		// set.
		reset();
	}

	@Override
	public void decode(VPByteStream bs) throws IOException {
		// The stream's version byte is read and discarded, and m_bVersion keeps its own value.
		bs.readByte();
		dwSymbolType = bs.readInt();
		dwPageNum = bs.readInt();
		iPointX = bs.readInt();
		iPointY = bs.readInt();
	}


	public void encode(VPByteStream os) throws IOException  {
		os.writeByte(m_bVersion);
		os.writeInt(dwSymbolType);
		os.writeInt(dwPageNum);
		os.writeInt(iPointX);
		os.writeInt(iPointY);
	}
    
	// Old format carries no version byte
	public void decodeOldData(VPByteStream bs) throws IOException {
		dwSymbolType = bs.readInt();
		dwPageNum = bs.readInt();
		iPointX = bs.readInt();
		iPointY = bs.readInt();
	}

	
	
	public void reset() {
		m_bVersion  = 1;
		dwSymbolType = 0;
		dwPageNum   = 0;
		iPointX = -1;
		iPointY = -1;

		mBitmap = VPUtils.getBitmapRes(iMeetingApp.getInstance()
				.getMainActivity(), "dv_figure_sym");
	}

	public void draw(Canvas canvas)
    {
    	if( iPointX==-1||iPointY==-1 ) return ;

		if( mBitmap==null ) return ;
		
		Paint paint = new Paint();
		canvas.drawBitmap(mBitmap, iPointX-mBitmap.getWidth()/2, 
				iPointY-mBitmap.getHeight()/2, paint);
    }

	
	
	public void onSetFinger(View view, int x, int y, boolean bFlag) {
		iPointX = x;
		iPointY = y;
		
		if( view!=null )
			view.invalidate();
	}

}
