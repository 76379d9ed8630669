package pelbezo.docview.penobj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;

import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * A picture placed on a page: the image file m_wgFileID (fetched like background images) drawn
 * into the box between the start and end points. Until the file is on disk only the box frame
 * shows. The data is the rectangle's followed by the file ID.
 */
public class ImgObj extends RectObject
{
	/** The image file, fetched and stored like the background images. */
	public WGuid m_wgFileID = new WGuid();

	private Bitmap m_Bitmap = null;
	private String m_strLoadedID = "";

	public ImgObj()
	{
		m_wPenObjType = POBJ_IMAGE;
	}

	@Override
	public void draw(RemoteDocument doc, Canvas canvas)
	{
		if (!isShow)
			return;
		Bitmap bmp = getBitmap();
		if (bmp == null)
		{
			super.draw(doc, canvas);
			return;
		}
		RectF dst = new RectF(Math.min(iStartX, iEndX), Math.min(iStartY, iEndY),
				Math.max(iStartX, iEndX), Math.max(iStartY, iEndY));
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), dst,
				new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		if (m_bSelected)
		{
			super.draw(doc, canvas);
		}
	}

	/** The picture once its file is on disk; loaded again when the file ID changes. */
	private Bitmap getBitmap()
	{
		String strID = m_wgFileID.toString();
		if (m_Bitmap != null && strID.equals(m_strLoadedID))
			return m_Bitmap;
		if (!m_wgFileID.isSet())
			return null;
		String strPath = NetObjClientImpl.getInstance().getBKImgPath(strID, 0);
		if (strPath == null || strPath.isEmpty())
			return null;
		m_Bitmap = VPUtils.loadImg(strPath);
		m_strLoadedID = m_Bitmap != null ? strID : "";
		return m_Bitmap;
	}

	@Override
	public void recycle()
	{
		if (m_Bitmap != null && !m_Bitmap.isRecycled())
			m_Bitmap.recycle();
		m_Bitmap = null;
		m_strLoadedID = "";
	}

	@Override
	public String className()
	{
		return "CImgObj";
	}

	@Override
	public void decode(VPByteStream is) throws IOException
	{
		super.decode(is);
		m_wgFileID = is.readVPGuid();
	}

	@Override
	public void decodeOldData(VPByteStream is) throws IOException
	{
		super.decodeOldData(is);
		m_wgFileID = is.readVPGuid();
	}

	@Override
	public void encode(VPByteStream os) throws IOException
	{
		super.encode(os);
		os.writeVPGuid(m_wgFileID);
	}
}
