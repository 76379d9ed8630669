package pelbezo.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import pelbezo.common.VPUtils;

/**
 * The chat message list. While it measures itself, isOnMeasure is true so the adapters hand back
 * rows without laying out their content. It scrolls to its end on request (remembering when), tells
 * whether its last row is fully shown, and passes touches to an optional gesture listener.
 */
public class ChatListView extends ListView
{
	/** True only during onMeasure. */
	public boolean isOnMeasure = false;

	private ListAdapter m_Adapter = null;
	private GestureDetector m_GestureDetector = null;
	private long m_nLastScrollToEndTime = 0;

	public ChatListView(Context context)
	{
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		isOnMeasure = true;
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		finally
		{
			isOnMeasure = false;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		m_Adapter = adapter;
		super.setAdapter(adapter);
	}

	/** The adapter as it was set, not wrapped for headers or footers. */
	public ListAdapter getAdapter2()
	{
		return m_Adapter;
	}

	public void setMyOnGestureListener(GestureDetector.OnGestureListener listener)
	{
		m_GestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
		if (m_GestureDetector != null && listener instanceof GestureDetector.OnDoubleTapListener)
		{
			m_GestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener) listener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (m_GestureDetector != null)
		{
			m_GestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void scrollToEnd()
	{
		m_nLastScrollToEndTime = VPUtils.getTickCount64();
		int count = getCount();
		if (count > 0)
		{
			setSelection(count - 1);
		}
	}

	/** getTickCount64() at the last scrollToEnd; 0 before the first. */
	public long getLastScrollToEndTime()
	{
		return m_nLastScrollToEndTime;
	}

	/** True when the list is empty or its last row is shown down to its bottom edge. */
	public boolean isAtBottom()
	{
		int count = getCount();
		if (count == 0)
			return true;
		if (getLastVisiblePosition() < count - 1)
			return false;
		if (getChildCount() == 0)
			return true;
		return getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
