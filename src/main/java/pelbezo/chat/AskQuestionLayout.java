/*
 * Wraps the inflated ask_onequestionview layout as one list row and keeps a question id that
 * callers set and read.
 */
package pelbezo.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;

public class AskQuestionLayout extends LinearLayout {
	
	View m_AskView = null;
	
	private int m_QuestionID = 0;//问题id
	
	public AskQuestionLayout(Context context) {
		super(context);
		
		m_AskView = View.inflate(context, R.layout.ask_onequestionview, null);
		addView(m_AskView);
	}


	/**
	 * nLayout is unused; this builds the same view as the one-argument constructor.
	 */
	public AskQuestionLayout(Context context, int nLayout) {
		this(context);
	}
	
	public void setText(String str)
	{
		TextView textView = (TextView)m_AskView.findViewById(R.id.questioninfo);
		textView.setText(str);
		// The text colour is set to black on every call.
		textView.setTextColor(Color.BLACK);
	}
	
	public void setQuesID(int nQuestionID)
	{
		m_QuestionID = nQuestionID;
	}
	
	public int getQuesID()
	{
		return m_QuestionID;
	}
	
}
