/*
 * Shows the teacher-side list of meeting users and keeps it in step with meeting events. onCreate
 * registers the activity with the app singleton and UserListMgr, builds the action bar, and binds
 * a UserListTeacherAdapter that reads the same Integer list this activity fills. updateUserList
 * rebuilds that list with the presenter first, the online host second and then the IDs from
 * UserListMgr. notifyDataSetChanged and onMeetingModeNotify switch between showing rows and
 * showing the large-meeting panel as the list's empty view.
 */
package pelbezo.imeeting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.UserListMgr;

public class UserListTeacherActivity extends BaseActivity {
	
	CustomActionbar m_actionbar = null;
	/**
	 * User IDs in display order; the adapter keeps this same list object, so every clear or add
	 * here changes its rows directly.
	 */
	private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
	private UserListTeacherAdapter m_UserListAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Must come before initActionBar, which returns early without building the action bar
		// while this reference is null.
		iMeetingApp.getInstance().m_pUserListActivity = this;
		setContentView(R.layout.userlist_teacher); 
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		UserListMgr.getInstance().setAct(this);
		//set actionbar
		
		initActionBar();
		ListView uilCtrl = (ListView)findViewById(R.id.userlist_content_list);
		
		// Hides the soft keyboard on each press; returning false leaves scrolling and item clicks
		// to the list itself.
		uilCtrl.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()){
					case MotionEvent.ACTION_DOWN:
						iMeetingApp.getInstance().hideSoftInput();
						break;
				}				
				return false;
			}
		});
		
		m_UserListAdapter = new UserListTeacherAdapter(iMeetingApp.getInstance().getMainActivity(), m_UserListUsersArray, this);
		uilCtrl.setAdapter(m_UserListAdapter);
		
		RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.userlist_content_largemeeting);
		uilCtrl.setEmptyView(null);
		emptyview.setVisibility(View.GONE);
		
		// The owner list view must be set before any refresh that saves or restores scroll
		// positions, since those calls read it.
		m_UserListAdapter.m_OwnerListView = uilCtrl;
		m_UserListAdapter.startTimer();
		
		updateUserList();
		// Applies the current meeting mode once, so a large meeting starts with an empty list and
		// the panel shown.
		this.onMeetingModeNotify();
	}

	private void initActionBar()
	{
		if (null == iMeetingApp.getInstance().m_pUserListActivity)
			return;

		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pUserListActivity, 
												MainActivityTeacher.class, 
												R.id.userlist_actionBarContainer,
					                            3,
					                            "在线用户");
		m_actionbar.setActionbar(1);
		
		// A negative count leaves the fixed title; otherwise the count is appended, e.g. 12 gives
		// the title followed by (12).
		int usercount = UserMgr.getInstance().getServerUserCountForShow();
		if (usercount >= 0)
		{
			String str_username =  String.format("在线用户(%d)", usercount);
			m_actionbar.setText(str_username);
		}
		
		m_actionbar.setBackCtrlListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doExit();
			}
		});
	}
	
	public void updateTitle(){
		int usercount = UserMgr.getInstance().getServerUserCountForShow();
		
		String str_username = "在线用户";
		if (usercount >= 0)
			str_username =  String.format("在线用户(%d)",usercount );
		
		m_actionbar.setText(str_username);
	}
	
	/**
	 * Rebuilds from scratch: after the clear the presenter goes in at index 0, the host at index 1
	 * only when online, then every ID from UserListMgr is appended; e.g. presenter 5, online host
	 * 8 and list [3,4] give [5,8,3,4].
	 */
	private void updateUserList() {
		m_UserListUsersArray.clear();
		
		int iPresenter = UserMgr.getInstance().getPresenterUserID();
		int iHost = UserMgr.getInstance().getHostUserID();

		boolean rdyShow = m_UserListUsersArray.contains(iPresenter);
		if(!rdyShow){
			m_UserListUsersArray.add(0, iPresenter);
		}
		

		boolean rdyShow1 = m_UserListUsersArray.contains(iHost);
		if(!rdyShow1){
			if( UserMgr.getInstance().isUserOnline(iHost) ){
				m_UserListUsersArray.add(1, iHost);
			}
		}

		
		int iCount = UserListMgr.getInstance().getUserListArray().size();
		for (int i = 0; i < iCount; i++) {
			Integer iUserID = (Integer) UserListMgr.getInstance().getUserListArray().get(i);

			m_UserListUsersArray.add(iUserID);
		}
		
		if(m_UserListAdapter!=null){
			m_UserListAdapter.onNotifyDataSetChanged();
		}
	}

	/**
	 * Closes through the activity reference held by the app singleton and plays the slide-right
	 * animation.
	 */
	public void doExit(){
		iMeetingApp.getInstance().m_pUserListActivity.finish();
		iMeetingApp.getInstance().m_pUserListActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			doExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The list-wide mic timer that onCreate starts ends with the list.
		m_UserListAdapter.stopTimer();
		super.onDestroy();
	}

	public void notifyNeedsRefresh(){
		if(m_UserListAdapter != null){
			m_UserListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With true the rows are rebuilt and refreshed with the saved scroll position restored; with
	 * false the large-meeting panel is attached as empty view and the refresh skips restoring.
	 */
	public void notifyDataSetChanged(boolean iscurrmeetmode) {
		if (iscurrmeetmode) {
			ListView uilCtrl = (ListView)findViewById(R.id.userlist_content_list);
			RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.userlist_content_largemeeting);
			uilCtrl.setEmptyView(null);
			emptyview.setVisibility(View.GONE);
			updateUserList();

			if (null != m_UserListAdapter)
				m_UserListAdapter.onNotifyDataSetChanged(true);
		} else {
			ListView uilCtrl = (ListView) findViewById(R.id.userlist_content_list);
			RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.userlist_content_largemeeting);
			uilCtrl.setEmptyView(emptyview);

			if(null != m_UserListAdapter)
				m_UserListAdapter.onNotifyDataSetChanged(false);
		}
	}

	public void saveItemPositions() {
		if (null != m_UserListAdapter)
			m_UserListAdapter.saveItemPositions();
	}

	/**
	 * In large-meeting mode the rows are cleared so the list falls back to the large-meeting
	 * panel; otherwise the panel is detached and hidden and the current rows are redrawn.
	 */
	public void onMeetingModeNotify() {
		if (MeetingMgr.getInstance().isLargeMeetingMode()) {
			m_UserListUsersArray.clear();
			this.notifyNeedsRefresh();
			ListView uilCtrl = (ListView) findViewById(R.id.userlist_content_list);
			RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.userlist_content_largemeeting);
			uilCtrl.setEmptyView(emptyview);
		} else {
			this.notifyNeedsRefresh();
			
			ListView uilCtrl = (ListView) findViewById(R.id.userlist_content_list);
			RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.userlist_content_largemeeting);
			uilCtrl.setEmptyView(null);
			emptyview.setVisibility(View.GONE);		
		}
	}

	/**
	 * Only empties the shared list; the adapter is not told, so the rows change at the next
	 * refresh.
	 */
	public void leaveMeeting() {
		m_UserListUsersArray.clear();
	}
}
