/*
 * Inflates and drives a loading screen with a frame animation and a tip text. initFlater must run
 * before any other call, because every method reads the inflated view or its image.
 */
package pelbezo.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.imeeting.R;

public class LoginAnimView
{
	private View    m_loginAnimView = null;
	private Activity m_activity = null;
	private int      m_ContainerID;
	RelativeLayout   m_actionbarContainer = null;
	private ImageView m_animImg;
	
	public LoginAnimView(Activity activity)
	{
		m_activity = activity;
		m_ContainerID = -1;
	}
	public LoginAnimView(Activity activity, int containerID)
	{
		m_activity = activity;
		m_ContainerID = containerID;
	}
	
	public void initFlater()
	{
		LayoutInflater flater = m_activity.getLayoutInflater();
		// With a container, the layout takes its parent's layout params but is not attached until
		// addViewtoContainer. Without one it is inflated standalone, and the caller must place
		// getLoginAnimView itself.
		if(m_ContainerID != -1)
		{
			m_actionbarContainer = (RelativeLayout)m_activity.findViewById(m_ContainerID);
			m_loginAnimView = flater.inflate(R.layout.loading_page, m_actionbarContainer, false);
		}
		else
		{
			m_loginAnimView = flater.inflate(R.layout.loading_page, null);
		}
		m_animImg = (ImageView) m_loginAnimView.findViewById(R.id.login_anim_img);
	}
	
	public void addViewtoContainer()
	{
		m_actionbarContainer.addView(m_loginAnimView);
	}
	
	public  View getLoginAnimView()
	{
		return m_loginAnimView;
	}
	
	public void startAnim()
	{
		// The image background is expected to be an AnimationDrawable; the cast fails otherwise.
		AnimationDrawable background = (AnimationDrawable)m_animImg.getBackground();
		background.start();
	}	
	public void stopAnim()
	{
		AnimationDrawable background = (AnimationDrawable)m_animImg.getBackground();
		background.stop();
	}
	
	public void setText(String szTip)
	{
		TextView textView = (TextView) m_loginAnimView.findViewById(R.id.login_tips);
		textView.setText(szTip);
	}
}
