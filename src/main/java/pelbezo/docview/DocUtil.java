/*
 * Static, mutable drawing defaults shared across the document view: pen colour, width and dash
 * effect, text size, face and colour, page size, and the flag that text plotting forwards. Init
 * chooses the pen colour from the meeting mode and the user's role.
 */
package pelbezo.docview;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Typeface;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.UserMgr;

public class DocUtil {

	public static String PathName;
	public static int m_wPenObjType;
	static float HatchPolyx;
	static float HatchPolyy;
	public static int m_iWidth = 1;
	public static int m_iHeight = 1;

	public static boolean isChangePaint = false;// 画笔是否改变
	/**
	 * Dashes 10 on and 4 off, repeating, with the pattern starting 1 unit in.
	 */
	public static PathEffect effects = new DashPathEffect(new float[] { 10, 4,
			10, 4 }, 1); // 画笔属性，虚线
	public static int PaintColor = Color.RED;
	public static int PaintSize = 2; // 画笔宽
	public static boolean issolid = true;

	public static float Text_Size = 20.0f;
	public static int Text_Shape = 0;// 字型
	public static Typeface Text_Typeface = Typeface.create("sans",Typeface.NORMAL);// 字体
	public static int Text_Effect = 0; // 字效
	public static int Text_Color = Color.RED;// 字颜色

	/**
	 * Forwarded to drawMText by CCJavaPlotDxfEnt.PlotMText.
	 */
	public static boolean isBiaoPan = false;
	/**
	 * Blue only in one-to-one mode for a user who is neither manager nor assister; red otherwise.
	 * Either way it overwrites any colour set earlier.
	 */
	public final static void Init(){
		if(GlobalSetting.getInstance().isOneToOneMode() && !UserMgr.getInstance().isManagerOrAssister())
			PaintColor = Color.BLUE;
		else
			PaintColor = Color.RED;
	}
	

}
