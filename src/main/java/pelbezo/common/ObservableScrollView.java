package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every scroll to its ScrollViewListener (the test result lists keep
 * two lists in step with it).
 */
public class ObservableScrollView extends ScrollView
{
	private ScrollViewListener m_ScrollViewListener = null;

	public ObservableScrollView(Context context)
	{
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener)
	{
		m_ScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);
		if (m_ScrollViewListener != null)
		{
			m_ScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
