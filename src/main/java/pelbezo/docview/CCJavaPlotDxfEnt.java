/*
 * Static bridge that forwards drawing calls for DXF entities (lines, ellipses, circles, arcs,
 * text, hatch outlines and fills) and pen settings to one shared VPDocView. SetDsView registers
 * that view. Every method returns without effect while no view is set, so calls made before
 * registration, or after setting null, are dropped silently. Each plot method can also log its
 * name, gated by a private flag.
 */
package pelbezo.docview;

import pelbezo.common.VPLog;

public class CCJavaPlotDxfEnt {
	private final static String TAG = "TestProvider ....................";
	/**
	 * Shared by every static method and replaced by each SetDsView call; as a static field it
	 * keeps the view referenced until set to null.
	 */
	static private VPDocView gSynDocView = null;
	/**
	 * Starts false and is assigned nowhere in this class, so the log branches below stay off
	 * unless this line changes.
	 */
	static private boolean m_bIsPlotDxfEntDebug = false;
	static public void SetDsView(VPDocView view){
		gSynDocView = view;
	}
	
	static public VPDocView GetDsView(){
		return gSynDocView;
	}
	
	/**
	 * Passes the width to the view's setPaintWeight unchanged.
	 */
	static public void SetPaintWigth(int nWigth){
		if(gSynDocView == null) return;
		gSynDocView.setPaintWeight(nWigth);
	}
	
	static public void setPaintDash(){
		if(gSynDocView == null) return;
		gSynDocView.setPaintDash();
	}
	
	/**
	 * Hands the colour to the view's resetPaintOn.
	 */
	static public void ResetPainton(int color){
		if(gSynDocView == null) return;
		gSynDocView.resetPaintOn(color);
	}
	
	static public void clearPath(){
		if(gSynDocView == null) return;
		gSynDocView.clearPath();
	}
	
	static public void PlotLine(float x1, float y1, float x2, float y2){
		if(gSynDocView == null) return;
		gSynDocView.drawEntLine(x1, y1, x2, y2);

		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - PlotLine");
		}
	}
	static public void PlotEllipse(float x1, float y1, float x2, float y2){
		if(gSynDocView == null) return;
		gSynDocView.drawEntEllipse(x1, y1, x2, y2);

		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - PlotEllipse");
		}
	}
	static public void PlotCircle(float x, float y, float x1, float y2){
		if(gSynDocView == null) return;
		gSynDocView.drawEntCircle(x,y,x1,y2);

		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - PlotCircle");
		}
	}
	static public void PlotArc(float median_x, float median_y, float radius,
			float angle_new_start, float angle_end, float enarc) {
		if(gSynDocView == null) return;
		gSynDocView.drawEntArc(median_x, median_y, radius, angle_new_start, angle_end, enarc);
			
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - PlotArc");
		}
	}
	
	static public void PlotMText(String strtext,int n, float x , float y,int bold){
		if(gSynDocView == null) return;
		// Also passes the global DocUtil.isBiaoPan flag, so text output depends on that shared
		// state as well as on the arguments.
		gSynDocView.drawMText(strtext,n,x,y,bold,DocUtil.isBiaoPan);
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - PlotMText");
		}
	}
	
	static public void DrawPolyArc(float median_x, float median_y,float radius,
			float angle1, float angle2,float elnarc) {
		if(gSynDocView == null) return;
		// Arguments are forwarded in the same order they arrive: centre, radius, two angles and
		// the last value.
		gSynDocView.drawPolyArc(median_x,median_y,radius,angle1,angle2,elnarc);
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - DrawPolyArc");
		}
	}
	
	static public void DrawHatchPolyline(float x1, float y1, float x2, float y2){
		if(gSynDocView == null) return;
		// Goes to the view's hatch-specific polyline call rather than drawEntLine.
		gSynDocView.drawHatchPolyline(x1, y1, x2, y2);
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - DrawHatchPolyline");
		}
	}
	
	static public void DrawHatch(){
		if(gSynDocView == null) return;
		gSynDocView.drawHatch();
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - DrawHatch");
		}
	}
	
	static public void DrawHatchPolyArc(float median_x, float median_y,float radius,float angle1,
			 float angle2, float arc)
	{
		if(gSynDocView == null) return;
		gSynDocView.drawHatchPolyArc(median_x,median_y,radius,angle1,angle2,arc);
		if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - DrawHatchPolyArc");
		}
	}

    /**
     * Forwards to the view's finishdxf.
     */
    static public void DrawDxfFinish(){
        if(gSynDocView == null) return;
        gSynDocView.finishdxf();
        if(CCJavaPlotDxfEnt.m_bIsPlotDxfEntDebug){
			VPLog.logE("DXF - DrawDxfFinish");
		}
    }

}
