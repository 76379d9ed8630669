/*
 * Inflates the assistant navigation bar into a RelativeLayout owned by the hosting
 * AssistantActivity and wires its back, camera and document-switch buttons. Each click is routed
 * by the activity's current state. Back exits the meeting, with a debounce, or leaves photo mode.
 * Camera and switch-document commands go to RemoteControlPadMgr only in the main view and never
 * during re-login.
 */
package pelbezo.assistant;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RemoteControlPadMgr;

public class AssistantActionbar {
	private AssistantActivity m_Activity = null;
	private View m_ActionbarView = null;
	private int m_ContainerID = 0;

	public AssistantActionbar(AssistantActivity activity, int container_id) {
		m_Activity = activity;
		m_ContainerID = container_id;
		initActiionbar();
	}

	/**
	 * Returns false without registering any listener when the container id is not found or
	 * inflation yields nothing; the constructor ignores this result. Inflating with attachToRoot
	 * false and then calling addView adds the bar exactly once.
	 */
	private boolean initActiionbar() {
		LayoutInflater inflater = m_Activity.getLayoutInflater();
		RelativeLayout container_layout = (RelativeLayout) m_Activity
				.findViewById(m_ContainerID);
		m_ActionbarView = inflater.inflate(R.layout.assistant_actionbar_layout,
				container_layout, false);
		if (null != container_layout && null != m_ActionbarView) {
			container_layout.addView(m_ActionbarView);
			initListener();
		} else {
			return false;
		}

		return true;
	}

	private void initListener() {
		setListener(R.id.nav_back_btn);
		setListener(R.id.nav_camera_btn);
		setListener(R.id.nav_wdqh_btn);

	}

	/**
	 * Looks the button up through the activity, so it must run after the bar has been added to the
	 * container; the single listener branches on the clicked view's id.
	 */
	private void setListener(int id) {
		View view = m_Activity.findViewById(id);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View located) {
				int id = located.getId();
				// In the main or re-login view back exits; in photo mode it only leaves photo
				// taking; in any other state it does nothing.
				if (id == R.id.nav_back_btn) {
					if (m_Activity.isInMainType()
							|| m_Activity.isInReLoginView()) {
						onExit();
					} else if (m_Activity.isInPhotoType()) {
						m_Activity.exitTakePhoto();
					}
				} else if (id == R.id.nav_wdqh_btn) {
					if (m_Activity.isInMainType()
							&& !m_Activity.isInReLoginView()) {
						RemoteControlPadMgr.getInstance().onActionSwitchDoc();
					}
				} else if (id == R.id.nav_camera_btn) {
					if (m_Activity.isInMainType()
							&& !m_Activity.isInReLoginView())
						RemoteControlPadMgr.getInstance().takePhoto();
				}
			}
		});
	}

	/**
	 * Time of the last accepted back press, starting at 0.
	 */
	private int m_lastBackTickcount = 0;

	/**
	 * A back press less than 1000 units of VPUtils.timeGetTime after the last accepted one is
	 * dropped, so a double tap calls exitMeeting once. Example: accepted at 5000, next press at
	 * 5600 gives 600 < 1000 and returns.
	 */
	private void onExit() {
		int tickCount = VPUtils.timeGetTime();
		if (tickCount - m_lastBackTickcount < 1000)
			return;
		m_lastBackTickcount = tickCount;
		m_Activity.exitMeeting();
	}

	public AssistantActionbar getActionbar() {
		return this;
	}
}
