/*
 * Draws one document page as a background bitmap with an optional annotation bitmap laid over it,
 * both stretched to the view's measured size. setWPageObj loads the bitmaps, and
 * updateViewSizetoContent sizes the view to the background's aspect ratio at a given width; onDraw
 * then paints them. The bitmaps are recycled when they are replaced or when the view leaves the
 * window.
 */
package pelbezo.und;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;

/**
 * 用于显示用户观看的页面图片的视图
 */
public class VPUndViewPager extends View
{
   private WPageObj m_wPageObj;
   /**
    * Copied from the background bitmap in updateViewSizetoContent; while they stay 0, onDraw
    * paints only the gray fill.
    */
   private int m_dstImageWidth;
   private int m_dstImageHeight;
   private Bitmap m_bkBitmap;//该页面的背景图
   private Bitmap m_animBitmap;//该页面的动画图

   public VPUndViewPager( Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      Init(context);
   }

   public VPUndViewPager( Context context, AttributeSet attrs) {
      super(context, attrs);
      Init(context);
   }

   public VPUndViewPager(Context context) {
      super(context);
      Init(context);
   }
   
   public void setWPageObj( WPageObj wpageobj,VPDocView docview)
   {
      // Recycles the previous page's bitmaps first, since a list row reuses this view for other
      // pages.
      clearMemory();
      m_wPageObj = wpageobj;
      if(null ==  m_wPageObj){
         return;
      }
      m_bkBitmap = m_wPageObj.getPageBKStaticImage(m_wPageObj.getOwnerDoc(null));
      // The annotation image is requested at the background's pixel size, and only when a
      // background exists, so both bitmaps share one transform in onDraw.
      if(m_bkBitmap != null){
         m_animBitmap = m_wPageObj.getPageAnnotationImage(m_bkBitmap.getWidth(),m_bkBitmap.getHeight(),docview);
      }
   }
   
   /**
    * 释放内存资源
    */
   private void clearMemory() {
      if (m_bkBitmap != null && !m_bkBitmap.isRecycled()) {
         m_bkBitmap.recycle();
         // Nulling the field after recycling makes isLoadOk report false until a new page loads.
         m_bkBitmap = null;
      }
      if (m_animBitmap != null && !m_animBitmap.isRecycled()) {
         m_animBitmap.recycle();
         m_animBitmap = null;
      }
   }

   /**
    * 视图是否加载成功的标志
    * @return true代表加载成功，否则加载失败
    */
   public boolean isLoadOk(){
      // A page counts as loaded when its background exists, even if it has no annotation image.
      if(m_bkBitmap != null)
         return true;
      return false;
   }
   
   /**
    * 调整视图以合适的宽度展示所持有的图像
    * 
    * @param width
    *           待调整的视图的宽度
    */
   public void updateViewSizetoContent(int width)
   {
      if (m_wPageObj == null)
         return;
      
      if(m_bkBitmap != null){
         m_dstImageWidth = m_bkBitmap.getWidth();
         m_dstImageHeight = m_bkBitmap.getHeight();
      }
      else{
         m_dstImageWidth = 0;
         m_dstImageHeight = 0;
      }

      // A missing or zero-sized background leaves the layout untouched and avoids dividing by zero
      // below.
      if(0 == m_dstImageHeight || 0 == m_dstImageWidth) return; 

      // A width of 0 falls back to the view's last measured width.
      if(0 == width){
         width = this.getMeasuredWidth();
      }
      // Keeps the background's aspect ratio, e.g. an 800x1000 bitmap at width 400 gives height
      // 1000 * 400 / 800 = 500.
      final int currentheight =  m_dstImageHeight * width / m_dstImageWidth;
      ViewGroup.LayoutParams vglp = this.getLayoutParams();
      // A view that has no params yet receives new ones, which are then overwritten with the
      // computed size.
      if (vglp == null){
         vglp = new ViewGroup.LayoutParams( 100,  100);
      }
      if (vglp != null){
         if(vglp.height != currentheight
            || vglp.width != width){
            vglp.height =  currentheight;
            vglp.width = width;
            this.setLayoutParams(vglp);
         }
      }
   }
   
   protected void onMeasure( int widthMeasureSpec ,  int heightMeasureSpec ) 
   {
      super.onMeasure (widthMeasureSpec, heightMeasureSpec);  
   } 
   
   protected void onDraw(Canvas c){	
      super.onDraw(c);
      // The gray fill covers the whole canvas first, so it shows when nothing else is drawn.
      c.drawColor(Color.parseColor("#55585a"));// bk color around image
      
      if(null ==  m_wPageObj) return;
      if(null == m_bkBitmap 
         || 0 == m_dstImageWidth
         || 0 == m_dstImageHeight) {
         return;
      }
      
      //计算绘制的变换矩阵
      Matrix tmpMatrix = new Matrix();
      // Each axis is scaled separately so the image fills the measured size, e.g. an 800 px bitmap
      // in a 400 px view gives 0.5.
      float ratio = 1.0f*this.getMeasuredWidth()/m_dstImageWidth;
      tmpMatrix.postScale(ratio, 1.0f*this.getMeasuredHeight()/m_dstImageHeight);
      //按照矩阵将图像绘制到canvas上
      c.drawBitmap(m_bkBitmap, tmpMatrix, null);
      if(m_animBitmap != null){
         c.drawBitmap(m_animBitmap, tmpMatrix, null);
      }
   }
   
   /**
    * Leaving the window recycles both bitmaps, so the page has to be set again before it can draw.
    */
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      clearMemory();
   }

   private void Init(Context context) {
      m_wPageObj = null;
      m_dstImageWidth = 0;
      m_dstImageHeight = 0;
      m_bkBitmap = null;
      m_animBitmap = null;
   }
}
