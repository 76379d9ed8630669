/*
 * Button that stores caller-set values (a string, an int, and selected and focus-draw flags)
 * without interpreting them, plus a throttle that rejects clicks arriving within m_clickduration
 * ticks of the last accepted one.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HoverButton extends Button {
	private int m_cripint = 0;
	private String m_cripstr = "";  
	private Boolean m_bSelected = false;  
	private Boolean m_bFocusDrawStatus = false;
	/**
	 * Tick of the last accepted click; 0 means none yet, so the first check always passes.
	 */
	private int		m_lastclicktick = 0;
	private int		m_clickduration = 1000;
		
	/**
	 * permission and posx are ignored.
	 */
	public HoverButton(Context context,int permission,int posx) {
		super(context);
	}
	
	public HoverButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoverButton(Context context) {
		super(context);
	}
	public final void setCripStr(String crip) {
		m_cripstr = crip;
	}

	public final String getCripStr() {
		return m_cripstr;
	}

	public final void setCripShort(int crip) {
		m_cripint = crip;
	}

	public final int getCripShort() {
		return m_cripint;
	}

	public final void setSelectedStatus(Boolean status) {
		m_bSelected = status;
	}

	public final Boolean getSelectedStatus() {
		return m_bSelected;
	}

	public final void setFocusDrawStatus(Boolean focusable) {
		m_bFocusDrawStatus = focusable;
	}

	public final Boolean getFocusDrawStatus() {
		return m_bFocusDrawStatus;
	}
	
	// 距上次点击不足 m_clickduration 时不可再次点击

	public boolean checkCanClick(){
		boolean canclick = true;
		int nowtick = VPUtils.getTickCount();
		if (m_lastclicktick != 0){
			int duration = nowtick - m_lastclicktick;
			if (duration < m_clickduration){
				canclick = false;
			}
		}
		if (canclick){
			m_lastclicktick = nowtick;
		}
		return canclick;
	}
}
