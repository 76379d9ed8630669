/*
 * Slides a right-hand panel in and out horizontally by its own width over 200 ms and remembers
 * whether it was last shown or hidden. initOnCreate must supply the view before showRightView or
 * hideRightView is called. The sync and broadcast callbacks do nothing, and the stored listener is
 * never called in this class.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

public class TeacherRightViewController implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {

	private View m_View = null;
	private IMainActivity m_pIMainActivity = null;
	private IRightViewCallBack m_IRightViewCallBack = null;
	private boolean m_bVisible = false;

	@Override
	public void onSetWindowStatus(String sEvent, int nStatus) {
	}

	@Override
	public void onSetMeetingMode(byte bMode) {
	}

	@Override
	public void onChairManChange(boolean bChairMan) {
	}

	@Override
	public void onUserPrivilegeChange(int nPrivilege) {
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
	}

	public void initOnCreate(View pView) {
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = pView;
	}

	@Override
	public void onSyncUserIDChange(int nNew, int nOld) {
	}

	@Override
	public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {
	}

	@Override
	public void onBroadMessage(int message, int wParam, long lParam, Object obj) {
	}

	/**
	 * start and end are fractions of the view's own width, so 0 is in place and 1 is one full
	 * width to the right. The decelerate interpolator slows the move as it nears end.
	 */
	public Animation getLeftRightMoveAnimation(float start, float end, int duration) {
		Animation sideBarMoveAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, start,
				Animation.RELATIVE_TO_SELF, end,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		// With fill-after off the view returns to its layout position when the animation ends, so
		// the hide path has to make it invisible at that point.
		sideBarMoveAnimation.setFillAfter(false);
		sideBarMoveAnimation.setInterpolator(new DecelerateInterpolator());
		sideBarMoveAnimation.setDuration(duration);
		return sideBarMoveAnimation;
	}

	public void hideRightView() {
		// The flag changes at once, before the 200 ms slide finishes, so getRightViewVisible
		// reports the target state.
		m_bVisible = false;
		Animation moveAnimation = getLeftRightMoveAnimation(0, 1, 200);
		moveAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				m_View.setVisibility(View.INVISIBLE);
			}
		});
		m_View.startAnimation(moveAnimation);
	}

	public void showRightView() {
		m_bVisible = true;
		// Set visible before the slide starts, otherwise the slide in from the right would not be
		// drawn.
		m_View.setVisibility(View.VISIBLE);
		Animation moveAnimation = getLeftRightMoveAnimation(1, 0, 200);
		moveAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				m_View.setVisibility(View.VISIBLE);
			}
		});
		m_View.startAnimation(moveAnimation);
	}

	public boolean getRightViewVisible() {
		return m_bVisible;
	}

	public void setRightViewListener(IRightViewCallBack listener) {
		m_IRightViewCallBack = listener;
	}

	public interface IRightViewCallBack {

	}
}
