/*
 * Displays the current page of a shared meeting document or whiteboard with its pen annotations,
 * and turns touches into panning, pinch zoom, freehand strokes, rubber-band selection, dragging
 * and erasing. onDraw renders everything into a static off-screen bitmap whose matrix MoveControl
 * supplies on each invalidate, then copies the page-sized region into a new bitmap shown by the
 * child ImageView; RemoteDocument calls back into onDrawPage and the INetDocmentView methods to
 * switch documents and pages. onTouchEvent runs each event through beforeTouchEvent and then
 * through the branch for the effective work mode, mapping a screen point to page units as (screen
 * − offset − pan) / scale. Brush strokes are previewed on the foreground view and reach the
 * document through addPenObj and throttled modifyPenObj calls. The drawEnt*, hatch and text
 * methods draw into the same shared canvas for CCJavaPlotDxfEnt, and setDxfView and
 * setForegroundView must run before touches or work-mode changes arrive.
 */
package pelbezo.docview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.ArrowObject;
import pelbezo.docview.penobj.BrushObject;
import pelbezo.docview.penobj.CircleObject;
import pelbezo.docview.penobj.CrossObject;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.docview.penobj.TickObject;
import pelbezo.docview.penobj.backgroud;
import pelbezo.docview.seg.AssetsSegDataMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;
import pelbezo.und.VPUndDataMgr;

/**
 * RemoteDocument drives this view through the INetDocmentView callbacks (setActiveView,
 * onViewPage, onDrawPage, onPageStatus, the animation steps). The static bitmaps, canvas, zoom
 * limit and annotation permission below are shared by every instance of the class.
 */
@SuppressLint("NewApi")
public class VPDocView extends RelativeLayout implements INetDocmentView{
	public static final int NULL_DOC		= 0;
	public static final int REMOTE_DOC	= 1;
	public static final int WHITE_BOARD		= 2;	
	
	/**
	 * Values stored in m_nWorkMode and m_nPureWorkMode; setWorkMode maps the value 1 to
	 * WorkMode_Move.
	 */
	public static final int WorkMode_Move = 0;
	public static final int WorkMode_Brush = 2;
	public static final int WorkMode_Clean = 3;
	public static final int WorkMode_PickUp = 4;
	
	/**
	 * Page size in page units used whenever no background image is loaded (whiteboards, or a
	 * document page still loading), and multiplied by maxScaleValue to size the off-screen bitmap.
	 */
	public static final int WhiteBoardWidth = 950;
	public static final int WhiteBoardHeight = 1150;
	
	private static Bitmap s_MemBitmap = null;
	public static Canvas s_MemCanvas = null;
	private static int s_MemBitmap_Width = 0;
	private static int s_MemBitmap_Height = 0;
	/**
	 * Upper bound on zoom; each failed or oversized off-screen allocation multiplies it by 0.9,
	 * and clearMemory sets it back to 10.
	 */
	private static float maxScaleValue = 10.0f;
	/**
	 * Whether the local user may annotate; written by onUserPrivilegeChange and resetNoteable,
	 * read by beforeTouchEvent and by the brush, clean and pick-up branches of onTouchEvent.
	 */
	private static boolean m_Noteable = false;
	
	private ImageView m_ImageView = null;
	
	private Paint m_Paint;
	private PaintFlagsDrawFilter m_pfd = null;
	private MaskFilter m_Emboss;
    private MaskFilter m_Blur;
    private Path mPath=null;	
    
    /**
     * Document shown now plus the page, animation object and animation step last used to load the
     * page image; onDrawPage compares them with the document's current values to detect a page
     * turn.
     */
    private RemoteDocument m_pCurrDoc = null;
    private WPageObj 	m_pCurrPageObj = null;
    private WPageAnimObj m_pCurrPageAnimObj = null;
    private int m_nCurrPageAnim = 0;
    
    private boolean m_isPolyLine = false;
    private boolean m_isDash = false;
    private boolean m_Hatch_Arc = false;
    private int m_ResetPaint = 0;
    private int m_PaintWeight = 1;
    /**
     * Background image of the current document page in its own pixel size; its width and height
     * set the fit scale, scroll range and web-view placement. setActiveView, onDrawPage and
     * getPageMinScale reload it when the page changes or it is null.
     */
    private static Bitmap m_pCurrPageImgOnlyOne = null;
    
    /** 翻页后保留的上一页图片，用于透明度渐变 **/
    private static Bitmap m_pCurrPageImgFadeOut = null;
    
    /**
     * Enables pan and pinch handling in move mode; nothing in this class changes it.
     */
    private boolean m_BeScaleMove = true; // 缩放平移
    /**
     * While set, onTouchEvent and dealAbnormalOperation treat the effective mode as WorkMode_Move
     * whatever m_nWorkMode holds.
     */
    private boolean m_bThumbnailMode = false;
    
    /**
     * Selection rectangle in page units; while dragging, right/bottom follow the finger and may
     * lie left of or above left/top, so readers normalise a copy with correctRect. All four sides
     * zero means drawselectrect draws nothing.
     */
    private RectF		m_SelectRect = new RectF();
    
    private DelBtn m_delBtn = null;
    
    /**
     * Set by setActiveView when a new document is attached; until the next ACTION_DOWN clears it,
     * dealAbnormalOperation drops the rest of the gesture that began before the switch.
     */
    private boolean 			m_bAbnormalTouch = false;
    
    /**
     * m_nWorkMode is the mode the current gesture uses, m_nPureWorkMode the mode the user picked;
     * beforeTouchEvent restores the first from the second on each ACTION_DOWN, so a two-finger pan
     * inside a brush gesture only lasts until the finger lifts.
     */
    private int			m_nWorkMode = 0;
    private int			m_nPureWorkMode = 0;
    private Path		m_Brush_Path = new Path();
    /**
     * Static so the view can reach the controller from callbacks that have no activity at hand;
     * onDraw, onDrawPage, invalidate and setAlphaFadeInOut call checkDocView on it.
     */
    private static DocViewController	s_pDocViewController = null;
    
    /**
     * Position marker drawn on top of the page; the field is public so other classes can set it
     * through setValue.
     */
    public ElePos m_ElePos = new ElePos();
    public final int ELEWITH = 10;
    public MoveControl m_MoveCtrol = new MoveControl();
    
    public IMainActivity m_pIMainActivity;
    
    /**
     * Registers the controller for all VPDocView instances; pass null to detach it, every use
     * checks for null.
     */
    static public void setController(DocViewController pController) {
		VPDocView.s_pDocViewController = pController;
	}
    /**
     * Both constructors fetch the main activity from the application singleton before initDsView,
     * since later privilege and controller calls go through it.
     */
    public VPDocView(Context context) {
        super(context);
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        initDsView(context);
    }
    
    public VPDocView(Context context, AttributeSet attr) {
        super(context,attr);
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        initDsView(context);
    }
    
    /**
     * Must run once the layout holding R.id.imageView_content is inflated: it makes this view the
     * drawing target of CCJavaPlotDxfEnt, finds the ImageView, records its starting layer type so
     * checkDocCompModeChange can restore it, and then applies the rendering mode.
     */
    public void setDxfView() {
    	CCJavaPlotDxfEnt.SetDsView(this);
    	showBrushAndEarser();
    	
    	if(m_ImageView == null) {
    		m_ImageView = (ImageView)findViewById(R.id.imageView_content);
    	}
    	
    	m_initLayerType = this.getLayerType();
    	if(m_ImageView != null) {
    		m_initLayerTypeImage = m_ImageView.getLayerType();
    	}
    	
    	checkDocCompModeChange();
    }
    private void showBrushAndEarser() {
    }
    
    private VPDocForegroundView m_pDocForegroundView = null;
    private int m_nAlphaFadeInOut = 255;
    /**
     * Prepares the shared drawing state; called from both constructors, so a new instance also
     * re-checks the static off-screen bitmap.
     */
    public void initDsView(Context context) {   	
        // Applied to s_MemCanvas in every onDraw so lines and scaled bitmaps drawn there are
        // anti-aliased and filtered.
        m_pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
                
        m_Paint = new Paint();
        m_Paint.setAntiAlias(true);         //设置抗锯齿 
        m_Paint.setDither(true);            //设置防抖动 
        m_Paint.setColor(0xFF000000);       //设置画笔颜色 
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeJoin(Paint.Join.ROUND);
        m_Paint.setStrokeCap(Paint.Cap.ROUND);
        m_Paint.setStrokeWidth(1);
        
        // Emboss and blur filters are created once here and toggled on m_Paint by embossViewImage
        // and paintBlur, which compare by identity with these instances.
        m_Emboss = new EmbossMaskFilter(//浮雕 
        new float[] { 1, 1, 1 },//光源方向 
        0.4f,               //环境光强度 
        6,                  //反光度 
        3.5f);              //模糊级别 
        
        m_Blur = new BlurMaskFilter(        //模糊 
        8,                  //半径 
        BlurMaskFilter.Blur.NORMAL);
        
        m_delBtn = new DelBtn(context);
        
        // No document is set yet, so getPageFitScale returns 1 and the bitmap is sized from the
        // whiteboard page times maxScaleValue.
        checkMemBitmap();
        mPath = new Path();
        // IDs of documents whose free-navigation prompt has been shown; the set keeps each ID
        // once.
        m_PromptedFreeNavigateDocIDSet = new TreeSet<String>();
        m_nAlphaFadeInOut = 255;
    } // initDsView
    
    
    //useDocCompMode 为1时文档使用软件绘制
    private int m_initLayerType = 0;
    /**
     * Starting layer type of the ImageView, captured in setDxfView; restored when the software
     * path is not needed.
     */
    private int m_initLayerTypeImage = 0;
    /**
     * Chooses software rendering for the ImageView when the device helper asks for hardware
     * acceleration to be off or the stored preference "useDocCompMode" equals 1, otherwise puts
     * back the layer type captured in setDxfView. The web view gets the same check when present.
     */
    public void checkDocCompModeChange() {
    	int useDocCompMode = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
    	if(VPUtils.needDisableHardwareAcceleration() || useDocCompMode == 1) {
    		VPLog.logI(
    				"A needDisableHardwareAcceleration()=%b useDocCompMode=%d",
    				VPUtils.needDisableHardwareAcceleration(), useDocCompMode);
        	if(m_ImageView != null) {
        		m_ImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        	}
    	}else {
    		VPLog.logI(
    				"B needDisableHardwareAcceleration()=%b useDocCompMode=%d",
    				VPUtils.needDisableHardwareAcceleration(), useDocCompMode);
    		if(m_ImageView != null) {
    			m_ImageView.setLayerType(m_initLayerTypeImage, null);
        	}
    	}    	
    	if (m_PPTView != null) {
    		m_PPTView.checkDocCompModeChange();
    	}
    }
    
    /**
     * Frees the static bitmaps, so it affects every instance; the next onDraw rebuilds the
     * off-screen bitmap through checkMemBitmap, and getPageMinScale reloads the page image because
     * it finds it null.
     */
    public void clearMemory() {
    	if(m_pCurrPageImgOnlyOne != null && m_pCurrPageImgOnlyOne.isRecycled() == false)
			m_pCurrPageImgOnlyOne.recycle();
    	m_pCurrPageImgOnlyOne = null;
		
    	if(m_pCurrPageImgFadeOut != null && m_pCurrPageImgFadeOut.isRecycled() == false)
    		m_pCurrPageImgFadeOut.recycle();
    	m_pCurrPageImgFadeOut = null;
		
    	if(s_MemBitmap != null&& s_MemBitmap.isRecycled() == false)
			s_MemBitmap.recycle();
    	s_MemBitmap = null;
		s_MemCanvas = null;
		s_MemBitmap_Width = 0;
		s_MemBitmap_Height = 0;
		maxScaleValue = 10.0f;
    }
    
    /**
     * Makes sure the off-screen bitmap can hold the page at the current scale. When it is missing
     * or too small, the target size becomes the whiteboard page times maxScaleValue; if a side
     * reaches 4000 px, or creation returns null or throws OutOfMemoryError, maxScaleValue drops by
     * 10% and the method recurses. From a fresh start 10 shrinks eleven times to about 3.14,
     * giving roughly 2981 × 3608.
     */
    private void checkMemBitmap(){
    	int cachewidth = (int)(VPDocView.WhiteBoardWidth*m_MoveCtrol.getPageFitScale());
    	int cacheHeight = (int)(VPDocView.WhiteBoardHeight*m_MoveCtrol.getPageFitScale());

    	int cacheW = s_MemBitmap_Width;//当前缓存的宽度
    	int cacheH = s_MemBitmap_Height;//当前缓存的高度
    	
    	if (s_MemBitmap == null || cachewidth > cacheW || cacheHeight > cacheH)
    	{
			s_MemBitmap_Width = (int)(cachewidth * 2.3);
			s_MemBitmap_Height = (int)(cacheHeight * 2.3);
			if (s_MemBitmap_Width >= (int) (VPDocView.maxScaleValue * VPDocView.WhiteBoardWidth))
				s_MemBitmap_Width = (int) (VPDocView.maxScaleValue * VPDocView.WhiteBoardWidth);
			if (s_MemBitmap_Height >= (int) (VPDocView.maxScaleValue * VPDocView.WhiteBoardHeight))
				s_MemBitmap_Height = (int) (VPDocView.maxScaleValue * VPDocView.WhiteBoardHeight);
			s_MemBitmap_Width = (int) (VPDocView.WhiteBoardWidth * VPDocView.maxScaleValue);
			s_MemBitmap_Height = (int) (VPDocView.WhiteBoardHeight * VPDocView.maxScaleValue);
			
			// 宽或高达到4000时缩小最大缩放值重新计算
			if (s_MemBitmap_Width >= 4000 || s_MemBitmap_Height >= 4000) {
				VPDocView.maxScaleValue *= 0.9f;
				checkMemBitmap();
				return;
			}
						
			// Same size as the bitmap already held, so there is nothing to reallocate.
			if (cacheW == s_MemBitmap_Width && cacheH == s_MemBitmap_Height)
			{
				return;
			}
			// The old bitmap is recycled before the new one is requested, so for a moment neither
			// is usable; s_MemCanvas is nulled with it below.
			if(s_MemBitmap != null){
		    	s_MemBitmap.recycle();
		    }
	    	VPLog.logI(
	    			"checkMemBitmap s_MemBitmap_Width=%d s_MemBitmap_Height=%d maxScaleValue=%f",
	    			s_MemBitmap_Width, s_MemBitmap_Height, maxScaleValue);
			try {
		    	s_MemBitmap = null;
				s_MemCanvas = null;
				s_MemBitmap = Bitmap.createBitmap(s_MemBitmap_Width,
						s_MemBitmap_Height, Bitmap.Config.ARGB_8888);
				
				if(s_MemBitmap == null){ // 申请失败则缩小比例后重新申请
					VPDocView.maxScaleValue *= 0.9f;
		            checkMemBitmap();
		            return;
		        }
		    	
				s_MemCanvas = new Canvas(s_MemBitmap);
			} catch (OutOfMemoryError ex) {
				VPLog.logE("checkMemBitmap OutOfMemoryError");
			}
	    	// Covers the OutOfMemoryError path, where the catch only logs; the scale is reduced
	    	// and allocation retried with a smaller bitmap.
	    	if(s_MemBitmap == null || s_MemCanvas == null){// 内存不足时缩小比例后重新申请
				if(s_MemBitmap != null){
					s_MemBitmap.recycle();
				}
				VPDocView.maxScaleValue *= 0.9f;
	            checkMemBitmap();
	            return;
			}
		}
    }
    
    public void setForegroundView(VPDocForegroundView foregroundView) {
    	m_pDocForegroundView = foregroundView;
    }
    
    /**
     * The fit scale in MoveControl depends on getWidth and getHeight, so a size change needs a
     * repaint that recomputes the matrix.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	invalidate();
    }
    
	/**
	 * Delete handle centred on the top-right corner of the selection rectangle. Its rectangle is
	 * in page units, so the icon's pixel size is divided by the fit scale to keep a constant
	 * on-screen size: a 40 px icon at scale 2 covers 20 page units around the corner.
	 */
	class DelBtn{
		private float MinLen = 0;
		private Bitmap m_normalbg = null;
		private Bitmap m_selectedbg = null;
		private int height = 0;
		private int width = 0;
		public DelBtn(Context context){
			if(m_normalbg == null) {
				m_normalbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_kx_close);
			}
			if(m_selectedbg == null) {
				m_selectedbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_kx_close_sel);
			}
			height = m_normalbg.getHeight();
			width = m_normalbg.getWidth();
			// Selections whose width and height are both within this length get no handle.
			MinLen = VPUtils.dip2px(10);
		}
		private boolean m_bPressed = false;
		public void draw(Canvas canvas) {
			RectF rect = new RectF(m_SelectRect);
			correctRect(rect);
			
			// Both sides must be small to hide the handle; a thin but long selection still shows
			// it.
			if(rect.height() <= MinLen && rect.width() <= MinLen){
				return;
			}
			
			Rect src = null;
				
			Rect des = new Rect((int) (rect.right-width/m_MoveCtrol.getPageFitScale()/2),
					(int)(rect.top-height/m_MoveCtrol.getPageFitScale()/2),
					(int)(rect.right+width/m_MoveCtrol.getPageFitScale()/2),
					(int)(rect.top+height/m_MoveCtrol.getPageFitScale()/2));	
			
			src = new Rect(0,0,width,height);
			if(m_bPressed == true){
				canvas.drawBitmap(m_selectedbg, src,des,null);
			}else{
				canvas.drawBitmap(m_normalbg, src,des,null);
			}
		}
		/**
		 * Records whether the finger came down on the handle; drawSelecedtList checks this flag
		 * again on ACTION_UP so only a press and release both on the handle delete.
		 */
		public void setbPressed(float x,float y){
			m_bPressed = this.isInRegion(x, y);
		}
		public void setbPressed(boolean bPress){
			m_bPressed = bPress;
		}
		public boolean isPressed() {
			return m_bPressed;
		}
		
		/**
		 * Hit test in page units with 10 dp of slack on every side, converted by the fit scale so
		 * the touch target stays the same on screen at any zoom.
		 */
		public boolean isInRegion(float x, float y) {
			RectF rect = new RectF(m_SelectRect);
			correctRect(rect);
			RectF des = new RectF(rect.right-width/m_MoveCtrol.getPageFitScale()/2,
					rect.top-height/m_MoveCtrol.getPageFitScale()/2,
					rect.right+width/m_MoveCtrol.getPageFitScale()/2,
					rect.top+height/m_MoveCtrol.getPageFitScale()/2);
						
			float accuracy = VPUtils.dip2px(10)/m_MoveCtrol.getPageFitScale();//精确度为10个像素
			
			des.left -= accuracy;
			des.right += accuracy;
			des.top -= accuracy;
			des.bottom += accuracy;
			
			return des.contains(x, y);
		}
		public void recycle() {
			if(this.m_normalbg != null) {
				m_normalbg.recycle();
				m_normalbg = null;
			}
			if(m_selectedbg != null) {
				m_selectedbg.recycle();
				m_selectedbg = null;
			}
		}
	}
    
    /**
     * Draws the selection only while the global pen type is a selection type; the outline is a 1
     * dp dashed grey line and, when both sides exceed 2 dp, a translucent blue fill inset by 1 dp
     * so it does not cover the outline.
     */
    private void drawselectrect(Canvas canvas){
    	if((DocUtil.m_wPenObjType != Name_Map.DrawSelect) &&
    			(DocUtil.m_wPenObjType != Name_Map.DrawMulSelect)) {    		
    		return;
    	}
    	if(m_SelectRect.left == 0 && m_SelectRect.right ==0 && m_SelectRect.top == 0 && m_SelectRect.bottom == 0) {
    		return;
    	}
    	
    	RectF rect = new RectF(m_SelectRect);
    	correctRect(rect);
    	Paint select_paint = new Paint(m_Paint);
    	float scale = m_MoveCtrol.getPageFitScale();
    	select_paint.setStrokeWidth(VPUtils.dip2px(1)/scale);
    	select_paint.setColor(Color.parseColor("#6f6e6f"));
    	// Dash and gap lengths of 2 dp are divided by the scale because the canvas matrix
    	// multiplies them back, giving 2 dp dashes on screen at any zoom.
    	select_paint.setPathEffect((new DashPathEffect(new float[]{VPUtils.dip2px(2)/scale, VPUtils.dip2px(2)/scale, VPUtils.dip2px(2)/scale, VPUtils.dip2px(2)/scale}, 0)));   	
    	canvas.drawRect(rect, select_paint);
        
    	if((rect.width() > VPUtils.dip2px(2) / scale) && (rect.height() > VPUtils.dip2px(2) / scale)) {
            rect.left += (VPUtils.dip2px(1)/scale);
            rect.right -= (VPUtils.dip2px(1)/scale);
            rect.top += (VPUtils.dip2px(1)/scale);
            rect.bottom -= (VPUtils.dip2px(1)/scale);
            select_paint.setStyle(Paint.Style.FILL);
            select_paint.setColor(Color.parseColor("#33a8e1ff"));
            canvas.drawRect(rect, select_paint);
        }
    	
    	// The delete handle only appears for a multi-object selection in pick-up mode.
    	if(m_nWorkMode == WorkMode_PickUp && DocUtil.m_wPenObjType == Name_Map.DrawMulSelect) {
    		m_delBtn.draw(canvas);
    	}
    }

	/**
	 * Ensures the segment data manager singleton exists with the application context before any
	 * DXF content is drawn; it runs at the start of every onDraw.
	 */
	private void prepareDxfEnvironmentData(){				
		IMainActivity mainActivity = m_pIMainActivity;
		if (mainActivity != null) {
			AssetsSegDataMgr.Instance(mainActivity.getActivity().getApplicationContext());
		}
	}
	
	/**
	 * Last colour given to setBackgroundColor, so onDraw only calls it when the resolved colour
	 * changes.
	 */
	private int m_nBackgroundColor = 1;
    /**
     * Each frame: ensure the off-screen bitmap, draw children and the document into it under the
     * MoveControl matrix, work out the page-sized source rectangle and centring offset, then copy
     * that rectangle into a fresh bitmap set on the ImageView. The matrix itself is applied in
     * invalidate, not here.
     */
    @Override    
    protected void onDraw(Canvas canvas)  
    {
    	prepareDxfEnvironmentData();
    	
        checkMemBitmap();
        s_MemCanvas.setDrawFilter(m_pfd);
       
        // Draws children into the shared canvas rather than the real one, so they end up in the
        // copied bitmap.
        super.onDraw(s_MemCanvas);
        
		int backcolor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
		int backGroudColor = 255;
		if(isUseWebView()){
			backGroudColor = 0;
			backcolor = iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel);
		}
		if(backcolor != this.m_nBackgroundColor) {
			this.setBackgroundColor(backcolor);
			m_nBackgroundColor = backcolor;
		}
		// With PorterDuff CLEAR every pixel becomes fully transparent whatever colour is passed,
		// erasing the previous frame before the document draws.
		s_MemCanvas.drawColor(Color.argb(backGroudColor, 247, 247, 247), PorterDuff.Mode.CLEAR);
        
		RemoteDocument doc = this.m_pCurrDoc;
        if(doc != null) {
            // The document renders its page and annotations into the shared canvas with this
            // view's paint and current selection rectangle.
            doc.draw(s_MemCanvas, this.m_Paint, m_SelectRect);
        }
        drawselectrect(s_MemCanvas);
        m_ElePos.drawPos(s_MemCanvas, m_Paint);
        
    	// src is the scaled page at the bitmap origin; the offset centres it when smaller than the
    	// view. A 950 × 1150 page at scale 0.5 gives src 475 × 575, and a 1080 px wide view gives
    	// offset x = (1080 − 475) / 2 = 302, which touch mapping later subtracts.
    	Rect src = null;
    	Rect des = null;
        if(m_pCurrDoc != null) {
	        if(m_pCurrDoc.m_bWhiteBoard == 0) {
	        	if(this.m_SwitchTab) this.m_SwitchTab = false;
	        	
	        	// Page image not loaded yet: a page with no background file falls back to the
	        	// whiteboard size; otherwise src stays null and the ImageView keeps showing its
	        	// previous bitmap this frame.
	        	if(m_pCurrPageImgOnlyOne == null) {
		    		this.m_SwitchTab = true;
		    		WPageObj	 currentPageObj = m_pCurrDoc.getCurrentPage();
		    		if(currentPageObj == null || currentPageObj.wBackImg.m_wgFileID.isSet() == false) {
		    			src = new Rect(0, 0, (int)(WhiteBoardWidth*m_MoveCtrol.getPageFitScale()), (int)(WhiteBoardHeight*m_MoveCtrol.getPageFitScale()));
		    			int desWidth = src.width();
		    			int desHeight = src.height();
		    			m_pOffsetPoint.set(0, 0);
	    				if (getWidth() > desWidth && desWidth > 0) {
	    					m_pOffsetPoint.x = (getWidth() - desWidth) / 2;
	    				}
	    				if (getHeight() > desHeight && desHeight > 0) {
	    					m_pOffsetPoint.y = (getHeight() - desHeight) / 2;
	    				}
		    			
		                des = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + desWidth, m_pOffsetPoint.y + desHeight);
		                src = new Rect(src);
		                des = new Rect(des);
		    		}
		    		if(s_pDocViewController != null) s_pDocViewController.checkDocView();
	        	}
	        	else {
	    			src = new Rect(0, 0, (int)(m_pCurrPageImgOnlyOne.getWidth()*m_MoveCtrol.getPageFitScale()), (int)(m_pCurrPageImgOnlyOne.getHeight()*m_MoveCtrol.getPageFitScale()));
	    			int desWidth = src.width();
	    			int desHeight = src.height();
	    			m_pOffsetPoint.set(0, 0);
    				if (getWidth() > desWidth && desWidth > 0) {
    					m_pOffsetPoint.x = (getWidth() - desWidth) / 2;
    				}
    				if (getHeight() > desHeight && desHeight > 0) {
    					m_pOffsetPoint.y = (getHeight() - desHeight) / 2;
    				}
	    			
	                des = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + desWidth, m_pOffsetPoint.y + desHeight);
	                src = new Rect(src);
	                des = new Rect(des);
	                if(s_pDocViewController != null) s_pDocViewController.checkDocView();
	        	}	             
	        } else if(m_pCurrDoc.m_bWhiteBoard != 0) {
    			src = new Rect(0, 0, (int)(WhiteBoardWidth*m_MoveCtrol.getPageFitScale()), (int)(WhiteBoardHeight*m_MoveCtrol.getPageFitScale()));
    			int desWidth = src.width();
    			int desHeight = src.height();
    			m_pOffsetPoint.set(0, 0);
				if (getWidth() > desWidth && desWidth > 0) {
					m_pOffsetPoint.x = (getWidth() - desWidth) / 2;
				}
				if (getHeight() > desHeight && desHeight > 0) {
					m_pOffsetPoint.y = (getHeight() - desHeight) / 2;
				}
    			
                des = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + desWidth, m_pOffsetPoint.y + desHeight);
                src = new Rect(src);
                des = new Rect(des);
	    	}
        }
        
    	if(m_ImageView == null) {
    		m_ImageView = (ImageView)findViewById(R.id.imageView_content);
    	}
    	
        if(m_ImageView != null) {
        	if(src != null && des != null) {
        		// A new bitmap is created every frame, so the one currently shown is recycled
        		// here; the ImageView must get the new drawable, or null on allocation failure,
        		// before it draws again.
        		do {
        			Drawable obj_drawable = m_ImageView.getDrawable();
            		if(obj_drawable != null && obj_drawable instanceof BitmapDrawable) {
	        			BitmapDrawable bd = (BitmapDrawable) obj_drawable;
	        			Bitmap bm = bd.getBitmap();
	        			if(bm != null && bm.isRecycled() == false) {
	            			bm.recycle();
	            		}
	        		}
        		} while(false);
        		
            	Bitmap bitmap = null;
            	try {
            		bitmap = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
            	}
            	catch (OutOfMemoryError e) {
            		VPLog.logW(" OutOfMemoryError. onDraw");
            		m_ImageView.setImageDrawable(null);
            		// The low-memory tip is shown at most once per 20 seconds, while the log line
            		// repeats every frame.
            		if(VPUtils.getTickCount64() - s_nLastOutOfMemoryErrorTipTime > 20*1000) {
						s_nLastOutOfMemoryErrorTipTime = VPUtils.getTickCount64();
						iMeetingApp.getInstance().showAppTips("\u8bbe\u5907\u5185\u5b58\u8d44\u6e90\u4e0d\u8db3\uff0c\u6587\u6863\u65e0\u6cd5\u6b63\u5e38\u663e\u793a\uff0c\u5efa\u8bae\u6e05\u7406\u5185\u5b58\u6216\u8005\u6740\u6389App\u91cd\u65b0\u6253\u5f00");
					}
				}
            	if(bitmap != null) {
	    			Canvas canvas2 = new Canvas(bitmap);
	    			Paint p = new Paint();
	        		// Copies the scaled page from the top-left of the shared bitmap into the new
	        		// bitmap at the same position.
	        		canvas2.drawBitmap(s_MemBitmap, src, src, p);
	    			
	                BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bitmap);
	                bmpDraw.setAntiAlias(true);//抗锯齿
	                bmpDraw.setDither(true);   //防抖动
	    			m_ImageView.setImageDrawable(bmpDraw);
                }
        	}
        }
    } //end onDraw
	
	public RemoteDocument getCurDoc() {
		return this.m_pCurrDoc;
	}


	/**
	 * Page stepping needs a document and the document manager's permission; the result comes from
	 * the document itself.
	 */
	public boolean canDoPreAction() {
		if(m_pCurrDoc == null)
			return false;
		if(DocManger.getInstance().canOptDocViewPage() == false)
			return false;
		return m_pCurrDoc.canDoPreAction();
	}
	public boolean canDoNextAction() {
		if(m_pCurrDoc == null)
			return false;
		if(DocManger.getInstance().canOptDocViewPage() == false)
			return false;
		return m_pCurrDoc.canDoNextAction();
	}
	public void doPreAction() {
		if(m_pCurrDoc == null)
			return;
		// In reader mode stepping is allowed even without the manager's permission.
		if(DocManger.getInstance().canOptDocViewPage() == false && iMeetingApp.getInstance().isUndReaderMode() == false)
			return;
		
		m_pCurrDoc.doPreAction();
	}
	public void doNextAction() {
		if(m_pCurrDoc == null)
			return;
		if(DocManger.getInstance().canOptDocViewPage() == false && iMeetingApp.getInstance().isUndReaderMode() == false)
			return;
		
		m_pCurrDoc.doNextAction();
	}
	
	/**
	 * Returns 0 when no document is shown.
	 */
	public int getCurPageNow() {
		if(m_pCurrDoc == null)
			return 0;
		return m_pCurrDoc.getCurPageNow();
	}

	/**
	 * Restores normal drawing after eraseView or srcatopView by dropping the transfer mode and
	 * making the paint opaque.
	 */
	public void initViewPaint(){
		m_Paint.setXfermode(null);
		m_Paint.setAlpha(0xFF);
	}

	/**
	 * Toggles: a second call removes the filter; choosing emboss replaces blur and the other way
	 * round, since the paint holds one mask filter.
	 */
	public void embossViewImage() {
		if(m_Paint.getMaskFilter() != m_Emboss) {
			m_Paint.setMaskFilter(m_Emboss);
		} else {
			m_Paint.setMaskFilter(null);
		}
	}

	public void paintBlur() {
		if(m_Paint.getMaskFilter() != m_Blur) {
			m_Paint.setMaskFilter(m_Blur);
		} else {
			m_Paint.setMaskFilter(null);
		}
	}

	/**
	 * With CLEAR, anything drawn with m_Paint afterwards erases pixels instead of painting them.
	 */
	public void eraseView() {
        m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Draws only where the destination already has pixels, at half opacity.
	 */
	public void srcatopView() {
		m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		m_Paint.setAlpha(0x80);
	}
	
	public int getColor() {
		return m_Paint.getColor();
	}
	
	public void setColor(int color) {
	}
	
	/**
	 * Picking the mode already active toggles back to WorkMode_Move and returns false: Brush then
	 * Brush gives Move. Otherwise it clears the selection, stores the mode and returns true. Needs
	 * setForegroundView to have been called, since the foreground view is read without a null
	 * check.
	 */
	public boolean setWorkMode(int iWorkMode) {
		if(iWorkMode == this.m_nWorkMode) {
			this.m_nWorkMode = WorkMode_Move;
			return false;
		}
		
		clearSelectObj();
		this.m_nWorkMode = iWorkMode;
		if(this.m_nWorkMode == 1) {
			this.m_nWorkMode = WorkMode_Move;
		}
		
		// Leaving brush mode drops any stroke preview still on the foreground view.
		if(this.m_nWorkMode != WorkMode_Brush && this.m_pDocForegroundView.m_points.size() != 0) {
			this.m_pDocForegroundView.m_points.clear();
			this.m_pDocForegroundView.invalidate();
		}
        
        // Clean and pick-up both start from rubber-band selection.
        if(this.m_nWorkMode == WorkMode_Clean) {
        	DocUtil.m_wPenObjType = Name_Map.DrawSelect;
        }
        if(this.m_nWorkMode == WorkMode_PickUp) {
        	DocUtil.m_wPenObjType = Name_Map.DrawSelect;
        }
        return true;
	}
	
	/**
	 * Routes raw event coordinates to drawPath; unlike onTouchEvent it applies no pan, offset or
	 * scale mapping.
	 */
	public boolean onTouch(MotionEvent event) {
		if(canDoTouchAction() == false)
			return false;
		int x = (int) event.getX();
		int y = (int) (event.getY() - 50);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawPath(x, y, MotionEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_UP:
				drawPath(x, y, MotionEvent.ACTION_UP);
				break;
			case MotionEvent.ACTION_MOVE:
				drawPath(x, y, MotionEvent.ACTION_MOVE);
				break;
		}
		return true;
	}
	
	/**
	 * Dispatches by the global pen type; on ACTION_DOWN drawNewObj first creates the object or
	 * starts a selection, so the later branch sees the new state. Any exception is printed and
	 * swallowed, so a null current object ends that event rather than the app.
	 */
	private void drawPath(float x, float y, int action) {
		try {
        if (action == MotionEvent.ACTION_DOWN) {
        	drawNewObj(x, y, DocUtil.m_wPenObjType);
        }
        switch (DocUtil.m_wPenObjType) {
        case Name_Map.DrawSelect:
            selectobj(x, y, action);
            break;
        case PenObj.POBJ_BRUSH:
        case PenObj.POBJ_CIRCLE:
        case PenObj.POBJ_CROSS:
        case PenObj.POBJ_LINE:
        case PenObj.POBJ_RECT:
        case PenObj.POBJ_ARROW:
        case PenObj.POBJ_TICK:
        case PenObj.POBJ_DXF_RECT:
            showobj(x, y, action);
            break;
        case PenObj.POBJ_ITEXT:
        case PenObj.POBJ_IMAGE:
            break;
        // These numeric pen types are handled by the current object's drawSelectobj, falling back
        // to selection when it declines.
        case 1101:
        case 1102:
        case 1103:
        case 1104:
        case 1105:
        case 1106:
        case 1107:
        case 1109:
        case 1110:
        case 1111:
            drawselectobj(x, y, action);
            break;
        case Name_Map.DrawMulSelect:
        	drawSelecedtList(x, y, action);
            break;
        }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Needs a current document with a current page; neither is checked.
     */
    public void setBackground(int bgnum) {
		m_pCurrDoc.getCurrentPage().bgselect = new backgroud(bgnum);
    }
    
    public static Bitmap getCurPageImgOnlyOne() {
    	return m_pCurrPageImgOnlyOne;
    }
    
	/**
	 * When the document turns free navigation off, its ID is forgotten so the prompt shows again
	 * the next time navigation is enabled.
	 */
	public boolean canAttendeeNavigate() {
		if(m_pCurrDoc == null)
			return false;
		if(m_pCurrDoc.m_bAttendeeNavigate == false) {
			m_PromptedFreeNavigateDocIDSet.remove(m_pCurrDoc.getNetClassID().toString());
		}
		return m_pCurrDoc.m_bAttendeeNavigate;
	}
	private Set<String> m_PromptedFreeNavigateDocIDSet = null;
	/**
	 * getAttendeeNavigateNeedPrompt returns true until this is called for the current document ID.
	 */
	public void setAttendeeNavigatePrompted() {
		if(m_pCurrDoc == null)
			return;
		m_PromptedFreeNavigateDocIDSet.add(m_pCurrDoc.getNetClassID().toString());
	}
	public boolean getAttendeeNavigateNeedPrompt() {
		if(m_pCurrDoc == null)
			return false;
		return m_PromptedFreeNavigateDocIDSet.contains(m_pCurrDoc.getNetClassID().toString()) == false;
	}
	
	/**
	 * 当前页是否是加载中状态
	 * */
	public boolean isLoading() {
		// Only documents load images; a failed page is reported as failed, not loading, so callers
		// can show an error instead of a spinner.
		if(m_pCurrDoc != null && m_pCurrDoc.isDoc() == true) {
			if(isCurrentPageFailed() == true) {
				return false;
			}
			
			return m_pCurrPageImgOnlyOne == null;
		}			
		return false;
	}
	/**
	 * A document with no current page object counts as existing; only a page whose image is absent
	 * returns false.
	 */
	public boolean isCurrentPageExists() {
		if(m_pCurrDoc == null)
			return false;
		WPageObj pCurrPageObj = m_pCurrDoc.getCurrentPage();
		if(pCurrPageObj == null)
			return true;
		if(pCurrPageObj.isImageExists(m_pCurrDoc, iMeetingApp.getInstance().isUndReaderMode())) {
			return true;
		}
		return false;
	}
	/**
	 * Whiteboards never fail; a document with no current page object counts as failed.
	 */
	public boolean isCurrentPageFailed() {
		if(m_pCurrDoc == null || m_pCurrDoc.isDoc() == false)
			return false;
		WPageObj pCurrPageObj = m_pCurrDoc.getCurrentPage();
		if(pCurrPageObj == null)
			return true;
		if(pCurrPageObj.isImageFailed(m_pCurrDoc, iMeetingApp.getInstance().isUndReaderMode())) {
			return true;
		}
		return false;
	}
	/**
	 * Minimum needed before touch is handled at all: a document with a current page.
	 */
	public boolean canDoTouchAction() {
		if(m_pCurrDoc == null || m_pCurrDoc.getCurrentPage() == null)
			return false;
		return true;
	}
	/**
	 * Stricter gate for brush and clean modes: the page image must also exist and not have failed.
	 */
	public boolean canDoTouchAction2() {
		if(m_pCurrDoc == null || m_pCurrDoc.getCurrentPage() == null)
			return false;
		if(isCurrentPageFailed())
			return false;
		if(isCurrentPageExists() == false)
			return false;
		return true;
	}
	/**
	 * Attaches a document without any of setActiveView's resets, notifications or image loading.
	 */
	public void setFakeView(RemoteDocument doc){
		this.m_pCurrDoc = doc;
	}

    /**
     * @param doc
     * 将文档模型的view设置为当前窗口，更新视图为该模型的当前页
     */
	@Override
    public void setActiveView(RemoteDocument doc) {
		// Re-activating the same document is a no-op, so its pan, zoom and selection survive.
		if(m_pCurrDoc == doc) {
			return;
		}
		if(doc != null) {
			doc.recycle();
		}
		
		m_pCurrDoc = doc;
		if(m_pCurrDoc != null) {
			// A new document starts unzoomed and unselected, and the touch that may still be in
			// progress is marked for dealAbnormalOperation to drop.
			m_MoveCtrol.init();
			clearSelectObj();
			m_bAbnormalTouch = true;
			doc.setView(this);
			// m_PPTView must be set before a document is activated; it is used here without a null
			// check.
			if(isUseWebView() == true)
				m_PPTView.setVisibility(View.VISIBLE);
			else
				m_PPTView.setVisibility(View.INVISIBLE);
			if(doc.isDoc()) {
				// Document pages reload the background image when the page changed or none is
				// held; whiteboards hold none, so scaling falls back to the whiteboard size.
				if(doc.getCurrentPage() != m_pCurrPageObj || m_pCurrPageImgOnlyOne == null) {
					m_pCurrPageObj = doc.getCurrentPage();
					
					if(m_pCurrPageImgOnlyOne != null) {
						m_pCurrPageImgOnlyOne.recycle();
						m_pCurrPageImgOnlyOne = null;
		    		}					
					if(m_pCurrPageObj != null) {
						m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(doc);
					}
				}
			} else
			{
				m_pCurrPageObj = doc.getCurrentPage();
				m_pCurrPageImgOnlyOne = null;
			}
		} else{
			m_PPTView.setVisibility(View.INVISIBLE);
		}
		
		if (doc != null) {
			DocComm.getInstance().docPageToTop2(doc.getNetClassID().toString());
		}
		
		{
		    	// Observers receive the new document, or null when the view was cleared, followed
		    	// by a broadcast that the document view switched.
		    	VPObservable.VPEvent objEvent = new VPObservable.VPEvent();
		    	objEvent.strEventName = "onDocSyncPageInfo";
		    	objEvent.objUserObj = doc;
		    	DocManger.getInstance().notifyVPObservable(objEvent);
		}
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_DOCVIEW_SWITCH, 0, 0L, null);
    }
    
    /**
     * @param doc
     * @return
     * 判断当前view是不是指定文档模型的窗口
     */
	@Override
    public boolean isActiveView(RemoteDocument doc) {
		return m_pCurrDoc == doc;
    }
    /**
     * @return
     * 获取文档模型的视图内容
     */
	@Override
    public View getView(RemoteDocument doc) {
    	return this;
    }

	@Override
	public View getDrawWnd(RemoteDocument doc) {
		return this;
	}

    /**
     * @param doc
     * @param iPage
     * @return
     * 视图跳转到指定页面
     */
	@Override
    public boolean onViewPage(RemoteDocument doc, int iPage, boolean bSendPenObjs, boolean bShowAnimEffect, int iOldPage, boolean bReSyncPage) {
		// An out-of-range page returns false before any state changes.
		WPageObj tabCurPageObj = doc.getPage(iPage);
		if(tabCurPageObj == null)
			return false;
		DocComm.getInstance().docPageToTop(tabCurPageObj.wBackImg.m_wgFileID.toString());
		// A real page change drops the selection, since selected objects belong to the old page.
		if(iOldPage != iPage) {
			clearSelectObj();
		}
		// When annotations are to be sent, the document is synced from the network first if it is
		// not yet, then the meeting manager syncs the view's annotations.
		if(bSendPenObjs == true) {
			if(doc.isSyncWithNet() == false) {
				doc.syncFromNet();
			}
        	MeetingMgr.getInstance().syncDataViewFromNet(doc);//切页要同步网络标注
        }

		VPObservable.VPEvent objEvent = new VPObservable.VPEvent();
    	objEvent.strEventName = "onDocSyncPageInfo";
    	objEvent.objUserObj = doc;
    	objEvent.nValue1 = iPage;
    	objEvent.strValue1 = tabCurPageObj.wBackImg.m_wgFileID.toString();
    	objEvent.bValue1 = bSendPenObjs;
    	DocManger.getInstance().notifyVPObservable(objEvent);
		// Every page jump resets pan and zoom to the fitted scale.
		invalidateWithResetScale();
    	return true;
    }
    
	@Override
    public boolean onAddPage(RemoteDocument doc) {
    	return false;
    }
	@Override
    public void onDeletePenObj(RemoteDocument doc, WGuid objID) {
    }
    
	/**
	 * Unselects each selected annotation and pushes the change through modifyPenObj with its last
	 * argument true, then empties the selection rectangle and repaints.
	 */
	private void clearSelectObj()
	{
		if(m_pCurrDoc == null || m_pCurrDoc.getCurrentPage() == null) {
			return;
		}
		for(int i = 0; i<m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
    		PenObj obj = m_pCurrDoc.getCurrentPage().SelectedList.get(i);
    		if(obj != null) {
    			obj.setSelect(false);
    			m_pCurrDoc.modifyPenObj(getCurPageNow(), obj, true);
    		}
		}
		m_SelectRect.setEmpty();
		invalidate();
	}

	/**
	 * Network object service comes from the document manager, not from the document.
	 */
	@Override
	public INetObjClient getNetObjService() {
		return DocManger.getInstance().getNetObjClient();
	}

	@Override
	public void onModifyShowRatio(RemoteDocument doc) {
		if(m_pCurrDoc == null)
			return;
	}
	
	/**
	 * For whiteboards any page status repaints; for documents only a status for the page now shown
	 * does.
	 */
	@Override
	public void onPageStatus(RemoteDocument doc, int page) {
		if(m_pCurrDoc != doc)
			return;
		if(doc.m_bWhiteBoard != 0) {
			invalidate();
			return;
		} else {
			if(doc.getPage(page) == null)
				return;
			if(doc.getCurPageNow() == page) {
				invalidate();
			}
		}
	}

	/**
	 * Only changes for the document on screen update the navigation controls.
	 */
	@Override
	public void onModifyAttendeeNavigate(RemoteDocument doc) {
		if(doc == m_pCurrDoc) {
			m_pIMainActivity.getDocViewController().checkDocPageNavigate();
		}
	}
	
	public void onDoubleTouch() {
		
	}
	
	/**
	 * Only fling is overridden; it routes to onVPFling, which picks one- or multi-finger paging.
	 */
	private GestureDetector.SimpleOnGestureListener m_simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return VPDocView.this.onVPFling(e1, e2, velocityX, velocityY);
        }
    };
	
	private GestureDetector m_detector = new GestureDetector(null, m_simpleOnGestureListener);
	
	/**
	 * Largest pointer count seen in move mode since the last fling; other modes reset it to 0.
	 * onVPFling uses it to tell a one-finger fling from a multi-finger one.
	 */
	private Integer m_FingerNumber = 0;//触摸时区分多指滑动还是单指滑动
	
	/**
	 * 绘制当前页背景图，翻页时使用透明度渐变
	 */
	@Override
    public void onDrawPage(RemoteDocument doc, Canvas canvas) {
		// Called by the document to paint the page background. When the page, animation object or
		// animation step differs from the cached one, or no image is held, the current image
		// becomes the fade-out image (recycling the older one), the new image is loaded, and,
		// outside web-view mode, an animator runs the AlphaFadeInOut property over 500 ms.
		if(m_pCurrDoc != doc && doc != null) {
			doc.recycle();
		}
		
		m_pCurrDoc = doc;
		if(doc.isDoc()) {
			if((doc.getCurrentPage() != m_pCurrPageObj)||(doc.getCurrentPageAnim() != m_pCurrPageAnimObj)||((doc.getCurrentPageAnim() != null) &&(doc.getCurrentPageAnim().m_nCurrAnim != m_nCurrPageAnim))
					|| (m_pCurrPageImgOnlyOne == null)) {
				m_pCurrPageObj = doc.getCurrentPage();
				m_pCurrPageAnimObj = doc.getCurrentPageAnim();
				if(doc.getCurrentPageAnim() != null)
					m_nCurrPageAnim = doc.getCurrentPageAnim().m_nCurrAnim;
				if(m_pCurrPageImgOnlyOne != null) {
					if(m_pCurrPageImgFadeOut != null) {
						m_pCurrPageImgFadeOut.recycle();
					}
					m_pCurrPageImgFadeOut = m_pCurrPageImgOnlyOne;
					m_pCurrPageImgOnlyOne = null;
				}
				m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(doc);
				if(m_pAlphaAnimator != null) m_pAlphaAnimator.end();
				m_pAlphaAnimator = null;
				
				// 直接使用图片透明度变化
				if(isUseWebView() == false) {
					// With a single value ObjectAnimator reads the start value from
					// getAlphaFadeInOut, which returns 0, so alpha runs from 0 to 255 and each
					// step calls setAlphaFadeInOut, which repaints.
					m_pAlphaAnimator = ObjectAnimator.ofInt(this, "AlphaFadeInOut", new int[] { 255 });
		            m_pAlphaAnimator.setDuration(500);
		            m_pAlphaAnimator.start();
				}
			}
		}
		
        // The previous page is drawn opaque underneath only while the fade runs; without a
        // fade-out image alpha is forced to 255 so the new page is not left translucent.
        if(m_pCurrPageImgFadeOut != null) {
        	if(m_nAlphaFadeInOut != 255) {
        		canvas.drawBitmap(m_pCurrPageImgFadeOut, 0, 0, m_Paint);//先绘制前一页图片
        	}
        }
        else {
        	m_nAlphaFadeInOut = 255;
        }
        
        if(m_pCurrPageImgOnlyOne != null) {
        	// The new page is drawn inside a layer with the current alpha, so it blends over the
        	// old one; the pre-Lollipop overload also takes explicit save flags.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		canvas.saveLayerAlpha(
            		0, 0, 
            		m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(), 
            		m_nAlphaFadeInOut
                );
        	}
        	else {
        		canvas.saveLayerAlpha(
                		0, 0, 
                		m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(), 
                		m_nAlphaFadeInOut, 4
                    );
        	}
        	canvas.drawBitmap(m_pCurrPageImgOnlyOne, 0, 0, m_Paint);
        	canvas.restore();
        }
        	
		DocViewController pController = s_pDocViewController;
		if( pController != null )
			pController.checkDocView();
	}
	/**
	 * New pan = pan at touch-down + finger movement since touch-down: start −100, down at x = 300,
	 * now x = 350 gives −50 before clamping.
	 */
	private void touchMoveCalculate(float x, float y) {
		x = m_MoveCtrol.m_startx + x - m_MoveCtrol.m_movex;
		y = m_MoveCtrol.m_starty + y - m_MoveCtrol.m_movey;
        touchMove(x, y);
	}
	
	/**
	 * Like touchMoveCalculate but relative to the current pan instead of the pan at touch-down.
	 */
	private void touchMoveCalculate2(float x, float y) {
		x = m_MoveCtrol.m_endx + x - m_MoveCtrol.m_movex;
		y = m_MoveCtrol.m_endy + y - m_MoveCtrol.m_movey;
		touchMove(x, y);
	}

	/**
	 * Each call moves by one 9.9th of the vertical scroll range, so about ten calls cross it: a
	 * range of 990 moves 100 px. Scrolling up adds to the offset, bringing content toward the top
	 * edge.
	 */
	public void doScrollUp() {
		float rangeY = getrangey();
		rangeY = rangeY / 9.9f;
		
		touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy + rangeY);
		invalidate();
	}
	
	public void doScrollDown() {
		float rangeY = getrangey();
		
		rangeY = rangeY / 9.9f;
		touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy - rangeY);
		invalidate();
	}
	
	/**
	 * Clamps the pan into [−range, 0] on each axis: with range 820, x = −900 gives −820 and x = 15
	 * gives 0. A page smaller than the view has range 0, so its pan stays 0 and m_pOffsetPoint
	 * centres it instead.
	 */
	public void touchMove(float x, float y) {
		float max_rangeX = getrangex();
        float max_rangeY = getrangey();
        if(max_rangeX<0) max_rangeX  = 0;
        if(max_rangeY<0) max_rangeY  = 0;
        
        if(m_pCurrDoc == null) return;
        
        if (x < 0 && x > -1 * max_rangeX) m_MoveCtrol.m_endx = x;
        else if (x > 0 || x == 0) m_MoveCtrol.m_endx = 0;
        else m_MoveCtrol.m_endx = -1 * max_rangeX;

        if (y < 0 && y > -1 * max_rangeY) m_MoveCtrol.m_endy = y;
        else if (y > 0 || y == 0) m_MoveCtrol.m_endy = 0;
        else m_MoveCtrol.m_endy = -1 * max_rangeY;
	}
	
	/**
	 * Horizontal scroll range = scaled page width − view width: a 950 px page at scale 2 in a 1080
	 * px view gives 820. Negative values are clamped by touchMove.
	 */
	private float getrangex(){
		if(m_pCurrPageImgOnlyOne !=null){
			return m_pCurrPageImgOnlyOne.getWidth()*m_MoveCtrol.getPageFitScale()-getWidth();
		}
		else{
			return WhiteBoardWidth*m_MoveCtrol.getPageFitScale()-getWidth();
		}
		
	}
	
	private float getrangey(){
		if(m_pCurrPageImgOnlyOne !=null){
			return m_pCurrPageImgOnlyOne.getHeight()*m_MoveCtrol.getPageFitScale()-getHeight();
		}
		else{
			return WhiteBoardHeight*m_MoveCtrol.getPageFitScale()-getHeight();
		}
		
	}
	private long s_nLastOutOfMemoryErrorTipTime = 0;

	/**
	 * Converts a position given relative to a percentage ratio into local pixels: fxpos 50 at
	 * ratio 200 and local scale 1.5 gives 50 × 100 / 200 × 1.5 = 37.5. x is passed as computed, y
	 * is negated, and touchMove clamps both.
	 */
	public void netSetPos(float fxpos, float fypos, int iCurProportion) {
		if(m_pCurrDoc == null) return;
			
		float dragx = 0;
		float dragy = 0;
		dragx = (fxpos*100/iCurProportion)*(m_MoveCtrol.getPageFitScale());
		dragy = (fypos*100/iCurProportion)*(m_MoveCtrol.getPageFitScale());
		touchMove(dragx, -dragy);
		invalidate();
	}

	/**
	 * Calls setWorkMode only on a change because setWorkMode toggles back to move when given the
	 * mode already set.
	 */
	public void setDifWorkMode(int nNewWorkMode, boolean bModifyPureWorkMode) {
		if(m_nWorkMode != nNewWorkMode) {
			setWorkMode(nNewWorkMode);
		}
		if(bModifyPureWorkMode) {
			m_nPureWorkMode = m_nWorkMode;
		}
	}
	public void setDifWorkMode(int nNewWorkMode) {
		setDifWorkMode(nNewWorkMode, true);
	}
	public int getWorkMode(){
		return this.m_nWorkMode;
	}
	
	/**
	 * 根据文档id进行窗口定位
	 * @param strDocID 文档id
	 */
	public void setViewPosByDocID(String strDocID, int fxpos, int fypos, int iCurProportion) {
		// Ignores positions meant for another document.
		if(m_pCurrDoc == null) return;
		if(m_pCurrDoc.getNetClassID().toString().equals(strDocID) == false) return;
		this.netSetPos(fxpos, fypos, iCurProportion);
	}
	
	/**
	 * Repaints without re-navigating the web view, for pan and zoom frames; the flag goes back to
	 * true straight after, since invalidate only queues the draw.
	 */
	public void invalidateByNoGotoStep() {
		m_bGotoStepWhenInvalidate = false;
		invalidate();
		m_bGotoStepWhenInvalidate = true;
	}
	/**
	 * Besides queueing a draw, refreshes the shared canvas matrix from MoveControl (which also
	 * clamps the pan), steps the web view when allowed, and realigns the web view to the scaled
	 * page.
	 */
	@Override
	public void invalidate() {
		if(s_MemCanvas != null) {
			s_MemCanvas.setMatrix(m_MoveCtrol.getMatrix());
		}
		if(m_bGotoStepWhenInvalidate) {
			gotoCurrStep();
		}
		
		adjustPPTView();
		
		super.invalidate();
		
		DocViewController pController = s_pDocViewController;
		if( pController != null )
			pController.checkDocView();
	}
	
	/**
	 * Places the web view over the scaled, panned page by margins on all four sides; a page
	 * narrower than the view is centred, e.g. 600 px wide in a 1080 px view gives 240 px left and
	 * right.
	 */
	private void adjustPPTView() {
		PPTView view_ppt = m_PPTView;
		if(view_ppt == null)
		{
			return;
		}		
		if (view_ppt.getVisibility() == View.VISIBLE) {
			float scale = m_MoveCtrol.getPageFitScale();
			
			// Without a page image there is no size to align to, so the previous margins stay.
			if(m_pCurrPageImgOnlyOne == null)
				return;
			
			Matrix matrix = new Matrix();
			
			matrix.setScale(scale, scale);
			matrix.postTranslate(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy);
			
			RectF rect = new RectF(0, 0, 0, 0);
			RectF rectout = new RectF(0, 0, 0, 0);
			
			rect.left = 0;
			rect.top   = 0;
			rect.right = m_pCurrPageImgOnlyOne.getWidth();
			rect.bottom = m_pCurrPageImgOnlyOne.getHeight();
			matrix.mapRect(rectout, rect);
			
			LayoutParams params = (LayoutParams)(getLayoutParams());
			int width = getWidth();
			int height = getHeight();
			int desWidth = (int) rectout.width();
			int desHeight = (int) rectout.height();
			int left = (int)rectout.left;
			int top = (int)rectout.top;
			int right = (int)(width - rectout.right);
			int bottom = (int)(height - rectout.bottom);
			if (width > desWidth && desWidth > 0) {
				left = (width - desWidth) / 2;
				right = left;
			}
			if (height > desHeight && desHeight > 0) {
				top = (height - desHeight) / 2;
				bottom = top;
			}

			params = (LayoutParams)(view_ppt.getLayoutParams());
			params.leftMargin = left;
			params.topMargin = top;
			params.rightMargin = right;
			params.bottomMargin = bottom;
			view_ppt.setLayoutParams(params);
		}
	}
	
	private Point m_pOffsetPoint = new Point(0, 0);
	
	/**
	 * Marker point in page units tied to one document ID; negative coordinates hide it, and
	 * drawing it for another document hides it for good until setValue runs again.
	 */
	public class ElePos {
		private int iPosX = 0;
		private int iPosY = 0;
		private String DocObjStr = new String();
		
		public void setValue(String strDocID, int x, int y) {
			iPosX = x;
			iPosY = y;
			DocObjStr = strDocID;
		}
		public int getiPosX() {
			return iPosX;
		}
		public int getiPosY() {
			return iPosY;
		}
		void drawPos(Canvas canvas, Paint paint) {
			if(iPosX < 0 || iPosY < 0)
				return;
			if(DocObjStr == null)
				return;
			if(m_pCurrDoc == null)
				return;
			if(m_pCurrDoc.getNetClassID().toString().equals(DocObjStr)) {
				int oldColor = paint.getColor();
				Paint.Style oldStyle = paint.getStyle();
				paint.setColor(Color.rgb(60, 184, 247));
				paint.setStyle(Paint.Style.FILL);
				// The 10 px radius is divided by the scale so the dot keeps its on-screen size at
				// any zoom.
				canvas.drawCircle(iPosX, iPosY, 10 / m_MoveCtrol.getPageFitScale(), paint);
				paint.setStyle(oldStyle);
				paint.setColor(oldColor);
			} else {
				// 定位点不属于当前文档时清除
				iPosX = -1;
				iPosY = -1;
			}
		}
	}
	
	/**
	 * Pan and zoom state. m_startx/y hold the pan at gesture start, m_movex/y the finger (or pinch
	 * midpoint) at gesture start, m_endx/y the current pan in screen pixels, and m_currentScale
	 * the committed scale, where 0 means not yet computed. During a pinch the live scale is
	 * derived from the finger distances.
	 */
	public class MoveControl {
		final float m_Scale=2000.0f;
		final float m_ciel=200.0f;
		float m_startx=0.0f;
		float m_starty=0.0f;
		float m_movex=0.0f;
		float m_movey=0.0f;
		public float m_endx=0.0f;
		public float m_endy=0.0f;
		public float m_pivotx = 0.0f;
		public float m_pivoty = 0.0f;
		float m_Canvas_With = 0.0f;
		float m_Canvas_Heigh = 0.0f;
		float m_TouchPoint_1_x = 0.0f;
		float m_TouchPoint_1_y = 0.0f;
		float m_TouchPoint_2_x = 0.0f;
		float m_TouchPoint_2_y = 0.0f;
		float m_startLenth = 0.0f;
		float m_currentScale = 0.0f;
		float m_scale_pos = 600.0f;
		boolean m_isPinching= false;
		boolean m_isTwoPoint = false;
		boolean m_isTwoPoint_ToOnePoint = false;
		float m_CurLenth = 0.0f;
		boolean m_isChangeShowRatio = false;
		public MoveControl() {
			
		}
		
		/**
		 * Back to the unzoomed, unpanned state; m_currentScale = 0 makes the next getPageFitScale
		 * recompute the fitted scale.
		 */
		public void init() {
			m_startx = 0; 
			m_starty = 0; 
			m_movex = 0; 
			m_movey = 0; 
			m_endx = 0; 
			m_endy = 0; 
			m_TouchPoint_1_x = 0; 
			m_TouchPoint_1_y = 0; 
			m_TouchPoint_2_x = 0; 
			m_TouchPoint_2_y = 0; 
			m_isTwoPoint = false;
	        m_isTwoPoint_ToOnePoint = false;
	        m_scale_pos = 600.0f;
	        m_currentScale = 0.0f;
	        m_isPinching = false;
		}
		/**
		 * Returns the committed scale, computing the fitted minimum the first time. While pinching
		 * it scales by current over starting finger distance, capped by the bitmap and zoom limits
		 * and floored at the fitted scale: scale 1, distance 200 to 300 gives 1.5.
		 */
		public float getPageFitScale() {
			if(m_currentScale == 0) {
				m_currentScale = getPageMinScale();
				return m_currentScale;
			}
			
			if(m_pCurrDoc == null) {
				return m_currentScale;
			}
			if(m_currentScale == 0) {
				m_currentScale = getPageMinScale();
				return m_currentScale;
			}
			float r = m_currentScale;
			if(m_isPinching) {
				r = Math.min(m_currentScale/m_startLenth*m_CurLenth, Math.min(getMinDocScale(), VPDocView.maxScaleValue));
			}
			return Math.max(r, getPageMinScale());
		}
		/**
		 * Fitted scale: view width / page width, or the smaller of width and height ratios when
		 * the document asks to fit the view, capped by getMinDocScale. A 1920 × 1080 view and 950
		 * × 1150 page give 2.02 and 0.94, so 0.94 with fitting and 2.02 without. It also reloads
		 * the page image when the current page changed.
		 */
		private float getPageMinScale() {
			if(m_pCurrDoc == null)
				return 1.0f;
			if(m_pCurrDoc.getCurrentPage() != m_pCurrPageObj || m_pCurrPageImgOnlyOne == null) {
				m_pCurrPageObj = m_pCurrDoc.getCurrentPage();
				
				if(m_pCurrPageImgOnlyOne != null) {
					m_pCurrPageImgOnlyOne.recycle();
	    		}
				
				if(m_pCurrPageObj == null) {
					m_pCurrPageImgOnlyOne = null;
					return 1.0f;
				} else {					
					m_pCurrPageImgOnlyOne = null;
					if(m_pCurrDoc.isDoc()) {						
						m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(m_pCurrDoc);
					}
				}
			}
			
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float pageWidth = WhiteBoardWidth;
			float pageHeight = WhiteBoardHeight;
			if(m_pCurrPageImgOnlyOne != null) {
				pageWidth = (float)(m_pCurrPageImgOnlyOne.getWidth());				
				pageHeight = (float)(m_pCurrPageImgOnlyOne.getHeight());				
			}
			float scaleX = viewWidth / pageWidth;
			float scaleY = viewHeight / pageHeight;
			float fitScale = scaleX;
			if(m_pCurrDoc.needFitView() == true) {
				fitScale = Math.min(scaleX, scaleY);
			}
			return Math.min(getMinDocScale(), fitScale);
		}
		
		/**
		 * For document pages the scale may not exceed what the off-screen bitmap can hold: a 2981
		 * × 3608 bitmap and a 1500 × 2000 page allow min(1.99, 1.80) = 1.80.
		 */
		private float getMinDocScale() {
			float max = VPDocView.maxScaleValue;
			// 文档页缩放不能超过缓存位图的大小
			if (m_pCurrDoc != null && m_pCurrDoc.m_bWhiteBoard == 0 && m_pCurrPageImgOnlyOne != null && s_MemBitmap_Width != 0 && s_MemBitmap_Height != 0) {
				if(m_pCurrPageImgOnlyOne.getWidth() != 0 && m_pCurrPageImgOnlyOne.getHeight() != 0) {
					float max2 = s_MemBitmap_Width*1.0f / m_pCurrPageImgOnlyOne.getWidth();
					float max3 = s_MemBitmap_Height*1.0f / m_pCurrPageImgOnlyOne.getHeight();
					max2 = Math.min(max2, max3);
					max = Math.min(max, max2);
				}
			}
			return max;
		}
		
	    /**
	     * Scale first, then translate by the clamped pan, so a page point p lands at p × scale +
	     * pan. When m_isChangeShowRatio is set the scale is reported once as a percentage, 1.25
	     * becoming 125.
	     */
	    public  Matrix getMatrix() {
	    	float scale = getPageFitScale();
			touchMove(m_endx, m_endy);
			if(m_pCurrDoc != null && m_isChangeShowRatio) {
				m_isChangeShowRatio = false;
				m_pCurrDoc.setShowRatioEx((int)(scale * 100), PrivilegeMgr.getInstance().hasPrivilegeToSync());
			}
		
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			m.postTranslate(m_endx, m_endy);
			return m;
	    }
	    public boolean setScale(int value){
	        return false;
	    }
	    
	    /**
	     * Starts a pinch: records both fingers, their midpoint and their distance, which becomes
	     * the denominator of the live scale.
	     */
	    public void twoPointTouchDown(MotionEvent event) {
	    	if(event.getPointerCount() != 2) {
	    		return;
	    	}
	    	m_isTwoPoint=false;

			m_isPinching = true;
	    	
	    	m_TouchPoint_1_x = event.getX(0);
	    	m_TouchPoint_1_y = event.getY(0);
	    	m_TouchPoint_2_x = event.getX(1);
	    	m_TouchPoint_2_y = event.getY(1);
	    	
	    	m_pivotx=(m_TouchPoint_1_x+m_TouchPoint_2_x)/2;
	    	m_pivoty=(m_TouchPoint_1_y+m_TouchPoint_2_y)/2;
	    	
	    	float ax = m_TouchPoint_1_x - m_TouchPoint_2_x;
	    	float ay = m_TouchPoint_1_y - m_TouchPoint_2_y;
	    	m_startLenth = (float) Math.sqrt(ax * ax + ay * ay);
	    	m_CurLenth = m_startLenth;
	    }

	    /**
	     * Keeps the page point that was under the starting midpoint under the current midpoint:
	     * start pan −100, start midpoint 400, committed scale 1, live scale 2 and midpoint still
	     * 400 give pan 400 − 500 × 2 = −600, so page x 500 sits at −600 + 1000 = 400.
	     */
	    public void twoPointTouchMove(MotionEvent event) {
	    	if(event.getPointerCount() != 2) {
	    		return;
	    	}
	    	m_TouchPoint_1_x = event.getX(0);
            m_TouchPoint_1_y = event.getY(0);
            m_TouchPoint_2_x = event.getX(1);
            m_TouchPoint_2_y = event.getY(1);
            
            float ax = m_TouchPoint_1_x - m_TouchPoint_2_x;
            float ay = m_TouchPoint_1_y - m_TouchPoint_2_y;
            m_CurLenth = (float) Math.sqrt(ax * ax + ay * ay);
            
            float scale = this.getPageFitScale();
            
            float x = event.getX(0) / 2 + event.getX(1) / 2;
            float y = event.getY(0) / 2 + event.getY(1) / 2;
            VPDocView.this.getWidth();
            VPDocView.this.getHeight();
            
            float dsxs = m_currentScale;
            m_endx = x - (m_movex - m_startx) / dsxs * scale;
            m_endy = y - (m_movey - m_starty) / dsxs * scale;
	    }
	    
	    /**
	     * The live scale must be read while m_isPinching is still true, or the committed scale
	     * would lose the pinch ratio. The flags make the next single-finger event rebase its pan
	     * anchor instead of jumping.
	     */
	    public void twoPointTouchUp(MotionEvent event) {
	    	if(event.getPointerCount() != 2) {
	    		return;
	    	}
	    	
	    	twoPointTouchMove(event);
	    	
	    	m_isTwoPoint=true;
	        m_isTwoPoint_ToOnePoint=true;
	        m_currentScale = getPageFitScale();
			m_isPinching = false;
	    }
	}
	
	/**
	 * Converts a circular angle to the parametric angle of an ellipse with axes a and b: within
	 * each 90° quadrant tan(result) = a/b × tan(angle), with axes swapped in odd quadrants. For a
	 * = 200, b = 100: 45° gives atan(2) ≈ 63.4°, and 135° gives 90 + atan(0.5) ≈ 116.6°.
	 */
	public double toEllipseAngle(float a, float b, double fAngle) {
		int fPart = (int)(fAngle / 90);
		double fRemain = (fAngle % 90);
		if(Math.abs(fAngle) % 180 > 90) {
			float a2 = a;
			a = b;
			b = a2;
		}
		double tanLappa = Math.atan((double)(a) / (double)(b) * Math.tan(fRemain * Math.PI / 180.0)) * 180.0 / Math.PI;
		double fReturn = tanLappa + fPart * 90;
		return fReturn;
	}
	
	/**
	 * Dash and weight are picked up by the next setPaint and cleared by resetPaint while
	 * m_ResetPaint is 0.
	 */
	void setPaintDash() {
		m_isDash = true;
	}

	void setPaintWeight(int newWeight) {
		m_PaintWeight = newWeight;
	}
	
	/**
	 * m_ResetPaint 0: style applied to each entity and cleared after it; 1: applied to the next
	 * entity, then the state moves to 2; 2: neither this nor resetPaint touch the paint until
	 * resetPaintOn(0), so the last style stays.
	 */
	void setPaint() {
		if (m_ResetPaint == 1 || m_ResetPaint == 0) {
			m_Paint.setStrokeWidth(this.m_PaintWeight);
			if (m_isDash) {
				DashPathEffect effect1 = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
				m_Paint.setPathEffect(effect1);
			}
			if (m_ResetPaint == 1) {
				m_ResetPaint = 2;
			}
		}
	}

	void resetPaint() {
		if (m_ResetPaint == 0) {
			m_PaintWeight = 1;
			m_Paint.setPathEffect(null);
			m_isDash = false;
			mPath.reset();
		}
	}

	void resetPaintOn(int Value) {
		m_ResetPaint = Value;
		if (m_ResetPaint == 0) {
			m_PaintWeight = 1;
			m_Paint.setPathEffect(null);
			m_isDash = false;
			mPath.reset();
		}
	}
	
	public void clearPath() {
		mPath.reset();
	}
	
	/**
	 * Swaps sides so left ≤ right and top ≤ bottom, as addArc and addOval expect.
	 */
	public void correctionRect(RectF rect) {
		float tmp;
		if (rect.left > rect.right) {
			tmp = rect.left;
			rect.left = rect.right;
			rect.right = tmp;
		}
		if (rect.top > rect.bottom) {
			tmp = rect.top;
			rect.top = rect.bottom;
			rect.bottom = tmp;
		}
	}
	
	/**
	 * Adds an arc to the pending hatch outline instead of drawing it; drawHatch fills and clears
	 * it.
	 */
	public void drawHatchPolyArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
		RectF rect = new RectF(left, top, right, bottom);
		correctionRect(rect);
		float width = Math.abs(right-left);
		float height = Math.abs(bottom - top);
		float arcStart = (float)toEllipseAngle(width, height, startAngle); 
		float arcSweep = (float)toEllipseAngle(width, height, sweepAngle + startAngle) - arcStart; 

		mPath.addArc(rect, arcStart, arcSweep);
		
		m_Hatch_Arc = true;
	}

	/**
	 * Builds one connected contour: the first segment moves to its start, a segment not starting
	 * at the last end point is joined by a line rather than a move, and zero-length segments add
	 * nothing. The last point lives in the DocUtil globals.
	 */
	public void drawHatchPolyline(float startx, float starty, float endx, float endy) {
		if(m_pCurrDoc != null&&m_pCurrDoc.getCurrentPage() == null)
			return;
		if (!m_isPolyLine) {
			mPath.moveTo(startx, starty);
			DocUtil.HatchPolyx = startx;
			DocUtil.HatchPolyy = starty;
			m_isPolyLine = true;
		}
		if (DocUtil.HatchPolyx != startx || DocUtil.HatchPolyy != starty) {
			mPath.lineTo(startx, starty);
		}
		if(endx != startx || endy != starty) {
			mPath.lineTo(endx, endy);
		}
		DocUtil.HatchPolyx = endx;
		DocUtil.HatchPolyy = endy;
	}

	/**
	 * Fills the pending hatch outline in black on the shared canvas and resets the polyline and
	 * arc state; the path is cleared even when nothing was pending.
	 */
	public void drawHatch() {
		
		if(m_pCurrDoc != null&&m_pCurrDoc.getCurrentPage() == null)
			return;
		
		if (m_isPolyLine || true == m_Hatch_Arc) {
			Paint p = new Paint();
			p.setAntiAlias(true);         //设置抗锯齿 
	        p.setDither(true);            //设置防抖动 
	        p.setStrokeWidth(1);
	        p.setColor(0xFF000000);
			p.setStyle(Paint.Style.FILL);
			s_MemCanvas.drawPath(mPath, p);
			DocUtil.HatchPolyx = 0;
			DocUtil.HatchPolyy = 0;
			m_isPolyLine = false;
			m_Hatch_Arc = false;
		}
		mPath.reset();
	}
	
	/**
	 * Like every drawEnt* method this resets mPath first, so calling it between drawHatchPoly*
	 * calls and drawHatch discards the hatch outline built so far.
	 */
	public void drawPolyArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
		mPath.reset();
		RectF rect = new RectF(left, top, right, bottom);
		correctionRect(rect);
		float width = Math.abs(right - left);
		float height = Math.abs(bottom - top);
		float arcStart = (float)toEllipseAngle(width, height, startAngle); 
		float arcSweep = (float)toEllipseAngle(width, height, sweepAngle + startAngle) - arcStart; 
		mPath.addArc(rect, arcStart, arcSweep);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}
	
	public void drawEntLine(float x1, float y1, float x2, float y2) {
		mPath.reset();
		mPath.moveTo(x1, y1);
		mPath.lineTo(x2, y2);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}
	
	/**
	 * r1 and r2 are the width and height of the bounding box from (x, y), not radii: (10, 20, 30,
	 * 40) draws the oval in (10, 20)–(40, 60).
	 */
	public void drawEntCircle(float x, float y, float r1, float r2) {
		mPath.reset();
		RectF rect = new RectF(x, y, r1 + x, r2 + y);
		mPath.addOval(rect, Path.Direction.CW);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}
	
	public void drawEntEllipse(float x1, float y1, float x2, float y2) {
		mPath.reset();
		RectF rect = new RectF(x1, y1, x2, y2);
		correctionRect(rect);
		mPath.addOval(rect, Path.Direction.CW);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}

	public void drawEntArc(float x1, float y1, float x2, float y2, float startAngle, float sweepAngle) {
		mPath.reset();
		RectF rect = new RectF(x1, y1, x2, y2);
		correctionRect(rect);
		float width = Math.abs(x2-x1);
		float height = Math.abs(y2 - y1);
		float arcStart = (float)toEllipseAngle(width, height, startAngle); 
		float arcSweep = (float)toEllipseAngle(width, height, sweepAngle + startAngle) - arcStart; 
		setPaint();
		s_MemCanvas.drawArc(rect, arcStart, arcSweep, false,  m_Paint);
		resetPaint();
	}

	/**
	 * Positions text by its height band: below 10 uses size 10; 12 moves y down 9.6; 20 shifts x
	 * by −3 and y by 18. Heights of exactly 10, 15 or 29, and any of 40 or more, fall to the last
	 * branch. Multi-line text shifts both axes by 0.6 × height.
	 */
	public void drawMText(String text, int iAlign, float x, float y, int txtHeight, boolean bMText) {
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		Typeface tf = Typeface.create("sns", Typeface.BOLD);
		paint.setTypeface(tf);
		paint.setTextAlign(Paint.Align.LEFT);//设置文本的对齐方式
		paint.setARGB(255, 0, 0, 0);
		
		if(bMText == false) {
			if(txtHeight < 10) {
				x -= (float)(0.2*txtHeight);	
				y += txtHeight;
				paint.setTextSize(10);
			}
			else if(txtHeight < 15 && txtHeight > 10) {
				y += (float)(0.8*txtHeight);
				paint.setTextSize(txtHeight);
			}
			else if(txtHeight < 29 && txtHeight > 15) {
				x -= (float)(0.15*txtHeight);
				y += (float)(0.9*txtHeight);
				paint.setTextSize(txtHeight);
			}
			else if(txtHeight < 40 && txtHeight > 29) {
				x += (float)(0.05*txtHeight);
				y += (float)(0.9*txtHeight);
				paint.setTextSize(txtHeight);
			}
			else {
				x += (float)(0.03*txtHeight);
				y += (float)(0.75*txtHeight);
				paint.setTextSize(txtHeight);
			}
		}
		else {
			float offset = (float)(0.6*txtHeight);
			x += offset;
			y += offset;
			paint.setTextSize(txtHeight);
		}
		s_MemCanvas.drawText(text, x, y, paint);
	}

	public void finishdxf() {
		if(m_pCurrDoc != null&&m_pCurrDoc.getCurrentPage().Currentobj == null)
			return;
	}
	
	
	/**
	 * Builds a copy of the current object's paint with the global DocUtil style and gives it back
	 * to the object. With newobj false only a selected object is changed and the view repaints.
	 * Needs a current document and page.
	 */
	public void changePaint(boolean newobj) {
		 if(newobj){
			if(m_pCurrDoc.getCurrentPage().Currentobj == null)
				return;
		}else {
			
			if(m_pCurrDoc.getCurrentPage().Currentobj == null)
				return;
			
			if (!m_pCurrDoc.getCurrentPage().Currentobj.getSelect()) {
				return;
			}
		}
		//1，文字的属性：大小，字体，颜色，样式，效果
		//2，线的属性：线宽，线型，画笔颜色
		Paint tmppaint = new Paint(m_pCurrDoc.getCurrentPage().Currentobj.getPaint());
		
		if(m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_ITEXT) {
			tmppaint.setTextSize(DocUtil.Text_Size);
			tmppaint.setTypeface(DocUtil.Text_Typeface);
			tmppaint.setColor(DocUtil.Text_Color);
			
        	// Text_Shape holds flags by decimal digit: units for italic, tens for bold;
        	// Text_Effect units for underline, tens for strike-through. Text_Shape 11 gives bold
        	// italic, Text_Effect 10 strike-through only.
        	int tmp = DocUtil.Text_Shape;
        	if (tmp%10 == 1) {//斜体
        		tmppaint.setTextSkewX(-0.5F);
        	}else {
        		tmppaint.setTextSkewX(0);
        	}
        	
        	//是否加粗
        	tmp = DocUtil.Text_Shape%100/10;
        	if (tmp == 1) {
        		tmppaint.setFakeBoldText(true);
        	}else {
        		tmppaint.setFakeBoldText(false);
        	}
        	
        	//是否设置下划线
        	tmp = DocUtil.Text_Effect%10;
        	if (tmp == 1) {
        		tmppaint.setUnderlineText(true);
        	}else {
        		tmppaint.setUnderlineText(false);
        	}
        	
        	//是否删除线
        	tmp = DocUtil.Text_Effect%100/10;
        	if (tmp == 1) {
        		tmppaint.setStrikeThruText(true);
        	}else {
        		tmppaint.setStrikeThruText(false);
        	}
		}else {
			tmppaint.setStrokeWidth(DocUtil.PaintSize);
			if(!DocUtil.issolid)
				tmppaint.setPathEffect(DocUtil.effects);
			
			tmppaint.setTextSize(DocUtil.Text_Size);
			tmppaint.setColor(DocUtil.PaintColor);
		}
		
		m_pCurrDoc.getCurrentPage().Currentobj.SetPaint(tmppaint);

		// The brush preview on the foreground view uses the same paint so the preview matches the
		// committed stroke.
		if(m_pDocForegroundView != null) {
			if(m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_BRUSH)
				m_pDocForegroundView.updatePaint(tmppaint);
		}
		
        if(!newobj){
			invalidate();
		}
	}
	
	private void correctRect(RectF rect) {
		float tmp;
		if(rect.left > rect.right){
			  tmp =  rect.left;
			  rect.left =  rect.right;
			  rect.right =  tmp;
			 }
		if(rect.top > rect.bottom){
			  tmp =  rect.top;
			  rect.top =  rect.bottom;
			  rect.bottom =  tmp;
			 }
	}

	/**
	 * Removes every annotation and selection from the current page, paints its own canvas white
	 * and repaints.
	 */
	public void clearCanvas() {
		m_pCurrDoc.getCurrentPage().mAnnotationList.clear();
	    m_pCurrDoc.getCurrentPage().SelectedList.clear();
	    m_pCurrDoc.getCurrentPage().mCanvas.drawColor(Color.WHITE);
		m_pCurrDoc.getCurrentPage().isDrawCur = false;
		m_pCurrDoc.getCurrentPage().Currentobj = null;
		invalidate();
	}
	
	/**
	 * Types above 1010 are selection modes. DrawSelect starts a new rectangle at the touch.
	 * DrawMulSelect keeps the selection for dragging when the touch is inside it or on the delete
	 * handle, and otherwise unselects all and restarts as DrawSelect. Other types create the
	 * object, style it and append it to the page's annotation list.
	 */
	public void drawNewObj(float x, float y, int wPenObjType) {
		if( wPenObjType > 1010)
		{ //对象选择模式
			if( wPenObjType == Name_Map.DrawSelect)//在选择控件上按下
			{
				m_SelectRect.left = x;
				m_SelectRect.top = y;
				m_SelectRect.right = x;
				m_SelectRect.bottom = y;
				m_delBtn.setbPressed(false);
			}
			else if(wPenObjType == Name_Map.DrawMulSelect)//选择对象
			{
				if(m_delBtn.isInRegion(x, y)){
					return;
				}
				RectF tmp = new RectF(m_SelectRect);
				correctRect(tmp);
				if(!tmp.contains(x, y)){
					for(int i = 0; i<m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
			    		m_pCurrDoc.getCurrentPage().SelectedList.get(i).setSelect(false);
			    	}
			    	m_pCurrDoc.getCurrentPage().SelectedList.clear();
					DocUtil.m_wPenObjType = Name_Map.DrawSelect;//默认状态
					m_SelectRect.left = x;
					m_SelectRect.top = y;
					m_SelectRect.right = x;
					m_SelectRect.bottom = y;
					invalidate();
				}
			}
			return;
		}
		
		//直接绘图
		if( m_pCurrDoc.getCurrentPage().Currentobj != null)
		{
			m_pCurrDoc.getCurrentPage().Currentobj.setSelect(false);
		}
		m_pCurrDoc.getCurrentPage().isDrawCur = true;

		switch( wPenObjType ) {
		case PenObj.POBJ_IMAGE:
			m_pCurrDoc.getCurrentPage().Currentobj = new ImgObj();
			m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x,y,MotionEvent.ACTION_DOWN);
			DocUtil.m_wPenObjType = PenObj.Mode_value + PenObj.POBJ_IMAGE;
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_BRUSH:
			m_pCurrDoc.getCurrentPage().Currentobj = new BrushObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_CIRCLE:
			m_pCurrDoc.getCurrentPage().Currentobj = new CircleObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_CROSS:
			m_pCurrDoc.getCurrentPage().Currentobj = new CrossObject();
			changePaint(true);			
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_LINE:
			m_pCurrDoc.getCurrentPage().Currentobj = new LineObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_RECT:
			m_pCurrDoc.getCurrentPage().Currentobj = new RectObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			invalidate();
			break;
		case PenObj.POBJ_ARROW:
			m_pCurrDoc.getCurrentPage().Currentobj = new ArrowObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_TICK:
			m_pCurrDoc.getCurrentPage().Currentobj = new TickObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_DXF_RECT:
			m_pCurrDoc.getCurrentPage().Currentobj = new DxfRectObject(DocUtil.PathName);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		default:
			break;
		}
		invalidate();
	}
	
	/**
	 * Feeds the point to the object being drawn; ACTION_UP ends drawing of it.
	 */
	public void showobj(float x, float y, int action) {
		m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x, y, action);
        if (action == MotionEvent.ACTION_UP) {
        	m_pCurrDoc.getCurrentPage().isDrawCur = false;
        }
		invalidate();
	}
	
	/**
	 * ACTION_DOWN empties the selection, ACTION_MOVE stretches the rectangle, ACTION_UP tests
	 * every annotation against the normalised rectangle; any hit switches the pen type to
	 * DrawMulSelect, no hit clears the selection.
	 */
	public void selectobj(float x, float y, int action) {
        if (action == MotionEvent.ACTION_DOWN) {
        	m_pCurrDoc.getCurrentPage().SelectedList.clear();
        }
        if(action == MotionEvent.ACTION_MOVE) {
        	m_SelectRect.right = x;
        	m_SelectRect.bottom = y;
        	invalidate();
        }
        if(action == MotionEvent.ACTION_UP) {
        	m_SelectRect.right = x;
        	m_SelectRect.bottom = y;
        	
        	RectF rect = new RectF(m_SelectRect);
        	correctRect(rect);
        	
        	PenObj pAnno = null;
        	
        	for(int i = 0; i<m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++){
	        	pAnno = m_pCurrDoc.getCurrentPage().mAnnotationList.get(i);
        		if(pAnno != null){
	        		pAnno.setSelect(false);
	        		boolean selectCtrl = pAnno.isInRegion(rect, false);
	        		if( selectCtrl ) {
	        			pAnno.setSelect(true);
	                	DocUtil.m_wPenObjType = Name_Map.DrawMulSelect;
                        m_pCurrDoc.getCurrentPage().SelectedList.add(pAnno);
		        		DocUtil.m_wPenObjType = Name_Map.DrawMulSelect;
	        		}
        		}
        	}

        	if(DocUtil.m_wPenObjType != Name_Map.DrawMulSelect){
        		clearSelectObj();
        	}
        	
        	// In pick-up mode every annotation is pushed through modifyPenObj, selected or not.
        	if(m_nWorkMode == WorkMode_PickUp) {
        		for(int i = 0; i<m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++){
        			m_pCurrDoc.modifyPenObj(getCurPageNow(), m_pCurrDoc.getCurrentPage().mAnnotationList.get(i), true);
        		}
        	}
        	
        	invalidate();
        }
	}
	
	/**
	 * When the current object does not take the event, drawing ends and the event restarts as a
	 * rubber-band selection at this point.
	 */
	public void drawselectobj(float x, float y, int action) {
        if (!m_pCurrDoc.getCurrentPage().Currentobj.drawSelectobj(x, y, action)) {
        	m_pCurrDoc.getCurrentPage().isDrawCur = false;
        	
        	DocUtil.m_wPenObjType = Name_Map.DrawSelect;
        	
			drawNewObj(x, y, DocUtil.m_wPenObjType);
			selectobj(x, y, action);
        }
		invalidate();
	}
	
	
	/**
	 * ACTION_DOWN only records whether the delete handle was hit. A release on a pressed handle
	 * deletes all selected objects. Otherwise the selection and its rectangle move by the
	 * page-unit delta from the previous event, e.g. last (100, 100) and now (110, 95) give (10,
	 * −5); changes are sent on ACTION_UP.
	 */
	public void drawSelecedtList(float x, float y, int action){
		if(action == MotionEvent.ACTION_DOWN) {
			m_delBtn.setbPressed(x, y);
			return;
		}
		if(action == MotionEvent.ACTION_UP && m_delBtn.isPressed() && m_delBtn.isInRegion(x, y)){
			ArrayList<WGuid> delList = new ArrayList<WGuid>();
			for(int i = 0; i<m_pCurrPageObj.SelectedList.size(); i++) {
				delList.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
			}
			if(delList.size() > 0) {				
				m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delList, true, false);
			}
			DocUtil.m_wPenObjType  =  Name_Map.DrawSelect;
			m_SelectRect.setEmpty();
			invalidate();
			return;
		}
		if(action == MotionEvent.ACTION_UP) {
			m_delBtn.setbPressed(false);
		}		
		
		for(int i = 0; i<m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
			m_pCurrDoc.getCurrentPage().SelectedList.get(i).dragObject(x - m_pLastPoint.x, y - m_pLastPoint.y);
			if(action == MotionEvent.ACTION_UP) {
        		m_pCurrDoc.modifyPenObj(getCurPageNow(), m_pCurrDoc.getCurrentPage().SelectedList.get(i), true);
        		}
		}
		m_SelectRect.offset(x - m_pLastPoint.x, y - m_pLastPoint.y);
		invalidate();
	}

	/**
	 * Page coordinates of the previous event, stored at the end of onTouchEvent and truncated to
	 * whole units.
	 */
	private Point m_pLastPoint = new Point(0, 0);
	private int m_lastDownTime = 0;
	private boolean m_SwitchTab = false;
	
	/**
	 * Order matters: beforeTouchEvent may change the effective mode before the branch is chosen,
	 * the gesture detector only sees move-mode events, and m_pLastPoint is updated last so drag
	 * deltas refer to the previous event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(canDoTouchAction() == false)
			return false;
		if(m_pCurrDoc == null)
			return false;
		
		boolean bMarcoAction = beforeTouchEvent(event);
		float beforezccx = event.getX();
        float beforezccy = event.getY();
        if(this.m_nWorkMode == WorkMode_Move){
        	m_detector.onTouchEvent(event);
        	final int pointerCount = event.getPointerCount();
        	if(m_FingerNumber < pointerCount) {
        		m_FingerNumber = pointerCount;
        	}
        }
        else {
        	m_FingerNumber = 0;
        }
        
        int workMode = this.m_nWorkMode;
        if(this.m_bThumbnailMode == true)
        	workMode = WorkMode_Move;
        
        // Events rejected by beforeTouchEvent are still consumed, so the platform does not pass
        // them to other views.
        if(bMarcoAction == false)
        	return true;
        // One finger pans: down stores the anchor, move and up apply the delta. Right after a
        // pinch the first single-finger event only re-anchors, so the page does not jump to the
        // remaining finger.
        if(workMode == WorkMode_Move && m_BeScaleMove) {
	        if(event.getPointerCount() == 1) {//单指用于移动
	            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		    			this.m_MoveCtrol.m_movex = beforezccx; 
		    			this.m_MoveCtrol.m_movey = beforezccy;
		    			m_MoveCtrol.m_startx = m_MoveCtrol.m_endx; 
		    			m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
		    			break;
		            case MotionEvent.ACTION_UP:
		            	if (!m_MoveCtrol.m_isTwoPoint_ToOnePoint) {
		        	        touchMoveCalculate(beforezccx,beforezccy);
		                }
		        		else{
		        			this.m_MoveCtrol.m_movex = beforezccx; 
		        			this.m_MoveCtrol.m_movey = beforezccy;
		        			m_MoveCtrol.m_startx = m_MoveCtrol.m_endx; 
		        			m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
		        			
		        			m_MoveCtrol.m_isTwoPoint_ToOnePoint=false;
		        		}
		        		this.invalidateByNoGotoStep();
		            	break;
		            case MotionEvent.ACTION_MOVE:
		            	if (!m_MoveCtrol.m_isTwoPoint_ToOnePoint) {
		        	        touchMoveCalculate(beforezccx,beforezccy);
		                }
		        		else{
		        			this.m_MoveCtrol.m_movex = beforezccx; 
		        			this.m_MoveCtrol.m_movey = beforezccy;
		        			m_MoveCtrol.m_startx = m_MoveCtrol.m_endx; 
		        			m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
		        			
		        			m_MoveCtrol.m_isTwoPoint_ToOnePoint=false;
		        		}
		            	this.invalidateByNoGotoStep();
		        		break;
	            }
	        }else if(event.getPointerCount() == 2){//双指用于缩放
	        	float x = event.getX(0) / 2 + event.getX(1) / 2;
	            float y = event.getY(0) / 2 + event.getY(1) / 2;
	            int WithDown = event.getAction() & MotionEvent.ACTION_MASK;
	            switch (WithDown) {
	            	case MotionEvent.ACTION_POINTER_DOWN:
	            		{
	            			this.m_MoveCtrol.m_movex = x; 
	            			this.m_MoveCtrol.m_movey = y;
	            			m_MoveCtrol.m_startx = m_MoveCtrol.m_endx; 
	            			m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
	            		}
        				m_MoveCtrol.twoPointTouchDown(event);
	            		break;
	                case MotionEvent.ACTION_POINTER_UP:
	                	m_MoveCtrol.twoPointTouchUp(event);
	                	this.invalidateByNoGotoStep();
	                	break;
	                case MotionEvent.ACTION_MOVE:
	                	m_MoveCtrol.twoPointTouchMove(event);
	                	this.invalidateByNoGotoStep();
	                	break;
	            }
	        }
        }
        else if(workMode == WorkMode_Brush) {
        	// Brush mode needs a loaded, not failed page image as well as note rights.
        	if(this.canDoTouchAction2() == false)
        		return false;
        	
        	if(m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") && m_Noteable &&
					MeetingMgr.getInstance().getWRFPlayingUserID() == 0 &&
					MeetingMgr.getInstance().isMeetingLogined()) {
	        }
	        else {
	        	m_nWorkMode = WorkMode_Move;//设置完后处于浏览模式
	        	return true;
	        }
        	
        	if(m_pCurrDoc.getCurrentPage() == null)
				return true;
            
        	//单手指绘制
        	float x = beforezccx;
            float y = beforezccy;
            final int eventID = event.getPointerId(0);
            switch  (event.getAction())  {
				// Touch-down only starts the preview; no stroke object exists yet.
				case  MotionEvent.ACTION_DOWN:
	            	this.m_pCurrDoc.getCurrentPage().Currentobj  = null;
	            	changePaint(true);
					m_pDocForegroundView.m_points.clear();
					m_pDocForegroundView.m_points.add(new PointF(x, y));
					
					m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
					
					m_pDocForegroundView.m_pointsRect.set(x, y, x, y);
					break;
	            case  MotionEvent.ACTION_MOVE:
	            {
	            	if(eventID ==0){
	            		m_pDocForegroundView.m_points.add(new PointF(x, y));
	            		m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
	            		RectF rect2 = new RectF(m_pDocForegroundView.m_pointsRect);
	            		float left = Math.min(rect2.left, x);
	            		float right = Math.max(rect2.right, x);
	            		float top = Math.min(rect2.top, y);
	            		float bottom = Math.max(rect2.bottom, y);
	            		m_pDocForegroundView.m_pointsRect.set(left, top, right, bottom);
	            		
	            		// The object is created only once the finger leaves the start point, so a
	            		// tap creates no stroke. The buffered points are then replayed and the
	            		// stroke is added to the document.
	            		if(m_pCurrDoc.getCurrentPage().Currentobj  == null) {
	            			// 移动离开起点后才创建笔迹对象
	            			if((m_pDocForegroundView.m_points.get(0).x != x) || (m_pDocForegroundView.m_points.get(0).y != y)) {
	            				m_pCurrDoc.getCurrentPage().Currentobj  = new BrushObject();
		                		m_lastPenObjSendTick = VPUtils.getTickCount();
			            		for(PointF p : m_pDocForegroundView.m_points) {//先处理之前记录的点
				            		m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(
				            				(p.x - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
				            				(p.y - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
				            				MotionEvent.ACTION_DOWN
				            		);
			            		}
		                		
			                	m_pCurrDoc.addPenObj(getCurPageNow(), m_pCurrDoc.getCurrentPage().Currentobj, true, false);
	            			}
	            		}
	            		else {
	                		m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(
		            				(x - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
		            				(y - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
		            				MotionEvent.ACTION_DOWN
		            		);
	            			// While drawing, the stroke is re-sent at most every 100 ms, or every
	            			// 1000 ms once it holds over 500 points; at 600 points and 400 ms
	            			// since the last send nothing is sent.
	            			int sendTickDt = SEND_PENDATA_TIME_INTERVAL;
	            			if((m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_BRUSH)
	            					&& ((BrushObject)m_pCurrDoc.getCurrentPage().Currentobj).pointsCount() > 500) {
	            				sendTickDt = SEND_PENDATA_ZLIB_TIME_INTERVAL;
	    	            	}
	            			if(VPUtils.getTickCount() - m_lastPenObjSendTick > sendTickDt) {
			                	m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true, false);
			                	m_lastPenObjSendTick = VPUtils.getTickCount();
	            			}
	            		}
	            	}
	            }break;
	            case  MotionEvent.ACTION_UP:
	            {
	            	// Release of the first pointer adds the last point, clears the preview and
	            	// sends the finished stroke; other releases only clear the preview and send
	            	// what exists.
	            	if(eventID == 0){
	            		m_pDocForegroundView.m_points.add(new PointF(x, y));
	            		m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
	            		
	            		RectF rect2 = new RectF(m_pDocForegroundView.m_pointsRect);
	            		float left = Math.min(rect2.left, x);
	            		float right = Math.max(rect2.right, x);
	            		float top = Math.min(rect2.top, y);
	            		float bottom = Math.max(rect2.bottom, y);
	            		m_pDocForegroundView.m_pointsRect.set(left, top, right, bottom);
	            		
	            		m_pDocForegroundView.m_points.clear();
	            		m_pDocForegroundView.invalidate();
	            		if(m_pCurrDoc.getCurrentPage().Currentobj  != null) {
		            		m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(
		            				(x - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
		            				(y - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
		            				MotionEvent.ACTION_DOWN
		            		);
		                	m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
		                	m_lastPenObjSendTick = VPUtils.getTickCount();
	            		}
	            	}
	            	else{
	            		m_pDocForegroundView.m_points.clear();
	                	m_pDocForegroundView.invalidate();
	                	if(m_pCurrDoc.getCurrentPage().Currentobj  != null) {
		                	m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
		                	m_lastPenObjSendTick = VPUtils.getTickCount();
	                	}
	            	}
	            }break;
	            default:
	            break;
            }
        }
        else if(workMode == WorkMode_Clean) {
        	// Clean mode erases by selection: the rectangle is dragged through drawPath, and on
        	// release every selected object is deleted and selection starts over.
        	if(this.canDoTouchAction2() == false)
        		return false;
        	
        	if(m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") && m_Noteable &&
					MeetingMgr.getInstance().getWRFPlayingUserID() == 0 &&
					MeetingMgr.getInstance().isMeetingLogined()) {
	        }
	        else {
	        	m_nWorkMode = WorkMode_Move;//设置完后处于浏览模式
	        	return true;
	        }
        	
        	switch  (event.getAction())  { 
	            case  MotionEvent.ACTION_DOWN:
	            	drawPath((beforezccx - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
	            		(beforezccy - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
	            		 event.getAction());
					break;
	            case  MotionEvent.ACTION_MOVE:
            		drawPath((beforezccx - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
            			(beforezccy - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
            			MotionEvent.ACTION_MOVE);
	            	break;
	            case  MotionEvent.ACTION_UP:
            		drawPath((beforezccx -  getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
            			(beforezccy -  getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
            			MotionEvent.ACTION_UP);
	            	if(DocUtil.m_wPenObjType == Name_Map.DrawMulSelect){
        				ArrayList<WGuid> delList = new ArrayList<WGuid>();
	            		for(int i = 0; i<m_pCurrPageObj.SelectedList.size(); i++) {
	            			delList.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
	                	}
	            		if(delList.size() > 0) {							
	            			m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delList, true, false);
	            		}
	            	}
	            	DocUtil.m_wPenObjType  =  Name_Map.DrawSelect;
	            	m_SelectRect.setEmpty();
	            	invalidateByNoGotoStep();
	            	break;
	            default:break;
			}
        }
        else if(workMode == WorkMode_PickUp) {
	        // Pick-up mode selects and drags objects through drawPath, needing note rights but not
	        // the page-image check of brush and clean.
	        if(m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") && m_Noteable &&
					MeetingMgr.getInstance().getWRFPlayingUserID() == 0 &&
					MeetingMgr.getInstance().isMeetingLogined()) {
	        }
	        else {
	        	m_nWorkMode = WorkMode_Move;//设置完后处于浏览模式
	        	return true;
	        }
        	
        	switch  (event.getAction())  { 
	            case  MotionEvent.ACTION_DOWN:
	            	drawPath((beforezccx - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
	            		(beforezccy - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
	            		 event.getAction());
					break;
	            case  MotionEvent.ACTION_MOVE:
            		drawPath((beforezccx - getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
            			(beforezccy - getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
            			MotionEvent.ACTION_MOVE);
	            	break;
	            case  MotionEvent.ACTION_UP:
            		drawPath((beforezccx -  getOffsetPoint().x - m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(),
            			(beforezccy -  getOffsetPoint().y - m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(),
            			MotionEvent.ACTION_UP);
	            	break;
	            default:break;
			}
        }
        m_pLastPoint.set(
        	(int)((beforezccx-getOffsetPoint().x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale()),
    		(int)((beforezccy-getOffsetPoint().y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale())
		);
		return true;
	}

	public boolean isNoteable() {
		return m_Noteable;
	}
	
	public static void resetNoteable() {
		m_Noteable = false;
	}
	/**
	 * Returns false to drop the event. Without note rights, or on a phone outside full-screen, it
	 * forces move mode and lets the event through. It drops events marked abnormal. For a non-move
	 * mode, ACTION_DOWN restores the user's mode; a second finger within 500 ms of the down
	 * switches to move and, in brush mode, deletes the stroke just started.
	 */
	private boolean beforeTouchEvent(MotionEvent event) {
    	if(m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") &&
    			m_Noteable &&
				MeetingMgr.getInstance().getWRFPlayingUserID() == 0 &&
				MeetingMgr.getInstance().isMeetingLogined()) {
        }
		else {
        	m_nWorkMode = WorkMode_Move;//设置完后处于浏览模式
        	return true;
        }
		
		if(VPUtils.isPadDevice() == false && m_pIMainActivity != null && m_pIMainActivity.isFullScreenMode() == false) {
			m_nWorkMode = WorkMode_Move;//设置完后处于浏览模式
			return true;
		}
		if(dealAbnormalOperation(event))
			return false;
		if(m_nPureWorkMode == WorkMode_Move)
			return true;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setDifWorkMode(m_nPureWorkMode, false);
			m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
			
			m_lastDownTime = VPUtils.getTickCount();
		}
		if(event.getPointerCount() == 2) {
        	m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
		}
		// After a pinch that temporarily switched to move mode, the remaining single-finger events
		// are dropped until the next ACTION_DOWN clears the flag.
		if(m_nWorkMode == WorkMode_Move && m_MoveCtrol.m_isTwoPoint_ToOnePoint)
		{
			return false;
		}
		else {
			// 按下后很快出现第二个手指时切换为移动模式，并撤销刚开始的笔迹
			if(event.getPointerCount() == 2  && VPUtils.getTickCount() - m_lastDownTime <= TouchEventWorkModeDelayMs ) {
				setDifWorkMode(WorkMode_Move, false);
				
				if(m_nPureWorkMode == WorkMode_Brush) {
		    		PenObj tmp = m_pCurrDoc.getCurrentPage().Currentobj;
		    		if (tmp != null) {
		        		ArrayList<WGuid> delList = new ArrayList<WGuid>();
		        		delList.add(tmp.m_PenObjID);
		        		
		        		if(delList.size() > 0) {							
		        			m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delList, true, false);
		        		}
					}
		    		m_pDocForegroundView.m_points.clear();
					m_pDocForegroundView.invalidate();
				}
			}
		}
		return true;
	}
	
	private final int TouchEventWorkModeDelayMs = 500;
	private int m_lastPenObjSendTick = 0;
	/**
	 * Minimum gaps in ms between stroke updates sent while drawing, for short and long strokes.
	 */
	private final int SEND_PENDATA_TIME_INTERVAL = 100;//画笔数据发送间隔
	private final int SEND_PENDATA_ZLIB_TIME_INTERVAL = 1000;//点数较多时的画笔数据发送间隔

	/**
     * 处理异常操作
     * @param event
     * @return 返回true表示有异常发生，不执行本次操作
     */
	private boolean dealAbnormalOperation(MotionEvent event) {
		// Each new gesture starts clean, so only the rest of a gesture begun before a document
		// switch is dropped.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			m_bAbnormalTouch = false;
			return false;
		}
		int workMode = m_nWorkMode;
		if(this.m_bThumbnailMode == true)
			workMode = WorkMode_Move;
		switch (workMode) {
		case WorkMode_Clean:
        case WorkMode_PickUp: {
        	// A selection gesture cut by the switch is cancelled and selection mode reset.
        	if(m_bAbnormalTouch) {
            	clearSelectObj();
        		DocUtil.m_wPenObjType = Name_Map.DrawSelect;
        		return true;
        	}
        	break;
        }
        case WorkMode_Brush: {
        	// A stroke cut by the switch is sent as it stands and its preview removed.
        	if(m_bAbnormalTouch) {
                if(m_pCurrDoc.getCurrentPage().Currentobj != null) {
                	m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
                }
	    		m_pDocForegroundView.m_points.clear();
				m_pDocForegroundView.invalidate();
                
        		return true;
        	}
        	break;
        }
        default:
        	break;
		}

		return false;
	}

	public void updateDocOpenFileOpeningCount(int iCount) {
		if(s_pDocViewController != null)
			s_pDocViewController.updateDocOpenFileOpeningCount(iCount);
	}
	
	/**
	 * Centring offset worked out in onDraw; touch mapping subtracts it, so it reflects the last
	 * drawn frame.
	 */
	public Point getOffsetPoint() {
		return m_pOffsetPoint;
	}
	
	/**
	 * When true, invalidate also moves the web view to the current slide and step;
	 * invalidateByNoGotoStep clears it for one call.
	 */
	private boolean m_bGotoStepWhenInvalidate = true;
	
	/**
	 * Writes the bitmap as PNG, replacing any existing file of that name; PNG is lossless, so the
	 * quality value has no effect.
	 */
	private void saveBitmap(Bitmap bitmap, String strFileName) {
		File file = new File("/sdcard/Pelbezo/" + strFileName);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * init zeroes the scale, so getPageFitScale computes the fitted scale and it is stored as the
	 * committed scale before the repaint.
	 */
	public void invalidateWithResetScale() {
		m_MoveCtrol.init();
		m_MoveCtrol.m_currentScale = m_MoveCtrol.getPageFitScale();
		invalidate();
	}

	@Override
	public void onGoToPreAnim(RemoteDocument pObj, int iAnim, boolean bSendPenObjs) {
		// Sync from the network only when annotations are to be sent and the document is not yet
		// synced.
		if(bSendPenObjs == true) {
			if(pObj.isSyncWithNet() == false) {
				pObj.syncFromNet();
			}
		}
		// Only the presenter announces the step change to observers.
		if(UserMgr.getInstance().isPresenter()) {
			VPObservable.VPEvent objEvent = new VPObservable.VPEvent();
	    	objEvent.strEventName = "onDocSyncPageInfo";
	    	DocManger.getInstance().notifyVPObservable(objEvent);
		}

		// Web-view documents step the slide directly; others repaint, and onDrawPage picks up the
		// new step image.
		if(isUseWebView() == true) {
			gotoCurrStep();
		}
		else {
			invalidate();
		}
	}
	@Override
	public void onGoToNextAnim(RemoteDocument pObj, int iAnim, boolean bSendPenObjs) {
		if(bSendPenObjs == true) {
			if(pObj.isSyncWithNet() == false) {
				pObj.syncFromNet();
			}
		}
		if(UserMgr.getInstance().isPresenter()) {
			VPObservable.VPEvent objEvent = new VPObservable.VPEvent();
	    	objEvent.strEventName = "onDocSyncPageInfo";
	    	DocManger.getInstance().notifyVPObservable(objEvent);
		}
		
		if(isUseWebView() == true) {
			gotoCurrStep();
		}
		else {
			invalidate();
		}
	}
	
	/**
	 * Used by ObjectAnimator as the start value, which makes the page fade start from fully
	 * transparent.
	 */
	public int getAlphaFadeInOut() {
		return 0;
	}
	
	/**
	 * Called by the fade animator each frame; the controller's m_bCanRunCheckDocView is cleared
	 * around the repaint request and set back to true afterwards.
	 */
	public void setAlphaFadeInOut( int a ) {
		m_nAlphaFadeInOut = a;
		DocViewController pController = s_pDocViewController;
		if( pController != null )
			pController.m_bCanRunCheckDocView = false;
		invalidate();
		pController = s_pDocViewController;
		if( pController != null )
			pController.m_bCanRunCheckDocView = true;
	}
	private ObjectAnimator m_pAlphaAnimator = null;
	
	public void setThumbnailMode( boolean bThumbnail ) {
		this.m_bThumbnailMode = bThumbnail;
	}

	public PPTView m_PPTView = null;
	
	/**
	 * ID of the document last shown in the web view; a different ID makes gotoCurrStep pass bFirst
	 * = true once.
	 */
	private String m_strLastPPTViewDocID = "";
	
	/**
	 * Web-view only: loads the current page's background file as a file URL, or a blank page when
	 * there is no path, then jumps to the current animation step if the page has one.
	 */
	public void gotoCurrStep() {
		if(isUseWebView() == false)
			return;
		if(m_PPTView == null)
			return;
		
		WPageObj	 currentPageObj = m_pCurrDoc.getCurrentPage();
		if(currentPageObj != null) {
			INetObjClient netObjClient = m_pCurrDoc.getNetObjClient();
			String strFileName = netObjClient.getBKImgPath(
							currentPageObj.wBackImg.m_wgFileID.toString(),
							0
					);
			boolean bFirst = false;
			if(!(m_strLastPPTViewDocID.equals(m_pCurrDoc.getNetClassID().toString()))) {
				bFirst = true;
				m_strLastPPTViewDocID = m_pCurrDoc.getNetClassID().toString();
			}
			if(strFileName != null && !strFileName.isEmpty()) {
				strFileName = "file:///" + strFileName;
				m_PPTView.gotoSlide(strFileName, bFirst);
        	}
        	else{
    			m_PPTView.gotoSlide("about:blank", bFirst);
			}
		}
		
		WPageAnimObj	 animObj = m_pCurrDoc.getCurrentPageAnim();
		if(animObj != null) {
			int animIndex = animObj.m_nCurrAnim;
			m_PPTView.gotoAnim(animIndex);
		}
	}

	public boolean isUseWebView() {
		return m_pCurrDoc != null && m_pCurrDoc.isUseWebView();
	}

	public void cleanForegroundView() {
		if(this.m_pDocForegroundView != null) {
			this.m_pDocForegroundView.m_points.clear();
			this.m_pDocForegroundView.invalidate();
		}
	}
	
	/**
	 * Reacts only to changes for the local user or user ID 0. Note rights are recomputed and
	 * removed during playback; losing them clears the preview and selection and, if another mode
	 * was active, resets the toolbar and work mode to move, marking the next single-finger event
	 * to re-anchor the pan.
	 */
	public void onUserPrivilegeChange(int nUserID) {
		if(nUserID != MeetingMgr.myUserID() && nUserID != 0) {
			return;
		}
		this.m_pIMainActivity.getDocViewController().checkDocPageNavigate();
		
		m_Noteable = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), PrivilegeMgr.PRIV_NOTE_DOC);
		if(MeetingMgr.getInstance().getWRFPlayingUserID() != 0) {
			m_Noteable = false;
		}			
		
		if(m_Noteable == false) {
			this.cleanForegroundView();
			m_SelectRect.setEmpty();
			invalidateByNoGotoStep();
		}
		IMainActivity controller = m_pIMainActivity;
		if(controller != null) {
			if(controller.getDocViewController() != null) {
				controller.getDocViewController().checkDocView();
				DocToolBar docToolBar = controller.getDocViewController().getDocToolBar();
				if(docToolBar != null && !m_Noteable && this.m_nWorkMode != WorkMode_Move) {
					m_MoveCtrol.m_isTwoPoint_ToOnePoint = true;
					docToolBar.setDocBtnSel(WorkMode_Move);
					setDifWorkMode(WorkMode_Move);
				}
			}
		}
		
	}
	
	/**
	 * Pages only in reader mode and only at the fitted scale, so flinging a zoomed page pans
	 * instead. The faster axis decides: velocity X −800, Y 300 gives −800 and the next page; above
	 * 500 goes back. Every path returns false.
	 */
	public boolean onOneFingerFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		m_FingerNumber = 0;
		if(iMeetingApp.getInstance().isUndReaderMode() == false) {
			return false;
		}
		if(iMeetingApp.getInstance().isUndReaderMode() == true) {// 放大状态下不翻页
			if(m_MoveCtrol.getPageMinScale() != m_MoveCtrol.getPageFitScale()) {
				return false;
			}
		}
		
		Float fJing = velocityX;
		if (Math.abs(velocityX) < Math.abs(velocityY)) {
			fJing = velocityY;
		}
		if(fJing > 500) {
			doPreAction();
			VPUndDataMgr.getInstance().updateProcessBar();
		}
		else if(fJing < -500) {
			doNextAction();
			VPUndDataMgr.getInstance().updateProcessBar();
		}
		
		return false;
	}
	
	/**
	 * One-finger flings go to onOneFingerFling; multi-finger flings page only when mostly
	 * horizontal, faster than 1000 px/s and allowed by the document manager. Every path resets the
	 * finger count first, so the next gesture starts from zero.
	 */
	public boolean onVPFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(m_FingerNumber < 2) {
			return onOneFingerFling(e1, e2, velocityX, velocityY);
		}
		
		m_FingerNumber = 0;
		
		if(Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		if(DocManger.getInstance().canOptDocViewPage() == false)
			return false;
		Float fJing = velocityX;
		if(fJing > 1000) {
			doPreAction();
		}
		else if(fJing < -1000) {
			doNextAction();
		}
		return false;
	}
}
