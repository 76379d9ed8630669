/*
 * Integer codes grouped by use: selection requests, touch phases, a clear-screen command and page
 * background styles. Values repeat across groups and within the background group: LineSelect_List
 * and FONT_WND_SELECT are both 1, and BackGround_Land and BackGround_List are both 2. A code
 * therefore only has meaning together with its group.
 */
package pelbezo.docview;

public  class Name_Map {
	
	public final static int DrawMulSelect = 1012; // 选择多个元素
	public final static int DrawSelect = 1011; // 选择单个元素
	public final static int PenObj_Select_List = 0; // pen选择list
	public final static int ColorDialog = 3;
	public final static int DxfSelect_List = 1013;// DXF选择的元素
	public final static int LineSelect_List = 1; // 直线
	public final static int  FONT_WND_SELECT = 1; //字体选择
	
	/**sub*/
	public final static int Touch_Down = 0 ;
	public final static int Touch_Up = 1 ;
	public final static int Touch_Move = 2 ;     
	
	public final static int SynView_Clear = 2; //清屏
	
	
	/**
	 * 画图像 背景
	 */
	public final static  int  BackGround_White = 0 ; //全部空白颜色
	public final static  int  BackGround_Spell = 1 ; //拼音
	public final static  int  BackGround_List  = 2 ; //格子
	public final static  int  BackGround_Word  = 3 ; //英文单词格子
	public final static  int  BackGround_compo = 4 ; //作文方格子
	public final static  int  BackGround_Land = 2 ; //横格
	public final static  int  BackGround_Note = 6 ;//音符线
	public final static  int  BackGround_Staff = 5 ;//五线谱
	
	

}
