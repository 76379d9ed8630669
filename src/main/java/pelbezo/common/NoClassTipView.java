/*
 * Fills a container with a placeholder panel for empty lists or network errors, showing a message,
 * an image for each case and a retry button. The layout is inflated straight into the container,
 * so showing and hiding the panel toggles the container itself. On TV devices the retry button is
 * made focusable and takes focus when shown, so a remote can reach it.
 */
package pelbezo.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class NoClassTipView
{
	private View m_NoClassTipView = null;
	private Activity m_activity = null;
	public static final String m_NoClass_DefaultText = "最近没课，听听音乐休息休息吧~";
	public enum TypeEnum
	{
		UnknownType,
		NoContent, //没有列表、没有文档可以显示
		NetworkError; //网络错误
	}
	
	private ViewGroup m_ContainerView = null;
	public NoClassTipView(Activity activity, ViewGroup containerView)
	{
		m_activity = activity;
		m_ContainerView = containerView;
		// The 0 is ignored because the container is already set.
		initFlater(0);
	}
	
	public NoClassTipView(Activity activity, int Container_id)
	{
		m_activity = activity;
		m_ContainerView = null;
		initFlater(Container_id);
	}
	public void initFlater(int Container_id)
	{
		LayoutInflater flater = m_activity.getLayoutInflater();
		if(m_ContainerView==null)
		{
			 // The found view must be a RelativeLayout, or the cast fails.
			 m_ContainerView =(RelativeLayout)m_activity.findViewById(Container_id);	
		}
		// Attaching to the root returns the container itself, so later lookups search the whole
		// container, not only the inflated layout.
		m_NoClassTipView = flater.inflate(R.layout.noclass_tipview, m_ContainerView, true);	
		if(VPUtils.isTVDevice())
		{
			Button button = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);
			button.setFocusableInTouchMode(true);
		}
	}	
	public void showTipWindow()
	{
		m_ContainerView.setVisibility(View.VISIBLE);		
		if(VPUtils.isTVDevice())
		{
			m_ContainerView.requestFocus();
			Button button = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);
			button.requestFocus();
		}
	}
	public void hideTipWindow()
	{
		m_ContainerView.setVisibility(View.GONE);
	}
	public void setTipType(TypeEnum type)
	{
		// NoContent shows the empty-list image and hides retry, and NetworkError shows the error
		// image and retry. UnknownType changes nothing.
		if(type == TypeEnum.NoContent)
		{
			ImageView NoneClassImg = (ImageView)m_NoClassTipView.findViewById(R.id.NoneClassImg);
			ImageView NetworkErrorImg =(ImageView) m_NoClassTipView.findViewById(R.id.NetworkErrorImg);
			Button butReTry = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);
			NoneClassImg.setVisibility(View.VISIBLE);
			NetworkErrorImg.setVisibility(View.GONE);
			butReTry.setVisibility(View.GONE);
			
		}
		else if(type == TypeEnum.NetworkError)
		{
			ImageView NoneClassImg = (ImageView)m_NoClassTipView.findViewById(R.id.NoneClassImg);
			ImageView NetworkErrorImg =(ImageView) m_NoClassTipView.findViewById(R.id.NetworkErrorImg);
			Button butReTry = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);
			NoneClassImg.setVisibility(View.GONE);
			NetworkErrorImg.setVisibility(View.VISIBLE);
			butReTry.setVisibility(View.VISIBLE);
		}
	}
	public void setTipText(String szTipText)
	{
		setTipText(szTipText, false);
	}
	public void setTipText(String szTipText, boolean bShowAppTips)
	{
		TextView textView = (TextView)m_NoClassTipView.findViewById(R.id.PromptTextView);
		textView.setText(szTipText);
		// When asked, the same text also goes to the app-wide tip display.
		if(bShowAppTips == true)
		{
			iMeetingApp.getInstance().showAppTips(szTipText);
		}
	}
	public void setOnClickListener(View.OnClickListener listenr)
	{
		// Retry clicks go to the caller's listener; the button is hidden in the NoContent state.
		Button buttonRetry = (Button)m_NoClassTipView.findViewById(R.id.RetryButton);
		buttonRetry.setOnClickListener(listenr);
	}
}
