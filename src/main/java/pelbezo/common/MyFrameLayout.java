/*
 * Frame layout that runs a GestureDetector over its touches and relays taps, double taps and long
 * presses to an optional external listener. In parent-first mode the detector sees events in
 * dispatchTouchEvent, before children get them. Otherwise it sees only events that reach this
 * layout's own onTouchEvent. Registered views mark areas where events are not fed to the detector.
 */
package pelbezo.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFrameLayout extends FrameLayout {
	private GestureDetector m_pGestureDetector = null;
	private SimpleOnGestureListener m_MyOnGestureListener = null;
	private boolean m_bParentFirst = true;
	private List<View> m_noGestureChildView = new ArrayList<View>();
	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructing(context);
	}

	public MyFrameLayout(Context context) {
		super(context);
		sharedConstructing(context);
	}
	public void setParentFirst(boolean bParentFirst)
	{
		m_bParentFirst = bParentFirst;
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void sharedConstructing(Context context) {

		// Being clickable makes onTouchEvent claim the down event, so the rest of the gesture
		// keeps arriving here in child-first mode.
		super.setClickable(true);
	
		 m_pGestureDetector = new GestureDetector(null,new MyOnGestureListener());
	}
	
	/**
	 * Each callback forwards to the external listener and returns false, so the detector never
	 * reports an event as consumed.
	 */
	class MyOnGestureListener extends SimpleOnGestureListener
	{
		@Override	
		public boolean onSingleTapUp(MotionEvent event)
		{
			if(m_MyOnGestureListener!=null)
				m_MyOnGestureListener.onSingleTapUp(event);
			return false;
		}
		@Override
		public boolean onDoubleTap(MotionEvent event)
		{
			if(m_MyOnGestureListener!=null)
				m_MyOnGestureListener.onDoubleTap(event);
			return false;			
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event)
		{
			if(m_MyOnGestureListener!=null)
				m_MyOnGestureListener.onSingleTapConfirmed(event);
			return false;			
		}
		@Override
		public void onLongPress(MotionEvent event)
		{
			if(m_MyOnGestureListener!=null)
				m_MyOnGestureListener.onLongPress(event);
		}
	}
	public void setMyOnGestureListener(SimpleOnGestureListener onGestureListener)
	{
		m_MyOnGestureListener = onGestureListener;
	}
	public void cancelGesture()
	{
		//send Pointer cancel event
		MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0,0, 0); 
		// An ACTION_CANCEL at (0,0) resets the detector, so pending tap or long-press callbacks
		// from the current gesture are dropped.
		m_pGestureDetector.onTouchEvent(cancelEvent);
	}
	 @Override
	  public boolean dispatchTouchEvent(MotionEvent event)
	 {
		 if(m_bParentFirst&&canGestrue(event))
		 {
			 m_pGestureDetector.onTouchEvent(event);
		 }
		  // The detector's result is ignored, and children get the event as usual.
		  return super.dispatchTouchEvent(event);
		   
	 }
	 @Override
	  public boolean onTouchEvent(MotionEvent event) 
		{
			if(!m_bParentFirst&&canGestrue(event))
			{
				m_pGestureDetector.onTouchEvent(event);
			}
		    return super.onTouchEvent(event);
		    
		}
	private boolean canGestrue(MotionEvent event)
	{
		boolean bGestrue =  true;
		int x= (int)event.getX();
		int y = (int)event.getY();
		for(int i = 0; i < m_noGestureChildView.size(); ++i)
		{
			View noGesView = m_noGestureChildView.get(i);
			if(noGesView == null)
				continue;
			// Bounds are in the view's parent coordinates, which match the event's coordinates
			// only when the view is a direct child of this layout.
			Rect rect = new Rect(noGesView.getLeft(),noGesView.getTop(),noGesView.getRight(), noGesView.getBottom());
			//find out if the view is show
			boolean bGesShow = true;
			View view = noGesView;
			// Walks up at most 10 ancestors. A null parent or any non-visible level counts the
			// view as hidden, so its area allows gestures, while a view nested deeper than 10
			// levels counts as shown.
			for(int nLevel = 0; nLevel < 10 && view != this; ++nLevel)
			{
				if(view == null || view.getVisibility() != View.VISIBLE)
				{
					bGesShow = false;
					break;
				}
				view = (View)view.getParent();
			}
				
			
			if(rect.contains(x, y)&&bGesShow)
			{
				bGestrue = false;
				break;
			}
			
		}
		return bGestrue;
	}
	public void addNoGestrureView(View view)
	{
		if(view != null)
			m_noGestureChildView.add(view);
	}
	 public void removeNoGestrureView(View view)
	   {
		  for(int i = 0; i < m_noGestureChildView.size(); ++i)
		  {
			  // Only the first identical reference is removed, while addNoGestrureView accepts
			  // duplicates.
			  if(m_noGestureChildView.get(i) == view)
			  {
				  m_noGestureChildView.remove(i);
				  break;
			  }
		  }
	   }
	 public void clearNoGestrureView()
	 {
		 m_noGestureChildView.clear();
	 }	
	  
	  
}
