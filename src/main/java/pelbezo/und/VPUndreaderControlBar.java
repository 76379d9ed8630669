/*
 * Builds the page progress bar (a seek bar, previous and next buttons, and current and total
 * labels) inside a container of the activity. It also exposes setters and listener hooks for that
 * bar. setActionbar must run before the other methods, which use the bar and seek bar it creates.
 * A touch listener on a surrounding region forwards touches to the seek bar, so a drag can start
 * outside the thin track.
 */
package pelbezo.und;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.imeeting.R;

/**
 * UND阅读器的翻页进度控制栏
 * 包括进度条、上一页和下一页按钮及页号显示
 *
 */
public class VPUndreaderControlBar 
{	
   private Activity m_activity;
   private View m_undReaderProbarView;

   private SeekBar m_undReaderSeekBar;
   /**
    * Id of the RelativeLayout in the activity's layout that receives the inflated bar.
    */
   private int m_ContainerID;
   
   /**
    * Set by setActionbar to true when the container or the inflated bar was missing.
    */
   private boolean m_haveError;
   
   public VPUndreaderControlBar(Activity activity,int id)
   {
      m_activity = activity;
      m_undReaderProbarView = null;
      m_undReaderSeekBar = null;
      m_ContainerID = id;
      
      m_haveError = false;
   }
   
   public void setActionbar()
   {
      final boolean toProcessBar = init();
      m_haveError = !toProcessBar;
   }
   
   private boolean init()
   {      
      LayoutInflater inflater = m_activity.getLayoutInflater();
      RelativeLayout processBox = (RelativeLayout)m_activity.findViewById(m_ContainerID);
      // Inflated against the container for its layout params but not attached; the view is added
      // explicitly below once both exist.
      m_undReaderProbarView = inflater.inflate(R.layout.undreader_processbar, processBox, false);
      if(processBox == null || m_undReaderProbarView == null) {
         return false;
      }
      
      // Added only after both null checks pass, so a failed init leaves m_undReaderSeekBar null.
      processBox.addView(m_undReaderProbarView);
      m_undReaderSeekBar = (SeekBar)m_undReaderProbarView.findViewById(R.id.seekbar);
      
      enlargeSeekBar();
      return true;
   }
   
   
   //功能：设置左右padding值
   public void setPaddingLeftRight(int pixel_x)
   {
      // Keeps the bar's existing top and bottom padding and applies the same value on the left and
      // right.
      if(m_undReaderProbarView != null){
         int nTop = m_undReaderProbarView.getPaddingTop();
         int nBottom = m_undReaderProbarView.getPaddingBottom();
         m_undReaderProbarView.setPadding(pixel_x, nTop, pixel_x, nBottom);
      }
   }
   
   public void setOnListener(View.OnTouchListener listener)
   {
      m_undReaderProbarView.setOnTouchListener(listener);
   }
   
   public void setOnSeekBarListener(View.OnTouchListener listener)
   {
      m_undReaderSeekBar.setOnTouchListener(listener);
   }
   
   public void setOnPrePageBtnListener(View.OnClickListener listener)
   {
      m_undReaderProbarView.findViewById(R.id.prepage_btn).setOnClickListener(listener);
   }
   
   public void setOnNextPageBtnListener(View.OnClickListener listener)
   {
      m_undReaderProbarView.findViewById(R.id.nextpage_btn).setOnClickListener(listener);
   }
   
   public void setCurPageNumText(int curpagenum)
   {
      TextView pShowPageText = (TextView)m_undReaderProbarView.findViewById(R.id.bar_curpagenum);
      // The current label ends in a slash and the total label holds only the count, so together
      // they read e.g. "7/30".
      String showpage = String.format("%d/", curpagenum);
      pShowPageText.setText(showpage);
   }
   
   public void setTotalPageNumText(int totalpage)
   {
      TextView pShowTotalPageText = (TextView)m_undReaderProbarView.findViewById(R.id.bar_totalpagenum);
      String showpage = String.format("%d",totalpage);
      pShowTotalPageText.setText(showpage);
   }
   
   public void setProgress(int progress)
   {
      m_undReaderSeekBar.setProgress(progress);
   }
   
   public void setPreBtnEnable(boolean enable)
   {
      m_undReaderProbarView.findViewById(R.id.prepage_btn).setEnabled(enable);
   }
   
   public void setNextBtnEnable(boolean enable)
   {
      m_undReaderProbarView.findViewById(R.id.nextpage_btn).setEnabled(enable);
   }
   
   public View getUndReaderProcessBarView() {
      return m_undReaderProbarView;
   }
   
   public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener lis){
      m_undReaderSeekBar.setOnSeekBarChangeListener(lis);
   }
   
   //通过外界对seekbar受触点的扩展，使seekbar的拖动更流畅自然
   private void enlargeSeekBar(){
      RelativeLayout toSeekBarLayout = (RelativeLayout)m_undReaderProbarView.findViewById(R.id.seekbarbound);
      toSeekBarLayout.setOnTouchListener(new View.OnTouchListener(){
         @Override
         public boolean onTouch(View v, MotionEvent event) {

            Rect toPrcBarRect = new Rect(); 
            // The hit rect is in the seek bar's parent coordinates; the x offset below lines up
            // with the touch when that parent is this region.
            m_undReaderSeekBar.getHitRect(toPrcBarRect);
            // y is pinned to the track's vertical center, so a touch at any height in the region
            // lands on the track.
            float y = (float)(toPrcBarRect.top + toPrcBarRect.height() / 2);
            // x is shifted into track coordinates and clamped to 0..width, e.g. with left 40 and
            // width 600, a touch at 20 gives 0, 340 gives 300 and 700 gives 600.
            float x = event.getX() - (float)toPrcBarRect.left;
            if (x < 0.0f) {
               x = 0.0f;
            }
            else if (x > (float)toPrcBarRect.width()) {
               x = (float)toPrcBarRect.width();
            }

            // The synthetic event keeps the original times, action and meta state, so the seek bar
            // sees an unbroken down, move and up sequence.
            MotionEvent me = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
            boolean handled = m_undReaderSeekBar.onTouchEvent(me);
            // Events from obtain come from a shared pool, so this one is recycled after dispatch
            // and the seek bar's result is passed back as the touch result.
            me.recycle();
            return handled;
         }
      });
   }
}
