/*
 * Supplies the emotion grid with one fixed-width, centred EmotionItemView per position, with the
 * item count and each item's content both taken from the chat view controller. Items are
 * identified by position alone.
 */
package pelbezo.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import pelbezo.imeeting.R;
import pelbezo.imeeting.viewcontroller.ChatViewController;

/*
 * 自定义GridView的适配器
 */
public class EmotionImageAdapter extends BaseAdapter
{
	private Context mContext;
	ChatViewController m_pVC = null;
	private int m_size = 0;

	public EmotionImageAdapter(Context c, ChatViewController vc)
	{
		super();
		m_pVC = vc;
		mContext = c;
		// getDimension returns pixels as a float, and the int cast drops the fraction; every item
		// uses this width.
		m_size = (int) mContext.getResources().getDimension(R.dimen.vp_EmotionWidth);
	}

	// 选项个数为表情数加一
	@Override
	public int getCount()
	{
		return m_pVC.getMapSize() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// The position itself serves as both item and id, so nothing is looked up from the
		// controller here.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh view is built on every call and convertView is ignored, so no recycled view can
		// carry over an earlier image.
		EmotionItemView mEmotionItemView = new EmotionItemView(mContext);
		m_pVC.setEmotionItemView(mEmotionItemView, position);
		mEmotionItemView.setLayoutParams(new AbsListView.LayoutParams(m_size, ViewGroup.LayoutParams.WRAP_CONTENT));
		mEmotionItemView.setGravity(Gravity.CENTER);
		return mEmotionItemView;
	}
}
