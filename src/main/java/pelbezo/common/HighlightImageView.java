package pelbezo.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import pelbezo.imeeting.R;

/**
 * Implements a highlight effect. As long as this view has a drawable
 * it will use this Drawable to draw the highlight effect and ignore all other
 * drawing routines.
 */
public class HighlightImageView extends ImageView  {
	
	private static final String TAG = "HighlightImageView";
	
	/**
	 * Reused for both the title and the XOR mask pass, so it is reset before each use.
	 */
	private Paint m_Paint;
	/**
	 * Cached between draws; recycled by invalidate() and by the VIDEO early exit in onDraw, which
	 * makes onDraw call createMask again.
	 */
	private Bitmap m_MaskBitmap;
	/**
	 * Weak so the collector may reclaim the composed overlay; onDraw rebuilds it when the
	 * reference is cleared or the bitmap is recycled.
	 */
	private WeakReference<Bitmap> m_WeakBitmap;
	/**
	 * On pads, for VIDEO, createMask swaps this between the two video title bitmaps.
	 */
	private Bitmap m_TitleBitmap;
	/**
	 * Set from XML with a default of VIDEO; the Context-only constructor leaves it at 0, which
	 * matches no branch, so no title is decoded. resetTitleImgPos compares with ==, createMask
	 * tests bits.
	 */
	private int m_nType = 0;
	// 手机界面布局放大倍数
	private static float fPhoneScale = 1.2f;
	private View m_ParentView = null;
	private static View m_TutorialView = null;
	private LinearLayout m_VideoviewBox = null;
	private LinearLayout m_DocviewBox = null;
	private View m_VideoView = null;
    protected Context m_Context;
    
    /**
     * Distinct bits; createMask tests them with &, so the order of its branches decides which wins
     * for a combined value.
     */
    public static final int VIDEO = 0x1;
	public static final int DOC = 0x2;
	public static final int ATTANTION = 0x4;
	public static final int DOC_FREEOPERATE = 0x8;
	
	/**
	 * Pad-only video titles; the second holds the same bitmap first assigned to m_TitleBitmap.
	 */
	private Bitmap m_TitleVideoModeBitmap = null; 
	private Bitmap m_TitleVidoeBitmap = null;
	
	/**
	 * Static, so setVideoMode on any instance changes every instance.
	 */
	private static boolean m_bIsInVideoMode = false;
	/**
	 * Static; decoded by the first instance only and shared by all later ones.
	 */
	private static Bitmap m_FreeOperatorMaskBitmap;
	
	// 设置标题的位置
	private float m_bmpTitleX = 0;
	/**
	 * Top-left of the title in view pixels, written by resetTitleImgPos and clamped to at least 0;
	 * a VIDEO view whose Y stays 0 draws no overlay.
	 */
	private float m_bmpTitleY = 0;
	
	public HighlightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes must be read first, since sharedConstructor picks the title by m_nType.
		getAttrs(context, attrs);
		sharedConstructor(context);
	}
	
	public HighlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttrs(context, attrs);
		sharedConstructor(context);
	}

	public HighlightImageView(Context context) {
		super(context);
		sharedConstructor(context);
	}
	
	private void getAttrs(Context context, AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HighlightImageView_attr);
        // Falls back to VIDEO when the attribute is absent.
        m_nType = array.getInteger(R.styleable.HighlightImageView_attr_ImageType, VIDEO);
        array.recycle();
	}
	
	private void sharedConstructor(Context context) {
		Bitmap srcBmp = null;
		// Makes the layer and XOR compositing in onDraw render on a software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		m_Context = context;
		// 设置标题
		if(null != m_TitleBitmap)
		{
			m_TitleBitmap.recycle();
		}
		
		// 获取顶部描述位图
		try
		{
			// Exact comparisons, so a combined flag value decodes no title.
			if ((m_nType == VIDEO))
			{
				srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tutorial_text01);
				// Pads keep both video titles so createMask can choose one depending on video
				// mode.
				if( VPUtils.isPadDevice() )
				{
					m_TitleVidoeBitmap = srcBmp;
					m_TitleVideoModeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tutorial_text04);
				}
			}
			else if ((m_nType == DOC))
			{
				srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tutorial_text02);
			}
			else if ((m_nType == ATTANTION))
			{
				srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tutorial_text03);
			}
			else if ((m_nType == DOC_FREEOPERATE))
			{
				srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_tutorial_zyll);
			}
			
			if( null == m_FreeOperatorMaskBitmap)
			{
				m_FreeOperatorMaskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xdglmask_bg);
			}
			
			if (VPUtils.isPadDevice())
			{
				m_TitleBitmap = srcBmp;
			}
			else
			{
				// 对标题做缩放
				if(null != srcBmp)
				{
					int nWidth = (int) (srcBmp.getWidth() * 1.0 / fPhoneScale);
					int nHeight = (int) (srcBmp.getHeight() * 1.0 / fPhoneScale);
					m_TitleBitmap = Bitmap.createScaledBitmap(srcBmp, nWidth, nHeight, true);
					// createScaledBitmap may return the source itself when the size is unchanged,
					// so the source is recycled only when a new bitmap was made.
					if(m_TitleBitmap != srcBmp)
					{
						if ((null != srcBmp) && !srcBmp.isRecycled()) {
							srcBmp.recycle();
						}
					}
				}
			}
		}
		catch(OutOfMemoryError ex)
		{
			
		}
		
		// Outside the try, so the paint exists even if decoding ran out of memory.
		m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	

	/**
	 * Recycling the mask and dropping the cached overlay makes the next onDraw rebuild both,
	 * picking up any layout or video-mode change. The field is not nulled; onDraw checks
	 * isRecycled instead.
	 */
	@Override
	public void invalidate() {
		if (m_MaskBitmap != null) {
			m_MaskBitmap.recycle();
			m_WeakBitmap = null;
		}
		super.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// don't do anything in layout mode--just show the drawable
		if (!isInEditMode()) {
			// save the layer so the xfermodes below only affect this layer
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
					Canvas.ALL_SAVE_FLAG);

			try {
				// Rebuild only when there is no live cached overlay; otherwise it is drawn as is.
				Bitmap bitmap = (m_WeakBitmap != null) ? m_WeakBitmap.get()
						: null;
				if (bitmap == null || bitmap.isRecycled() ) {
					Drawable drawable = getDrawable();
					if (drawable != null) 
					{
						// get a reference to the drawable (image source)
						bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						final Canvas c = new Canvas(bitmap);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(c);

						// Alpha 0xcc is 204 of 255, about 80 percent gray over the drawable.
						c.drawColor(Color.parseColor("#cc333333"));
						if(null == m_MaskBitmap || m_MaskBitmap.isRecycled())
						{
							m_MaskBitmap = createMask();
						}
						
						//情况下不显示对应的模块
						if((m_nType == VIDEO) && (m_bmpTitleY == 0))
						{
							if ((null != m_MaskBitmap) && !m_MaskBitmap.isRecycled()) {
								m_MaskBitmap.recycle();
								m_MaskBitmap = null;
							}
							return;
						}
						
						// 刷写标题文字
						m_Paint.reset();
						m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
						
						int height = m_TitleBitmap.getHeight();
						int width = m_TitleBitmap.getWidth();
						Rect src = new Rect(0, 0, width, height);
						RectF dst = new RectF(m_bmpTitleX, m_bmpTitleY, m_bmpTitleX + width, m_bmpTitleY + height);
						c.drawBitmap(m_TitleBitmap, src, dst, m_Paint);
						
						m_Paint.reset();
						// With XOR, a pixel where both mask and overlay are opaque gets alpha
						// 255*(1-1)+255*(1-1) = 0, so the hole shows what lies behind the view.
						// Where the mask is clear, the overlay is kept.
						m_Paint.setFilterBitmap(false);
						m_Paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.XOR));
						c.drawBitmap(m_MaskBitmap, 0f, 0f, m_Paint);
						m_WeakBitmap = new WeakReference<Bitmap>(bitmap);
					}
				}
				
				if (bitmap != null) {
					// reset paint to make sure we're using 100% alpha
					m_Paint.setXfermode(null);
					
					// this draws the final, masked bitmap to the provided
					// canvas
					canvas.drawBitmap(bitmap, 0f, 0f, m_Paint);
				}
			} catch (Exception e) {
				// Any failure while building leaves this frame without the overlay and only
				// requests a collection.
				System.gc();
			} finally {
				// Runs on the early return too, keeping the canvas save stack balanced.
				canvas.restoreToCount(sc);
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	private Bitmap createMask() {
		// the mask bitmap
		final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		// a super simple canvas, since we add all needed parameters directly to
		// the rect / oval object
		final Canvas canvas = new Canvas(mask);

		// draw the mask
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		RectF rect = new RectF();
		// View width, used to anchor the ATTANTION hole at the top-right corner.
		float x = getWidth();
		
		if((m_nType & VIDEO) != 0)
		{
			if( VPUtils.isPadDevice() )
			{
				if (m_bIsInVideoMode)
					m_TitleBitmap = m_TitleVideoModeBitmap;
				else 
					m_TitleBitmap = m_TitleVidoeBitmap;
			}
			
			// Skipped entirely when no video box was set, which leaves the rect empty.
			if (m_VideoviewBox != null) {
				LinearLayout videoviewBox = (LinearLayout) m_VideoView.findViewById(R.id.videoview);
				LinearLayout localVideoViewBox = (LinearLayout) m_VideoView.findViewById(R.id.localVideoview);
				RelativeLayout buttonview = (RelativeLayout)m_VideoView.findViewById(R.id.buttonview);
				Button knowButton = (Button)m_TutorialView.findViewById(R.id.video_tutorial_iknow_btn);
				
				RelativeLayout.LayoutParams knowLayout = null;
				if (null != knowButton) {
					knowLayout = (RelativeLayout.LayoutParams) knowButton.getLayoutParams();
				}
				// 获取相机开启按钮的位置信息
				if( VPUtils.isPadDevice() )
				{
					rect = showButtonCircle();
					
					if (null != knowButton) {
						if(m_bIsInVideoMode)
						{
							// In video mode the button sits 137 dp above the bottom edge and 75 dp
							// in from the right.
							int topMargin = (int) (getHeight() - VPUtils.dip2px(75) - VPUtils.dip2px(62));
							int rightMargin = (int) VPUtils.dip2px(75);
							knowLayout.topMargin = topMargin;
							knowLayout.rightMargin = rightMargin;
						}
						else
						{
							// Otherwise it sits 64 dp below the title.
							int topMargin = (int) (m_bmpTitleY + m_TitleBitmap.getHeight() + VPUtils.dip2px(64));
							int rightMargin = (int) VPUtils.dip2px(150);
							knowLayout.topMargin = topMargin;
							knowLayout.rightMargin = rightMargin;
						}
					}
				}
				else
				{
					// 判断视频是否打开
					if( (videoviewBox.getVisibility() == View.VISIBLE)
						|| (localVideoViewBox.getVisibility() == View.VISIBLE) )
					{
						rect = showVideoRect();
						canvas.drawRect(rect, paint);
						return mask;
					}
					// 判断开启视频按钮是否可见
					else if (buttonview.getVisibility() == View.VISIBLE)
					{
						Button buttonOpenVideo = (Button)buttonview.findViewById(R.id.button_openvideo);
						
						if(buttonOpenVideo.getVisibility() == View.VISIBLE)
						{
							rect = showButtonCircle();
						}
					}
				}
				
				
				if (null != knowButton) {
					knowButton.setLayoutParams(knowLayout);
					knowButton.setVisibility(View.VISIBLE);
				}

			}
		}
		else if((m_nType & ATTANTION) != 0)
		{
			// An oval from 50 dp left of the right edge to 6 dp past it, 41 dp tall, covering the
			// top-right corner.
			float left = x - VPUtils.dip2px(50);
			float right = x + VPUtils.dip2px(6);
			float bottom = VPUtils.dip2px(41);

			rect = new RectF(left, 0, right, bottom);

			Button knowButton = (Button)m_TutorialView.findViewById(R.id.attantion_tutorial_iknow_btn);
			// For ATTANTION the title is shifted left by its own width, so its right edge lands 3
			// dp left of the hole.
			resetTitleImgPos(left - VPUtils.dip2px(3), bottom + 10, 1.0f);
			if(null != knowButton)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)knowButton.getLayoutParams();
				int topMargin = 0;
				int rightMargin = 0;
				// Both branches use the same top margin and differ only in right margin, 135
				// versus 120 dp.
				if( VPUtils.isPadDevice() )
				{
					topMargin = (int)(m_TitleBitmap.getHeight() + VPUtils.dip2px(44)+ VPUtils.dip2px(80));
					rightMargin = (int)VPUtils.dip2px(135);
				}
				else
				{
					topMargin = (int)(m_TitleBitmap.getHeight() + VPUtils.dip2px(44)+ VPUtils.dip2px(80));
					rightMargin = (int)VPUtils.dip2px(120);
				}
				
				params.topMargin = topMargin;
				params.rightMargin = rightMargin;
				
				knowButton.setLayoutParams(params);
				knowButton.setVisibility(View.VISIBLE);
			}
			
		}
		else if((m_nType & DOC) != 0 || (m_nType & DOC_FREEOPERATE) != 0)
		{
			if (m_DocviewBox != null) 
			{
				// On phones the doc hole is the free-operate mask image stretched into rect
				// instead of an oval, and the method returns early.
				if( !VPUtils.isPadDevice() )
				{
					Button docButton = null;
					if( (m_nType & DOC) != 0)
					{
						docButton = (Button)m_TutorialView.findViewById(R.id.docscale_tutorial_iknow_btn);
					}
					else
					{
						docButton = (Button)m_TutorialView.findViewById(R.id.doc_tutorial_iknow_btn);
					}
					
					RelativeLayout.LayoutParams docParams = null;
					if(null != docButton)
					{
						docParams = (RelativeLayout.LayoutParams)docButton.getLayoutParams();
					}
					
					int nOri = getResources().getConfiguration().orientation;
					if(nOri == Configuration.ORIENTATION_PORTRAIT)
					{
						rect = new RectF(m_DocviewBox.getLeft(), m_DocviewBox.getTop(), 
								m_DocviewBox.getRight(), m_DocviewBox.getBottom());
						
						// (right - width)/2 centers the title within 0..right; it goes 15 dp below
						// the box.
						resetTitleImgPos((m_DocviewBox.getRight() - m_TitleBitmap.getWidth())/2, 
								m_DocviewBox.getBottom() + VPUtils.dip2px(15), 1.0f );
						
						if(docParams != null)
						{
							docParams.topMargin = m_DocviewBox.getBottom() +  (int)VPUtils.dip2px(260);
						}
						
					}
					else if( nOri == Configuration.ORIENTATION_LANDSCAPE)
					{
						resetTitleImgPos((m_DocviewBox.getRight() - m_TitleBitmap.getWidth())/2, 
								(m_DocviewBox.getBottom() - m_TitleBitmap.getHeight())/2 - VPUtils.dip2px(60), 1.0f);
						
						if(docParams != null)
						{
							docParams.topMargin = (int)(m_TitleBitmap.getHeight() + VPUtils.dip2px(50) + VPUtils.dip2px(32));
						}
					}
					
					if(null != docButton && docParams != null)
					{
						docButton.setLayoutParams(docParams);
						docButton.setVisibility(View.VISIBLE);
					}
					
					Rect srcRect = new Rect(0, 0, m_FreeOperatorMaskBitmap.getWidth(), m_FreeOperatorMaskBitmap.getHeight() );
					canvas.drawBitmap(m_FreeOperatorMaskBitmap, srcRect, rect, paint);
					return mask;
				}
				else
				{
					// Set directly, bypassing the clamping in resetTitleImgPos. The int expression
					// divides first: right 1000, width 401 gives 299. rect stays empty, so the
					// oval below draws nothing.
					float nPosX = (m_DocviewBox.getRight() - m_TitleBitmap.getWidth()) / 2;
					float nPosY = (m_DocviewBox.getBottom() - m_TitleBitmap.getHeight()) / 2 - 
							VPUtils.dip2px(45) - VPUtils.dip2px(31);
					m_bmpTitleX = nPosX;
					m_bmpTitleY = nPosY;
					
					Button docButton = null;
					if( (m_nType & DOC) != 0)
					{
						docButton = (Button)m_TutorialView.findViewById(R.id.docscale_tutorial_iknow_btn);
					}
					else
					{
						docButton = (Button)m_TutorialView.findViewById(R.id.doc_tutorial_iknow_btn);
					}
					
					if(null != docButton )
					{
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)docButton.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						int topMargin = (int)(m_bmpTitleY + m_TitleBitmap.getHeight() + VPUtils.dip2px(80));
						// Centers a 114 dp span within the doc box width.
						int leftMargin = (int)(m_DocviewBox.getWidth() - VPUtils.dip2px(114)) / 2;
						
						params.topMargin = topMargin;
						params.leftMargin = leftMargin;
						docButton.setLayoutParams(params);
						docButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		canvas.drawOval(rect, paint);
		return mask;
	}
	
	/**
	 * Grows the video box by 10 px on the left, top and bottom. Example: box left 100, right 500
	 * gives 90..500, and the title anchor x is 410/2+90+10 = 305. A full-width box yields an
	 * all-zero rect, so the anchor becomes (10, -10), and resetTitleImgPos then centers the title.
	 */
	private RectF showVideoRect()
	{
		float left = m_VideoviewBox.getLeft() - 10;
		float top = m_VideoviewBox.getTop() - 10;
		float right = m_VideoviewBox.getRight();
		float bottom = m_VideoviewBox.getBottom() + 10;
		if (m_VideoviewBox.getWidth() == this.getWidth()) {
			left = 0;
			top = 0;
			right = 0;
			bottom = 0;
		}
		
		resetTitleImgPos((right - left) / 2 + left + 10,
				top - 10, 1.0f);
		return new RectF(left, top, right, bottom);
	}
	
	/**
	 * Converts the open-video button's bounds to this view's coordinates by adding the left and
	 * top offsets of the parent view, video box, video view and button container. The bounds are
	 * padded 5 px per side and shifted up-left by width/43 and height/26. An 86x52 button is
	 * shifted by 2 in each direction. All four container fields must be set.
	 */
	private RectF showButtonCircle()
	{
		RectF circleRect = new RectF();
		RelativeLayout buttonview = (RelativeLayout)m_VideoView.findViewById(R.id.buttonview);
		Button buttonOpenVideo = (Button)buttonview.findViewById(R.id.button_openvideo);
		// 控件偏移计算
		float PartentOffect = m_ParentView.getLeft();
		float PartentRootOffect = m_ParentView.getTop();
		// videolistview偏移计算
		PartentOffect += m_VideoviewBox.getLeft();
		PartentRootOffect += m_VideoviewBox.getTop();
		// videoview偏移计算
		PartentOffect += m_VideoView.getLeft();
		PartentRootOffect += m_VideoView.getTop();
		// buttonview偏移计算
		PartentOffect += buttonview.getLeft();
		PartentRootOffect += buttonview.getTop();

		int leftx = buttonOpenVideo.getLeft();
		int rightx = buttonOpenVideo.getRight();
		int lefty = buttonOpenVideo.getTop();
		int righty = buttonOpenVideo.getBottom();
		float fXScale = (rightx - leftx) / 43.0f;
		float fYScale = (righty - lefty) / 26.0f;
		
		float left = (buttonOpenVideo.getLeft() + PartentOffect - 5) - fXScale;
		float top = (buttonOpenVideo.getTop() + PartentRootOffect - 5) - fYScale;
		float right = buttonOpenVideo.getRight() + PartentOffect + 5 - fXScale;
		float bottom = buttonOpenVideo.getBottom() + PartentRootOffect + 5 - fYScale;
	
		// In video mode the anchor is 40 dp left of and 18 dp above the hole, and the title sits
		// above it. Otherwise the title goes 5 dp below, right-aligned to center+10.
		if( m_bIsInVideoMode )
		{
			resetTitleImgPos(left - VPUtils.dip2px(40),
					top - VPUtils.dip2px(18), 1.0f);
		}
		else
		{
			// 显示图片,缩放假定为1.0
			resetTitleImgPos((right - left) / 2 + left + 10.0f, VPUtils.dip2px(5.0f) + bottom,1.0f);
		}
		
		circleRect = new RectF();
		circleRect = new RectF(left, top, right, bottom);
	
		return circleRect;
	}
	
	/**
	 * Turns an anchor into the title's top-left. VIDEO outside video mode and ATTANTION treat the
	 * anchor as top-right; VIDEO in video mode as bottom-left; the DOC types as top-left. Every
	 * caller passes a scale of 1.0, and a missing title changes nothing.
	 */
	private void resetTitleImgPos( float fX, float fY, float fScale )
	{
		if(null == m_TitleBitmap)
		{
			return;
		}
		float x = 0;
		float y = 0;
		int nHeight = (int) (m_TitleBitmap.getHeight() * fScale);
		int nWidth = (int) (m_TitleBitmap.getWidth() * fScale);
		
		if ((m_nType ) == VIDEO) { 
			if (!m_bIsInVideoMode)
			{
				x = fX - nWidth;
				y = fY;
			} 
			else 
			{
				x = fX;
				y = fY - nHeight;
			}
			
			m_bmpTitleX = x;
			m_bmpTitleY = y;
		}
		else if( (m_nType) == ATTANTION)
		{
			x = fX - nWidth;
			y = fY;
			
			m_bmpTitleX = x;
			m_bmpTitleY = y;
		}
		else if( (m_nType) == DOC)
		{
			FullScreenTitleBmp( fX, fY );
		}
		else if( (m_nType) == DOC_FREEOPERATE)
		{
			FullScreenTitleBmp( fX, fY );
		}
		
		// 标题位置无效时居中显示
		if( m_bmpTitleX <= 0 && m_bmpTitleY <= 0 )
		{
			float offX = (getWidth() - m_TitleBitmap.getWidth()) / 2;
			float offY = (getHeight() - m_TitleBitmap.getHeight()) / 2;
			FullScreenTitleBmp(offX, offY);
		}
		
		if( m_bmpTitleX <= 0 )
		{
			m_bmpTitleX = 0;
		}

		if( m_bmpTitleY <= 0 )
		{
			m_bmpTitleY = 0;
		}
	}
	
	/**
	 * Portrait and landscape set the same values; any other orientation value leaves the position
	 * unchanged.
	 */
	private void FullScreenTitleBmp( float fX, float fY )
	{
		int nOri = getResources().getConfiguration().orientation;
		if( nOri == Configuration.ORIENTATION_PORTRAIT)
		{
			m_bmpTitleX = fX;
			m_bmpTitleY = fY;
		}
		else if( nOri == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_bmpTitleX = fX;
			m_bmpTitleY = fY;
		}
	}
	
	public void setParentView(View parentView)
	{
		m_ParentView = parentView;
	}
	
	/**
	 * Writes the static flag; it shows after the next invalidate(), when createMask runs again.
	 */
	public void setVideoMode(boolean bFlag)
	{
		m_bIsInVideoMode = bFlag;
	}
	
	public static void setTutorialView(View findViewById) {
		m_TutorialView = findViewById;
	}
	
	public void setVideoviewBox(LinearLayout videoviewBox) {
		m_VideoviewBox = videoviewBox;
	}
	
	public void setDocviewBox(LinearLayout docviewBox) {
		m_DocviewBox = docviewBox;
	}
	
	public void setVideoView(View videoView) {
		m_VideoView = videoView;
	}
}
