/*
 * Wraps the inflated emotion layout in a LinearLayout so a grid cell can show one image resource,
 * swapped in through setImage.
 */
package pelbezo.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pelbezo.imeeting.R;

/*
 * 自定义ImageView选项卡的样式
 */
public class EmotionItemView extends LinearLayout
{
	View m_MmoView = null;

	public EmotionItemView(Context context)
	{
		super(context);
		m_MmoView = View.inflate(context, R.layout.emotion, null);
		this.addView(m_MmoView);
	}

	public EmotionItemView(Context context, int id)
	{
		// The id argument is not used; this builds the same view as the one-argument constructor.
		this(context);
	}

	public void setImage(int id)
	{
		// The image view is looked up again on each call rather than kept in a field.
		ImageView img = (ImageView) m_MmoView.findViewById(R.id.EmotionImage);
		img.setImageResource(id);
	}
}
