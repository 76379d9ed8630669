package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The portrait list of bullet-comment (tanmu) lines; TanmuViewController fills and scrolls it.
 */
public class TanmuListView extends ListView
{
	public TanmuListView(Context context)
	{
		super(context);
	}

	public TanmuListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TanmuListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
