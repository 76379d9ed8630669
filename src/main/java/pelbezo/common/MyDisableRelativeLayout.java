/*
 * Relative layout that, once a target view is set, forwards each touch it receives to that view
 * and consumes it whatever the target returns. With no target it behaves as a plain
 * RelativeLayout.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyDisableRelativeLayout extends RelativeLayout
{
	private View m_pTouchEventView = null;

	public MyDisableRelativeLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public MyDisableRelativeLayout(Context context) 
	{
		super(context);
	}
	public void setTouchEventView(View pTouchEventView)
	{
		m_pTouchEventView = pTouchEventView;
	}
	@Override
	 public boolean onTouchEvent(MotionEvent event) 
	{
		if (m_pTouchEventView != null)
		{
			m_pTouchEventView.onTouchEvent(event);
			return true;
		}
		
		 return super.onTouchEvent(event);
	}
}
