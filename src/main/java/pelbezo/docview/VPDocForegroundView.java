/*
 * Draws the stroke being signed on top of a document page: callers fill m_points and invalidate,
 * and onDraw joins the points into a path clipped to the page area centred in the view. The page
 * area and the stroke width both follow the fit scale taken from the VPDocView passed to
 * setDocView. That view must be set before any points are drawn, because onDraw reads it without a
 * check. updatePaint replaces the pen, and invalidDirtyRect limits redraws to the area around a
 * new point.
 */
package pelbezo.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import pelbezo.imeeting.iMeetingApp;

//前景白板签批
public class VPDocForegroundView extends View {
    private VPDocView m_pDocView = null;

    private Paint m_Paint = null; // 当前画笔
    /**
     * Unscaled stroke width; the drawn width is this value times m_fDocScale.
     */
    private float m_fPaintSize = 0;

    public ArrayList<PointF> m_points = new ArrayList<PointF>(); // 包含当前签批的所有数据点
    public RectF m_pointsRect = new RectF();

    public float m_fDocScale = 1.0f; // 当前页的缩放倍率

    public VPDocForegroundView(Context context) {
        super(context);
        init();
    }

    public VPDocForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //初始化
    private void init() {
        m_Paint = new Paint();
        m_fPaintSize = DocUtil.PaintSize;
        m_Paint.setStrokeWidth(m_fPaintSize * m_fDocScale);
        m_Paint.setStyle(Paint.Style.STROKE);
        // The pen is blue unless the app runs in either teacher mode, in which case it is red.
        if (!iMeetingApp.getInstance().isTeacherPadMode() && !iMeetingApp.getInstance().isTeacherPhoneMode()) {
            m_Paint.setColor(Color.BLUE);
        } else {
            m_Paint.setColor(Color.RED);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_points.size() == 0)
            return;

        canvas.save();

        // Stays 0 when no document is open, which skips both the clip and the width update.
        float fPageScale = 0; // 带记录缩放比例
        if (m_pDocView.getCurDoc() != null) { // @brief 当前文档
            fPageScale = m_pDocView.m_MoveCtrol.getPageFitScale(); // 图片需要缩放的比例
            // Without a single page image, the page is taken as 950 by 1150 units; otherwise the
            // bitmap's own size is scaled.
            if (VPDocView.getCurPageImgOnlyOne() == null) { // 当前页
                // 按照FitPage比例
                Rect rectScale = new Rect(0, 0, (int) (950 * fPageScale), (int) (1150 * fPageScale));
                int imgWidth = rectScale.width();
                int imgHeight = rectScale.height();

                Point pPadding = new Point();
                pPadding.x = 0;
                pPadding.y = 0;
                // The page is centred only along an axis where the view is larger. Example: width
                // 1000 at scale 0.8 gives a 760-wide page and 120 padding, while height 900
                // against 1150 × 0.8 = 920 leaves padding 0, so the clip spans 0 to 920.
                if (getWidth() > imgWidth && imgWidth > 0) {
                    pPadding.x = (getWidth() - imgWidth) / 2;
                }
                if (getHeight() > imgHeight && imgHeight > 0) {
                    pPadding.y = (getHeight() - imgHeight) / 2;
                }
                canvas.clipRect(new Rect(pPadding.x, pPadding.y, pPadding.x + imgWidth, pPadding.y + imgHeight));
            }else {
                // 按照FitPage比例
                Bitmap bitmap = VPDocView.getCurPageImgOnlyOne();
                Rect rectScale = new Rect(0, 0, (int) (bitmap.getWidth() * fPageScale), (int) (bitmap.getHeight() * fPageScale));
                int imgWidth = rectScale.width();
                int imgHeight = rectScale.height();

                Point pPadding = new Point();
                pPadding.x = 0;
                pPadding.y = 0;
                if (getWidth() > imgWidth && imgWidth > 0) {
                    pPadding.x = (getWidth() - imgWidth) / 2;
                }
                if (getHeight() > imgHeight && imgHeight > 0) {
                    pPadding.y = (getHeight() - imgHeight) / 2;
                }
                canvas.clipRect(new Rect(pPadding.x, pPadding.y, pPadding.x + imgWidth, pPadding.y + imgHeight));
            }
        }
        Path path = new Path();
        PointF hLastPoint = m_points.get(0);
        path.moveTo(hLastPoint.x, hLastPoint.y);
        for (int i = 1; i < m_points.size(); ++i) {
            // The control point equals the segment's start, so each segment is drawn as a straight
            // line between consecutive points.
            path.quadTo(hLastPoint.x, hLastPoint.y, m_points.get(i).x, m_points.get(i).y);
            hLastPoint = m_points.get(i);
        }

        //缩放比例变化时更新笔宽
        if (fPageScale != 0.0f && fPageScale != m_fDocScale) {
            m_fDocScale = fPageScale;
            m_Paint.setStrokeWidth(m_fPaintSize * fPageScale);
        }
        canvas.drawPath(path, m_Paint);
        canvas.restore();

        super.onDraw(canvas);
    }

    // 刷新点附近的区域
    public void invalidDirtyRect(int x, int y) {
        // Pads the stroke width by 5 px, truncated to int. With width 6, the dirty square reaches
        // 11 px on each side of the point.
        int r = (int) m_Paint.getStrokeWidth() + 5;
        invalidate(x - r, y - r, x + r, y + r);
    }

    // 白板笔画属性更新
    public void updatePaint(Paint paint) {
        if (paint == null || m_pDocView == null)
            return;

        // Works on a copy so later changes to the caller's Paint don't reach this view. The
        // caller's width is kept unscaled in m_fPaintSize.
        m_Paint = new Paint(paint);
        m_fPaintSize = paint.getStrokeWidth();

        m_fDocScale = m_pDocView.m_MoveCtrol.getPageFitScale();
        if (m_fDocScale != 0.0f)
            m_Paint.setStrokeWidth(paint.getStrokeWidth() * m_fDocScale);
        m_Paint.setAntiAlias(true);
    }

    // 设置资源
    public void setDocView(VPDocView pDocView) {
        this.m_pDocView = pDocView;
    }
}
