package pelbezo.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small dark popup menu with a row of text items, shown above a list row that was pressed long.
 * The listener decides whether the popup shows for a row, hears which item was tapped, and hears
 * when the popup closes.
 */
public class PopupList
{
	public interface PopupListListener
	{
		/** Called on a long press; returning false shows no popup for this row. */
		boolean showPopupList(View adapterView, View contextView, int contextPosition);

		/** position is the index of the tapped item in the bound item list. */
		void onPopupListClick(View contextView, int contextPosition, int position);

		void onPopupListDismiss(PopupWindow contextMenu, View contextView, int contextPosition);
	}

	private final Context m_Context;
	private List<String> m_ItemList = new ArrayList<String>();
	private PopupListListener m_Listener = null;
	private PopupWindow m_PopupWindow = null;
	private View m_ContextView = null;
	private int m_nContextPosition = -1;

	public PopupList(Context context)
	{
		m_Context = context;
	}

	/**
	 * Shows the menu for long presses on the rows of anchorView, which must be an AdapterView
	 * (a list); for any other view the popup shows on a long press of the view itself.
	 */
	public void bind(View anchorView, List<String> itemList, PopupListListener listener)
	{
		m_ItemList = itemList == null ? new ArrayList<String>() : itemList;
		m_Listener = listener;
		if (anchorView instanceof AdapterView)
		{
			final AdapterView<?> adapterView = (AdapterView<?>) anchorView;
			adapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					return showFor(parent, view, position);
				}
			});
		}
		else
		{
			anchorView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					return showFor(v, v, 0);
				}
			});
		}
	}

	public void hidePopupListWindow()
	{
		if (m_PopupWindow != null && m_PopupWindow.isShowing())
		{
			m_PopupWindow.dismiss();
		}
	}

	private boolean showFor(View adapterView, View contextView, int contextPosition)
	{
		if (m_Listener != null && !m_Listener.showPopupList(adapterView, contextView, contextPosition))
			return false;
		hidePopupListWindow();
		m_ContextView = contextView;
		m_nContextPosition = contextPosition;

		LinearLayout content = new LinearLayout(m_Context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
		bg.setCornerRadius(dp(6));
		content.setBackground(bg);
		for (int i = 0; i < m_ItemList.size(); i++)
		{
			final int position = i;
			TextView item = new TextView(m_Context);
			item.setText(m_ItemList.get(i));
			item.setTextColor(Color.WHITE);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setPadding(dp(14), dp(8), dp(14), dp(8));
			item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (m_Listener != null)
						m_Listener.onPopupListClick(m_ContextView, m_nContextPosition, position);
					hidePopupListWindow();
				}
			});
			content.addView(item);
		}

		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (m_Listener != null)
					m_Listener.onPopupListDismiss(popup, m_ContextView, m_nContextPosition);
				if (m_PopupWindow == popup)
					m_PopupWindow = null;
			}
		});
		m_PopupWindow = popup;

		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] loc = new int[2];
		contextView.getLocationInWindow(loc);
		int x = loc[0] + (contextView.getWidth() - content.getMeasuredWidth()) / 2;
		int y = loc[1] - content.getMeasuredHeight();
		if (y < 0)
			y = loc[1] + contextView.getHeight();
		popup.showAtLocation(contextView, Gravity.NO_GRAVITY, Math.max(0, x), y);
		return true;
	}

	private int dp(float value)
	{
		return (int) (value * m_Context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
