package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;

/**
 * A text pen object: lines of text written from the top left of the box between the start and
 * end points, in the pen colour and the object's font (height, weight, italic, underline, strike
 * out). The data is the rectangle's followed by the text and the font.
 */
public class TextObject extends RectObject
{
	protected String m_strText;
	LOGFONT m_LogFont = new LOGFONT();

	public TextObject(String strText)
	{
		m_wPenObjType = POBJ_TEXT;
		m_strText = strText == null ? "" : strText;
		// a font of our own is written whole (5 ints, 8 flag bytes, 32-byte face name)
		m_LogFont.readlength = 5 * 4 + 8 + m_LogFont.LF_FACESIZE;
		m_LogFont.lfWeight = 400;
		m_LogFont.lfCharSet = (byte) 134; // GB2312
		m_LogFont.lfFaceName = "宋体";
	}

	@Override
	public String getText()
	{
		return m_strText;
	}

	@Override
	public void setText(String string)
	{
		m_strText = string == null ? "" : string;
	}

	@Override
	public void draw(RemoteDocument doc, Canvas canvas)
	{
		if (!isShow)
			return;
		resetPaint();
		Paint paint = new Paint(getPaint());
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		paint.setTextSize(Math.max(1, Math.abs(m_LogFont.lfHeight)));
		int style = Typeface.NORMAL;
		if (m_LogFont.lfWeight >= 700)
			style |= Typeface.BOLD;
		if (m_LogFont.lfItalic != 0)
			style |= Typeface.ITALIC;
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
		paint.setUnderlineText(m_LogFont.lfUnderline != 0);
		paint.setStrikeThruText(m_LogFont.lfStrikeOut != 0);

		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float x = Math.min(iStartX, iEndX);
		float y = Math.min(iStartY, iEndY) - fm.ascent;
		for (String line : m_strText.split("\r\n|\n|\r", -1))
		{
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
		if (m_bSelected)
		{
			super.draw(doc, canvas);
		}
	}

	@Override
	public String className()
	{
		return "CTextObj";
	}

	@Override
	public void decode(VPByteStream is) throws IOException
	{
		super.decode(is);
		m_strText = is.readVPString();
		m_LogFont.decode(is);
	}

	@Override
	public void decodeOldData(VPByteStream is) throws IOException
	{
		super.decodeOldData(is);
		m_strText = is.readVPString();
		m_LogFont.decode(is);
	}

	@Override
	public void encode(VPByteStream os) throws IOException
	{
		super.encode(os);
		os.writeVPString(m_strText);
		m_LogFont.encode(os);
	}
}
