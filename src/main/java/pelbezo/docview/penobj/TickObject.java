package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import pelbezo.docview.RemoteDocument;

/**
 * A tick (check mark) pen object drawn inside the box between the start and end points: from the
 * middle of the left edge down to a third of the width at the bottom, then up to the top right
 * corner. Box handling and the data layout are the cross's.
 */
public class TickObject extends CrossObject
{
	public TickObject()
	{
		m_wPenObjType = POBJ_TICK;
	}

	@Override
	public void draw(RemoteDocument cdoc, Canvas canvas)
	{
		if (!this.isShow)
			return;
		resetPaint();
		Paint paint = new Paint(this.getPaint());
		paint.setStyle(Paint.Style.STROKE);
		float w = this.iEndX - this.iStartX;
		Path path = new Path();
		path.moveTo(this.iStartX, (this.iStartY + this.iEndY) / 2.0f);
		path.lineTo(this.iStartX + w / 3.0f, this.iEndY);
		path.lineTo(this.iEndX, this.iStartY);
		canvas.drawPath(path, paint);
		if (this.m_bSelected)
		{
			// the same eight handles as the cross, where its testInRange finds them
			float midX = (this.iStartX + this.iEndX) / 2.0f;
			float midY = (this.iStartY + this.iEndY) / 2.0f;
			float[][] handles = { { iStartX, iStartY }, { iStartX, midY }, { iStartX, iEndY },
					{ midX, iStartY }, { midX, iEndY },
					{ iEndX, iStartY }, { iEndX, midY }, { iEndX, iEndY } };
			for (float[] pt : handles)
			{
				AddHighLightPointRect(new RectF(pt[0] - smRect, pt[1] - smRect, pt[0] + smRect, pt[1] + smRect));
			}
			DrawHighLightPoints(canvas);
		}
	}

	@Override
	public String className()
	{
		return "CTickObj";
	}
}
