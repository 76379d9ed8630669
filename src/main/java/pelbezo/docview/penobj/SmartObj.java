/*
 * Holds a list of integer points and a shape type, and draws them onto an Android Canvas either as
 * a freehand polyline or as one of six fitted shapes. draw dispatches on m_slType to a private
 * renderer. Every shape renderer returns without drawing unless the list holds exactly the count
 * that shape uses: 2 for straight and arrow, 3 for triangle, ellipse and arc, and 4 for square.
 * Ellipse and arc keep a size in the x of their third point rather than a position, so picking and
 * dragging consider only their first two points. encode and decode write and read the same field
 * order after the superclass data, switching to a compressed point block above 500 points.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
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

public class SmartObj extends PenObj {
    public static final int SL_NULL = 0;
    public static final int SL_HLTH_STRAIGHT = 1;
    public static final int SL_HLTH_TRIANGLE = 2;
    public static final int SL_HLTH_SQUARE = 3;
    public static final int SL_HLTH_ELLIPSE = 4;
    public static final int SL_HLTH_ARC = 5;
    public static final int SL_HLTH_ARROW = 6;
    private final int CSmartObj_VERSION = 1;
    private byte m_bPenVer = 1;
    /**
     * One of the SL_ constants; it selects the renderer in draw, the branch in picking and
     * dragging, and how many points are meaningful.
     */
    private int m_slType;
    /**
     * Shape-defining points in drawing order; for ellipse and arc, index 2 carries a length in x
     * only.
     */
    private ArrayList<Point> m_Points = new ArrayList<Point>();
    private boolean IsCreateUser = false;
    private boolean m_bZlib;
    private boolean m_bNewUpdate;

    public static float Epsilon = 0.000001f;
    /**
     * Float value of pi used for all angle maths and radian-to-degree conversions here, so results
     * carry float precision.
     */
    public static float PI = 3.1415927f;

    public SmartObj() {
        super();
        m_wPenObjType = POBJ_SMART_LINE;
        m_bZlib = false;
        // Set on construction and after decode, cleared after encode.
        m_bNewUpdate = true;
        m_slType = SL_NULL;
    }

    @Override
    public String className() {
        return "CSmartObj";
    }

    /**
     * Stroke width is set after resetPaint, so renderers that copy getPaint() draw with width 2;
     * an m_slType outside 0..6 draws nothing.
     */
    @Override
    public void draw(RemoteDocument doc, Canvas canvas) {
        m_bPenStyle = 0;
        resetPaint();
        getPaint().setStrokeWidth(2.0f);
        if (m_slType == SL_NULL) {
            drawLines(canvas);
        } else if (m_slType == SL_HLTH_STRAIGHT) {
            drawStraight(canvas);
        } else if (m_slType == SL_HLTH_TRIANGLE) {
            drawTriangle(canvas);
        } else if (m_slType == SL_HLTH_SQUARE) {
            drawSquare(canvas);
        } else if (m_slType == SL_HLTH_ELLIPSE) {
            drawEllipse(canvas);
        } else if (m_slType == SL_HLTH_ARC) {
            drawArc(canvas);
        } else if (m_slType == SL_HLTH_ARROW) {
            drawArrow(canvas);
        }
    }

    /**
     * Draws the freehand stroke as one path; with an empty list nothing is drawn or highlighted.
     */
    private void drawLines(Canvas canvas) {
        Paint paint = new Paint(getPaint());
        Path path = new Path();

        int number = m_Points.size();
        if (number == 0) {
            return;
        }
        Point ptFirst = m_Points.get(0);
        // A single point becomes a zero-length path so the stroke still reaches the canvas.
        if (number == 1) {
            path.moveTo(ptFirst.x, ptFirst.y);
            path.lineTo(ptFirst.x, ptFirst.y);
            canvas.drawPath(path, getPaint());
            return;
        }
        if (number > 1) {
            path.moveTo(ptFirst.x, ptFirst.y);
            for (int i = 1; i < number; i++) {
                Point pt = m_Points.get(i);
                path.lineTo(pt.x, pt.y);
            }
            canvas.drawPath(path, paint);
        }
        // Handles mark every fourth point among indices 0..n-2, plus the last point: for 10
        // points, indices 0, 4, 8 and 9.
        if (m_bSelected) {
            Path rgn = new Path();
            Point first = m_Points.get(0);
            for (int i = 0; i < m_Points.size() - 1; i++) {
                if (i % 4 != 0) {
                    continue;
                }
                Point pt = m_Points.get(i);
                RectF rf = new RectF(pt.x - smRect, pt.y - smRect, pt.x + smRect, pt.y + smRect);
                AddHighLightPointRect(rf);
            }
            Point last = m_Points.get(number - 1);
            RectF rf = new RectF(last.x - smRect, last.y - smRect, last.x + smRect, last.y + smRect);
            AddHighLightPointRect(rf);
            DrawHighLightPoints(canvas);
        }
    }

    private void drawStraight(Canvas canvas) {
        if (m_Points.size() != 2) return;
        Paint paint = new Paint(getPaint());
        Path path = new Path();
        Point ptFirst = m_Points.get(0);
        path.moveTo(ptFirst.x, ptFirst.y);
        for (int i = 1; i < 2; i++) {
            Point pt = m_Points.get(i);
            path.lineTo(pt.x, pt.y);
        }
        canvas.drawPath(path, paint);
        if (m_bSelected) {
            Path rgn = new Path();
            for (int i = 0; i < 2; i++) {
                Point pt = m_Points.get(i);
                RectF rf = new RectF(pt.x - smRect, pt.y - smRect, pt.x + smRect, pt.y + smRect);
                AddHighLightPointRect(rf);
            }
            DrawHighLightPoints(canvas);
        }
    }

    /**
     * Draws the shaft from point 0 to point 1, then a closed head at point 1 whose wings are the
     * shaft direction turned by plus and minus atan(0.4375), about 0.4125 rad, and scaled to
     * length sqrt(76.25), about 8.73.
     */
    private void drawArrow(Canvas canvas) {
        if (m_Points.size() != 2) return;
        // 箭头两翼的偏角和长度
        double a1 = 0.4375;
        double cc = Math.atan(a1);
        double bbc = Math.sqrt(76.25);
        Paint paint = new Paint(getPaint());
        Path path = new Path();

        Point ptFirst = m_Points.get(0);
        path.moveTo(ptFirst.x, ptFirst.y);
        Point pt1 = m_Points.get(1);
        path.lineTo(pt1.x , pt1.y);

        path.close();
        canvas.drawPath(path, paint);

        int x1 = ptFirst.x;
        int y1 = ptFirst.y;
        int x2 = pt1.x;
        int y2 = pt1.y;
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Both wing vectors point along the shaft, so subtracting them from the tip puts the wing
        // ends behind it. For a shaft (0,0) to (100,0): vec is about (8.0, 3.5) and vec2 about
        // (8.0, -3.5), giving wing ends (92,-3) and (92,3) after intValue truncates toward zero.
        double[] vec = rotateVec(dx, dy, cc, true, bbc);
        double[] vec2 = rotateVec(dx, dy, -cc, true, bbc);
        Double lx1 = new Double(x2 - vec[0]);
        Double ly1 = new Double(y2 - vec[1]);
        Double lx2 = new Double(x2 - vec2[0]);
        Double ly2 = new Double(y2 - vec2[1]);
        int _lx1 = lx1.intValue();
        int _ly1 = ly1.intValue();
        int _lx2 = lx2.intValue();
        int _ly2 = ly2.intValue();

        Path path2 = new Path();

        path2.moveTo(x2, y2);
        path2.lineTo(_lx1, _ly1);
        path2.lineTo(_lx2, _ly2);

        path2.close();
        canvas.drawPath(path2, paint);

        if (m_bSelected) {
            Path rgn = new Path();

            for (int i = 0; i < 2; i++) {
                Point pt = m_Points.get(i);
                RectF rf = new RectF(pt.x - smRect, pt.y - smRect, pt.x + smRect, pt.y + smRect);
                AddHighLightPointRect(rf);
            }
            DrawHighLightPoints(canvas);
        }
    }

    /**
     * Rotates (px,py) by ang radians with the usual 2D rotation; when isChLen is set, the result
     * is rescaled to length dir_r. A zero vector stays zero because the rescale is skipped.
     */
    public double[] rotateVec(int px, int py, double ang, boolean isChLen, double dir_r) {
        double[] fRet = new double[2];
        double fNx = px * Math.cos(ang) - py * Math.sin(ang);
        double fNy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double dChLenSq = Math.sqrt(fNx * fNx + fNy * fNy);
            if (dChLenSq > 0) {
                fNx = (fNx / dChLenSq) * dir_r;
                fNy = (fNy / dChLenSq) * dir_r;
            }
        }
        fRet[0] = fNx;
        fRet[1] = fNy;
        return fRet;
    }

    /**
     * Draws a closed outline through the three points by returning to point 0.
     */
    private void drawTriangle(Canvas canvas) {
        if (m_Points.size() != 3) return;
        Paint paint = new Paint(getPaint());
        Path path = new Path();
        Point ptFirst = m_Points.get(0);
        path.moveTo(ptFirst.x, ptFirst.y);
        for (int i = 1; i < 3; i++) {
            Point pt = m_Points.get(i);
            path.lineTo(pt.x, pt.y);
        }
        ptFirst = m_Points.get(0);
        path.lineTo(ptFirst.x, ptFirst.y);
        canvas.drawPath(path, paint);
        if (m_bSelected) {
            Path rgn = new Path();
            for (int i = 0; i < 3; i++) {
                Point pt = m_Points.get(i);
                RectF rf = new RectF(pt.x - smRect, pt.y - smRect, pt.x + smRect, pt.y + smRect);
                AddHighLightPointRect(rf);
            }
            DrawHighLightPoints(canvas);
        }
    }

    /**
     * Points 0 and 1 are the ends of one axis, the center is their midpoint, and the x of point 2
     * is the half-length of the other axis. The oval is laid out axis-aligned, and the canvas is
     * rotated about the center to tilt it.
     */
    private void drawEllipse(Canvas canvas) {
        if (m_Points.size() != 3) return;
        Paint paint = getPaint();
        Paint paint2 = new Paint(paint);
        Path path = new Path();
        Point PA = new Point();
        Point PB = new Point();
        double dNgTx;//PB PA x偏移
        double dNgTy;//PB PA y偏移
        double ngT;//角度
        double dNCx;//中心点x
        double dNCy;//中心点y
        double l1, l2;//半轴长度
        PA.x = m_Points.get(0).x;
        PA.y = m_Points.get(0).y;
        PB.x = m_Points.get(1).x;
        PB.y = m_Points.get(1).y;
        dNgTx = PB.x - PA.x;
        dNgTy = PB.y - PA.y;
        // atan gives an angle in (-90, 90) degrees, so swapping PA and PB gives the same tilt,
        // which is enough for a symmetric ellipse; a vertical axis (dx near zero) would divide by
        // zero, so it is set to 90 degrees directly.
        if (Math.abs(dNgTx) < 1e-6) {
            ngT = PI / 2;
        } else {
            //atan
            ngT = Math.atan(dNgTy / dNgTx);
        }
        dNCx = (PA.x + PB.x);
        dNCx = dNCx / 2;
        dNCy = (PA.y + PB.y);
        dNCy = dNCy / 2;
        // Example: PA (0,0), PB (100,0) and point 2 x = 30 give center (50,0), l1 = 50, rotation 0
        // and the oval rect (0,-30,100,30).
        l1 = Math.sqrt((PA.x - PB.x) * ((PA.x - PB.x)) + (PA.y - PB.y) * ((PA.y - PB.y)));
        l1 /= 2;
        l2 = m_Points.get(2).x;
        canvas.save();
        canvas.rotate((float) (ngT * 180 / 3.141592653589), (float) dNCx, (float) dNCy);

        //外接矩形
        double dLeft = dNCx - l1;
        double dTop = dNCy - l2;
        double dRight = l1 + dNCx;
        double dBottom = l2 + dNCy;
        path.addOval(new RectF((float) dLeft, (float) dTop, (float) dRight, (float) dBottom), Path.Direction.CW);
        canvas.drawPath(path, paint2);

        // Restored before the handles so the selection block can apply its own rotation and then
        // restore again.
        canvas.restore();

        if (m_bSelected) {
            Path rgn = new Path();
            Point ptmp = new Point();
            canvas.save();
            canvas.rotate((float) (ngT * 180 / 3.141592653589), (float) dNCx, (float) dNCy);
            // The four handles sit at the ends of both axes in unrotated coordinates; drawing them
            // inside the rotated canvas makes them follow the tilted ellipse.
            ptmp.x = (int) dLeft;
            ptmp.y = (int) dNCy;
            RectF rf1 = new RectF(ptmp.x - smRect, ptmp.y - smRect, ptmp.x + smRect, ptmp.y + smRect);
            ptmp.x = (int) dNCx;
            ptmp.y = (int) dTop;
            RectF rf2 = new RectF(ptmp.x - smRect, ptmp.y - smRect, ptmp.x + smRect, ptmp.y + smRect);
            ptmp.x = (int) dRight;
            ptmp.y = (int) dNCy;
            RectF rf3 = new RectF(ptmp.x - smRect, ptmp.y - smRect, ptmp.x + smRect, ptmp.y + smRect);
            ptmp.x = (int) dNCx;
            ptmp.y = (int) dBottom;
            RectF rf4 = new RectF(ptmp.x - smRect, ptmp.y - smRect, ptmp.x + smRect, ptmp.y + smRect);
            AddHighLightPointRect(rf1);
            AddHighLightPointRect(rf2);
            AddHighLightPointRect(rf3);
            AddHighLightPointRect(rf4);
            DrawHighLightPoints(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws a circular arc through points 0 and 1; the x of point 2 is a signed height h of the
     * arc above the chord, and its sign picks which side of the chord the arc bulges to.
     */
    private void drawArc(Canvas canvas) {
        if (m_Points.size() != 3) return;
        Paint paint = new Paint(getPaint());
        Path path = new Path();

        double fPoint1x = (double) (m_Points.get(0).x);
        double fPoint2x = (double) (m_Points.get(1).x);
        double fPoint1y = (double) (m_Points.get(0).y);
        double fPoint2y = (double) (m_Points.get(1).y);

        PointF ptStart = new PointF();
        PointF ptEnd = new PointF();
        PointF ptOM = new PointF();
        ptStart.x = (float) fPoint1x;
        ptStart.y = (float) fPoint1y;
        ptEnd.x = (float) fPoint2x;
        ptEnd.y = (float) fPoint2y;
        ptOM.x = (ptEnd.x + ptStart.x) / 2;
        ptOM.y = (ptEnd.y + ptStart.y) / 2;

        // c is the chord length, and r = 2h/c equals h divided by the half-chord.
        double c = Math.sqrt((ptStart.x - ptEnd.x) * (ptStart.x - ptEnd.x) + (ptStart.y - ptEnd.y) * (ptStart.y - ptEnd.y));
        double r = (m_Points.get(2).x * 2) / c;
        double dNgT, l1, l2;//dNgT 角度第二次
        PointF ptdot = new PointF();
        PointF ptdis = new PointF();
        PointF ptL = new PointF();
        PointF ptR = new PointF();
        PointF ptOC = new PointF();

        ptdot.x = ptEnd.x - ptStart.x;
        ptdot.y = ptEnd.y - ptStart.y;
        l1 = Math.sqrt((ptdot.x * ptdot.x) + (ptdot.y * ptdot.y));
        l1 /= 2;

        // The arc spans 4*atan(|r|) around its center, so dNgT is half of that, l2 =
        // halfChord/sin(dNgT) is the radius, and l1 ends as l2 - |h|, the distance from chord
        // midpoint to center. Example: chord (0,0) to (100,0) with h = 50 gives r = 1, dNgT =
        // pi/2, l2 = 50 and l1 = 0, so the center is (50,0) and the arc is a half circle.
        double fAt = 4 * Math.atan(Math.abs(r));
        dNgT = fAt * 0.5;
        l2 = l1 / Math.sin(dNgT);
        l1 *= Math.abs(r);
        l1 = l2 - l1;
        // ptL and ptR are unit normals of the chord; the center goes along one of them depending
        // on the sign of r.
        getPDir(ptdot, ptL, ptR);

        if (r < 0) {
            ptOC.x = (float) (ptOM.x + ptR.x * l1);
            ptOC.y = (float) (ptOM.y + ptR.y * l1);
        } else {
            ptOC.x = (float) (ptOM.x + ptL.x * l1);
            ptOC.y = (float) (ptOM.y + ptL.y * l1);
        }

        double fx1 = (double) (ptOC.x);
        double fy1 = (double) (ptOC.y);
        double dlv = (float) (l2);

        fx1 = (double) (fx1 - dlv);
        fy1 = (double) (fy1 - dlv);
        double fx2 = (double) (ptOC.x);
        double fy2 = (double) (ptOC.y);
        fx2 = (double) (fx2 + dlv);
        fy2 = (double) (fy2 + dlv);

        int x1 = (int) fx1;
        int y1 = (int) fy1;
        int x2 = (int) fx2;
        int y2 = (int) fy2;

        PointF ptFirst = new PointF();
        PointF ptLast = new PointF();
        ptFirst.x = (int) (fPoint1x);
        ptFirst.y = (int) (fPoint1y);
        ptLast.x = (int) (fPoint2x);
        ptLast.y = (int) (fPoint2y);
        PointF pp = new PointF();
        PointF ptCtp = new PointF();
        PointF ptSp = new PointF();
        PointF ptEp = new PointF();
        double angl1, angle2;
        pp.x = (float) (ptOC.x + dlv);
        pp.y = ptOC.y;
        ptCtp.x = pp.x - ptOC.x;
        ptCtp.y = (pp.y - ptOC.y);
        ptSp.x = (ptFirst.x - ptOC.x);
        ptSp.y = (ptFirst.y - ptOC.y);
        ptEp.x = (ptLast.x - ptOC.x);
        ptEp.y = (ptLast.y - ptOC.y);
        // getAngle is unsigned, so points with y at or above the center (y is down on screen) are
        // mapped to 2*pi minus the angle, giving angles measured clockwise from +x as addArc
        // expects. In the example, start (0,0) gets pi and end (100,0) gets 0, which becomes 2*pi.
        angl1 = getAngle(ptCtp, ptSp);
        angle2 = getAngle(ptCtp, ptEp);
        if (ptFirst.y <= ptOC.y) {
            angl1 = PI * 2 - angl1;
        }
        if (ptLast.y <= ptOC.y) {
            angle2 = PI * 2 - angle2;
        }

        // For r >= 0 the ends are swapped; 2*pi is added if needed so the sweep angl1 - angle2 is
        // non-negative. In the example the arc starts at 180 degrees and sweeps 180, passing
        // through the top point (50,-50).
        if (!(r < 0)) {
            double angleTmp = angl1;
            angl1 = angle2;
            angle2 = angleTmp;
        }
        if (!(angl1 >= angle2)) angl1 += PI * 2;
        double ngroanglevalue;
        ngroanglevalue = angl1 - angle2;

        RectF f1 = new RectF(x1, y1, x2, y2);
        path.addArc(f1, (float) (angle2 * 180 / PI), ((float) ((ngroanglevalue * 180) / PI)));
        canvas.drawPath(path, paint);

        if (m_bSelected) {
            Path rgn = new Path();

            Point pt = new Point();
            canvas.save();
            int ss;
            for (ss = 0; ss < 2; ss++) {
                AddHighLightPointRect(new RectF(m_Points.get(ss).x - smRect, m_Points.get(ss).y - smRect, m_Points.get(ss).x + smRect, m_Points.get(ss).y + smRect));
            }
            // The third handle is on the arc's apex: from the chord midpoint, go a distance l2 -
            // l1 (the height |h|) along the normal opposite the center. In the example it is
            // (50,-50).
            PointF ppj = new PointF();
            if (Math.sin(dNgT) >= 0) {
                if (r < 0) {
                    ppj.x = (float) (ptOM.x + ptL.x * (l2 - l1));
                    ppj.y = (float) (ptOM.y + ptL.y * (l2 - l1));
                } else {
                    ppj.x = (float) (ptOM.x + ptR.x * (l2 - l1));
                    ppj.y = (float) (ptOM.y + ptR.y * (l2 - l1));
                }
            } else if (Math.sin(dNgT) < 0) {
                if (r < 0) {
                    ppj.x = (float) (ptOM.x + ptR.x * (l2 + l1));
                    ppj.y = (float) (ptOM.y + ptR.y * (l2 + l1));
                } else {
                    ppj.x = (float) (ptOM.x + ptL.x * (l2 + l1));
                    ppj.y = (float) (ptOM.y + ptL.y * (l2 + l1));
                }
            }
            RectF rf = new RectF(ppj.x - smRect, ppj.y - smRect, ppj.x + smRect, ppj.y + smRect);
            AddHighLightPointRect(rf);
            DrawHighLightPoints(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws a closed four-sided outline through the points in order; the points need not form a
     * square.
     */
    private void drawSquare(Canvas canvas) {
        if (m_Points.size() != 4) return;
        Paint paint = new Paint(getPaint());
        Path path = new Path();
        Point ptFirst = m_Points.get(0);
        path.moveTo(ptFirst.x, ptFirst.y);
        for (int i = 1; i < 4; i++) {
            Point pt = m_Points.get(i);
            path.lineTo(pt.x, pt.y);
        }
        ptFirst = m_Points.get(0);
        path.lineTo(ptFirst.x, ptFirst.y);
        canvas.drawPath(path, paint);
        if (m_bSelected) {
            Path rgn = new Path();
            for (int i = 0; i < 4; i++) {
                Point pt = m_Points.get(i);
                RectF rf = new RectF(pt.x - smRect, pt.y - smRect, pt.x + smRect, pt.y + smRect);
                AddHighLightPointRect(rf);
            }
            DrawHighLightPoints(canvas);
        }
    }

    public double magnitude(PointF v) {
        return Math.sqrt(v.x * v.x + v.y * v.y);
    }

    /**
     * Returns the unsigned angle between v1 and v2 in [0, pi] from acos of their normalized dot
     * product; a zero-length vector yields pi/2, and float rounding past +1 or -1 is clamped to 0
     * or pi.
     */
    double getAngle(PointF v1, PointF v2) {
        double m1 = Math.sqrt(v1.x * v1.x * 1.0 + v1.y * v1.y * 1.0);
        double m2 = Math.sqrt(v2.x * v2.x * 1.0 + v2.y * v2.y * 1.0);
        double m1m2 = m1 * m2;
        double m = v1.x * v2.x + v1.y * v2.y;
        double dRes;
        if (Math.abs(m1m2) < 1e-6) {
            return PI / 2;
        } else {
            dRes = m / m1m2;

            if (dRes > 1) {
                return 0;
            } else if (dRes < -1) {
                return PI;
            }

            return Math.acos(dRes);
        }
    }

    /**
     * Returns a new unit vector, or (0,0) for a zero-length input; v itself is not changed.
     */
    public PointF normalize(PointF v) {
        double dis = magnitude(v);
        PointF res = new PointF();
        res.x = 0;
        res.y = 0;
        if (dis != 0) {
            res.x = (float) (v.x / dis);
            res.y = (float) (v.y / dis);
        }
        return res;
    }

    /**
     * Writes into v2 and v3 the unit vector of v1 turned by +90 and -90 degrees, using only the
     * 2x2 rotation part of a 4x4 matrix with zero translation. For v1 = (100,0), v2 is about (0,1)
     * and v3 about (0,-1); v1 is zeroed in place when its length is below 1e-6.
     */
    void getPDir(PointF v1, PointF v2, PointF v3)//edge_vector edge_vector2_l edge_vector2_r
    {
        if (magnitude(v1) < 1e-6) {
            v1.x = 0;
            v1.y = 0;
        }
        PointF lv1;
        lv1 = normalize(v1);
        PointF m1 = new PointF();
        float[][] mat;
        mat = new float[4][4];
        float degree;

        mat[0][0] = 1;
        mat[1][1] = 1;
        mat[2][2] = 1;
        mat[3][3] = 1;
        mat[0][1] = 0;
        mat[1][0] = 0;
        mat[2][0] = 0;
        mat[2][1] = 0;
        mat[3][0] = 0;
        mat[3][1] = 0;
        mat[0][2] = 0;
        mat[1][2] = 0;
        mat[2][3] = 0;
        mat[3][2] = 0;
        mat[0][3] = 0;
        mat[1][3] = 0;
        degree = PI / 2;

        mat[0][0] = (float) Math.cos((degree));
        mat[0][1] = (float) Math.sin(degree);

        mat[1][0] = -(float) Math.sin(degree);
        mat[1][1] = (float) Math.cos((degree));

        m1.x = lv1.x * mat[0][0] + lv1.y * mat[1][0] + mat[3][0];
        m1.y = lv1.x * mat[0][1] + lv1.y * mat[1][1] + mat[3][1];
        v2.x = m1.x;
        v2.y = m1.y;

        mat = new float[4][4];

        mat[0][0] = 1;
        mat[1][1] = 1;
        mat[2][2] = 1;
        mat[3][3] = 1;
        mat[0][1] = 0;
        mat[1][0] = 0;
        mat[2][0] = 0;
        mat[2][1] = 0;
        mat[3][0] = 0;
        mat[3][1] = 0;
        mat[0][2] = 0;
        mat[1][2] = 0;
        mat[2][3] = 0;
        mat[3][2] = 0;
        mat[0][3] = 0;
        mat[1][3] = 0;

        degree = -PI / 2;

        mat[0][0] = (float) Math.cos((degree));
        mat[0][1] = (float) Math.sin(degree);

        mat[1][0] = -(float) Math.sin(degree);
        mat[1][1] = (float) Math.cos((degree));
        m1.x = lv1.x * mat[0][0] + lv1.y * mat[1][0] + mat[3][0];
        m1.y = lv1.x * mat[0][1] + lv1.y * mat[1][1] + mat[3][1];//rt

        v3.x = m1.x;
        v3.y = m1.y;
    }

    @Override
    public boolean pudgexy(float x, float y) {
        return false;
    }

    @Override

    public boolean testInRange(float x, float y) {
        return false;
    }

    @Override
    public boolean isInRegion(RectF rt, boolean bencircle) {
        // For freehand strokes, encircle mode requires every point inside rt (an empty list
        // passes), while touch mode needs any one point inside.
        if (m_slType == SL_NULL) {
            if (bencircle) {
                for (int i = 0; i < m_Points.size(); i++) {
                    Point pt = m_Points.get(i);
                    if (!rt.contains(pt.x, pt.y)) {
                        return false;
                    }
                }
                return true;
            } else {
                for (int i = 0; i < m_Points.size(); i++) {
                    Point pt = m_Points.get(i);
                    if (rt.contains(pt.x, pt.y)) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return __CGAL_iCal_PickingRegion(rt, bencircle);
        }
    }

    @Override
    public boolean isInRegion(Region rt, boolean bencircle) {
        return false;
    }

    /**
     * Applies the same all-points or any-point rule to the defining points only; ellipse and arc
     * test just points 0 and 1 because point 2 holds a size. Too few points, a square with no
     * point inside in touch mode, and unknown types all yield false.
     */
    private boolean __CGAL_iCal_PickingRegion(RectF rt, boolean bencircle) {
        int i;

        if (bencircle) {
            if (1 == m_slType || SL_HLTH_ELLIPSE == m_slType || SL_HLTH_ARC == m_slType
                    || 6 == m_slType) {
                if (m_Points.size() < 2) {
                    return false;
                }
                for (i = 0; i < 2; i++) {
                    Point pt = m_Points.get(i);
                    if (!rt.contains(pt.x, pt.y)) {
                        return false;
                    }
                }
                return true;
            } else if (2 == m_slType)//SL_HLTH_TRIANGLE
            {
                if (m_Points.size() < 3) {
                    return false;
                }
                for (i = 0; i < 3; i++) {
                    Point pt = m_Points.get(i);
                    if (!rt.contains(pt.x, pt.y)) {
                        return false;
                    }
                }
                return true;
            } else if (3 == m_slType)//SL_HLTH_SQUARE
            {
                if (m_Points.size() < 4) {
                    return false;
                }
                for (i = 0; i < 4; i++) {
                    Point pt = m_Points.get(i);
                    if (!rt.contains(pt.x, pt.y)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            if (1 == m_slType || SL_HLTH_ELLIPSE == m_slType || SL_HLTH_ARC == m_slType
                    || SL_HLTH_ARROW == m_slType) {
                if (m_Points.size() < 2) {
                    return false;
                }
                for (i = 0; i < 2; i++) {
                    Point pt = m_Points.get(i);
                    if (rt.contains(pt.x, pt.y)) {
                        return true;
                    }
                }
                return false;
            } else if (2 == m_slType)//SL_HLTH_TRIANGLE
            {
                if (m_Points.size() < 3) {
                    return false;
                }
                for (i = 0; i < 3; i++) {
                    Point pt = m_Points.get(i);
                    if (rt.contains(pt.x, pt.y)) {
                        return true;
                    }
                }
                return false;
            } else if (3 == m_slType)//SL_HLTH_SQUARE
            {
                if (m_Points.size() < 4) {
                    return false;
                }
                for (i = 0; i < 4; i++) {
                    Point pt = m_Points.get(i);
                    if (rt.contains(pt.x, pt.y)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean drawPreobj(float x, float y, int timestamp) {
        return false;
    }

    @Override

    public boolean drawSelectobj(float x, float y, int flag) {
        return false;
    }

    /**
     * Offsets are cast to int, truncating toward zero, so a drag of 2.7 moves points by 2.
     */
    @Override

    public void dragObject(float x, float y) {
        if (m_slType == SL_NULL) {
            for (int i = 0; i < m_Points.size(); i++) {
                Point pt = m_Points.get(i);
                pt.offset((int) x, (int) y);
            }
        } else {
            __CGAL_iCal_DragObj((int) x, (int) y);
        }
    }

    /**
     * Straight, triangle and square move every point; ellipse, arc and arrow move only points 0
     * and 1, leaving the ellipse and arc size in point 2 untouched.
     */
    private void __CGAL_iCal_DragObj(int x, int y) {
        int i;

        if (m_slType == 1 || m_slType == SL_HLTH_TRIANGLE
                || m_slType == SL_HLTH_SQUARE) {
            for (i = 0; i < m_Points.size(); i++) {
                Point pt = m_Points.get(i);
                pt.x += x;
                pt.y += y;
            }
        } else if (m_slType == SL_HLTH_ELLIPSE || m_slType == SL_HLTH_ARC) {
            if (m_Points.size() < 2) {
                return;
            }
            for (i = 0; i < 2; i++) {
                Point pt = m_Points.get(i);
                pt.x += x;
                pt.y += y;
            }
        } else if (m_slType == SL_HLTH_ARROW) {
            if (m_Points.size() < 2) {
                return;
            }
            for (i = 0; i < 2; i++) {
                Point pt = m_Points.get(i);
                pt.x += x;
                pt.y += y;
            }
        }
    }

    @Override

    public void decode(VPByteStream is) throws IOException
    {
        // Reads the superclass fields first, then the version byte, type and compression flag in
        // the order encode writes them; the old points are cleared so the decoded list replaces
        // them.
        super.decode(is);
        m_Points.clear();
        byte bVer = is.readByte();
        m_slType = is.readInt();
        m_bZlib = is.readBoolean();

        if (m_bZlib) {
            // The first int is the value encode writes as 4 + 4n; the second is the number of
            // compressed bytes that follow.
            int lihz = is.readInt();
            int size = is.readInt();
            byte[] rawdata = readBytes(is, size);
            byte[] dstdata = zlib.decompress(rawdata);
            ByteArrayInputStream bai = new ByteArrayInputStream(dstdata);
            // The inflated block has the same layout as the uncompressed form: a point count, then
            // an x and y short per point.
            VPByteStreamImpl vps = new VPByteStreamImpl(bai);
            int count = vps.readInt();
            for (int i = 0; i < count; i++) {
                Point pt = new Point();
                pt.x = vps.readShort();
                pt.y = vps.readShort();
                m_Points.add(pt);
            }
        } else {
            int count = is.readInt();
            for (int i = 0; i < count; i++) {
                Point pt = new Point();
                pt.x = is.readShort();
                pt.y = is.readShort();
                m_Points.add(pt);
            }
        }
        m_bNewUpdate = true;
    }

    /**
     * Reads size bytes in slices of at most 8192, so a large declared size does not allocate its
     * full buffer before data arrives. A size of 20000 reads 8192, 8192, then 3616 into a new
     * array; a negative size throws.
     */
    private static byte[] readBytes(VPByteStream is, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid data size: " + size);
        }
        final int chunkSize = 8192;
        ByteArrayOutputStream bao = new ByteArrayOutputStream(Math.min(size, chunkSize));
        byte[] buf = new byte[Math.min(size, chunkSize)];
        int remaining = size;
        while (remaining > 0) {
            int n = Math.min(remaining, chunkSize);
            byte[] chunk = (n == buf.length) ? buf : new byte[n];
            is.readFully(chunk);
            bao.write(chunk, 0, n);
            remaining -= n;
        }
        return bao.toByteArray();
    }

    @Override

    public void encode(VPByteStream os) throws IOException
    {
        super.encode(os);
        // Compression is chosen on each encode: more than 500 points sets the flag, so 501 points
        // are compressed and 500 are not.
        m_bZlib = false;
        if (m_Points.size() > 500) {
            m_bZlib = true;
        }
        os.writeByte(m_bPenVer);
        os.writeInt(m_slType);
        os.writeBoolean(m_bZlib);

        if (!m_bZlib) {
            os.writeInt(m_Points.size());
            for (int i = 0; i < m_Points.size(); i++) {
                os.writeShort(m_Points.get(i).x);
                os.writeShort(m_Points.get(i).y);
            }
        } else {
            // 4 bytes for the count plus 4 per point; for 501 points this is 2008.
            int dstsize = 4 + m_Points.size() * 4;
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            VPByteStreamImpl vps = new VPByteStreamImpl(bao);
            vps.writeInt(m_Points.size());
            for (int i = 0; i < m_Points.size(); i++) {
                vps.writeShort(m_Points.get(i).x);
                vps.writeShort(m_Points.get(i).y);
            }
            byte[] rawdata = bao.toByteArray();
            byte[] dstdata = zlib.compress(rawdata);

            os.writeInt(dstsize);
            os.writeInt(dstdata.length);
            os.write(dstdata);
        }
        // Marks the current state as written; decode sets it back to true.
        m_bNewUpdate = false;
    }
}
