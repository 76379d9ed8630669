/*
 * Holds window display state, with every field starting false or zero.
 */
package pelbezo.imeeting;

class WndStatus {
	boolean m_bIsVideoMode;

	int m_dwDataModeWnd;

	int m_bMeetingBar;

	public WndStatus() {
		m_bIsVideoMode = false;
		m_dwDataModeWnd = 0;
		m_bMeetingBar = 0;
	}
}
