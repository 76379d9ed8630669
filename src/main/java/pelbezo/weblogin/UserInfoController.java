/*
 * Runs the user-info screen. initOnCreate stores the root view and picks pad or mobile setup; each
 * setup wires an exit control, fills the shared list from VPWebLoginMgr, and binds it to a
 * UserInfoAdapter. Item clicks are handled by what the row map holds: the logout row (mobile only)
 * swaps to the loading view and calls logout, and the clean row deletes temporary files and shows
 * how many were deleted. doExit finishes the activity with a transition that depends on the device
 * type.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.PullListview;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

//----------------------------------UserInfoController--------------------------------

public class UserInfoController {

	private PullListview m_Listview;

	private UserInfoAdapter m_listAdapter;

	/**
	 * U_BODY and U_LOAD are the two states for setViewPagerPostion: list shown, or loading
	 * container shown.
	 */
	private final int U_BODY = 0;

	private final int U_LOAD = 1;

	private LoginAnimView m_loginanim = null;
	
	View m_View = null;
	
	/**
	 * initdata fills this list, the adapter shares it, and the click handler indexes it by row id.
	 */
	List<Map<String,String> > m_UserInfoDataList0 = new ArrayList<Map<String,String>>();

	CustomActionbar m_actionbar = null;
	
	private Context m_context = null;

	
	public UserInfoController(Context context)
	{
		m_context = context;
	}
	
	/**
	 * The view must contain user_info_list, and v may be null.
	 */
	public void initOnCreate(View view, LoginAnimView v)
	{
		m_View = view;
		m_loginanim = v;
		
		if(VPUtils.isPadDevice())
		{
			initForPad();
		}else{
			initForMobile();	
		}
	}
	
	private void initdata(){
		// This fills the shared list in place, so it runs before initview, whose first notify then
		// shows the entries.
		VPWebLoginMgr.getInstance().CreateUserInfoMap(m_UserInfoDataList0, false);
	}
	
	private void initview(){
		m_Listview = (PullListview)m_View.findViewById(R.id.user_info_list);
		m_listAdapter = new UserInfoAdapter(m_context, m_UserInfoDataList0, 0, this);		
		m_Listview.setAdapter(m_listAdapter);
		m_listAdapter.onNotifyDataSetChanged();
		
		setViewPagerPostion(U_BODY);

		this.onUserInfoItemClickListener();
	}
	
	private void initForPad()
	{
		ImageView closeView = (ImageView)m_View.findViewById(R.id.user_info_closetbtn);
		closeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doExit();
			}
		});

		initdata();
		initview();
	}
	
	private void initForMobile() {
		// With no registered activity, mobile setup stops here and the list is never bound.
		if(iMeetingApp.getInstance().m_pUserInfoActivity == null)
			return;
		
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pUserInfoActivity, ClassListActivity.class, R.id.user_info_actionBarContainer,
				3, "个人中心");
		m_actionbar.setActionbar(1);
		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doExit();
			}
		});

		initdata();
		initview();
	}

	public void doExit(){
		// On a pad device the context is cast to Activity, while on mobile the activity registered
		// on the app singleton is used.
		if(VPUtils.isPadDevice()) {
			((Activity) m_context).finish();
			((Activity) m_context).overridePendingTransition(
					BaseActivity.m_activityCloseExitAnimation, BaseActivity.m_activityCloseEnterAnimation);	
		} else {
			iMeetingApp.getInstance().m_pUserInfoActivity.finish();
			iMeetingApp.getInstance().m_pUserInfoActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
		}
	}

	private void onUserInfoItemClickListener() {
		m_Listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The id from the adapter's getItemId equals the position and serves as the list
				// index.
				Map<String,String> listItemMap = m_UserInfoDataList0.get((int)id);

				String logoutval = listItemMap.get("loginout");
				if(logoutval != null) {
					if(!VPUtils.isPadDevice())
					{
						BaseActivity activity = iMeetingApp.getInstance().m_pUserInfoActivity;
						// Only UserInfoActivity provides logout, so a missing reference or another
						// activity class ignores the click.
						if (activity == null || activity.getClass() != UserInfoActivity.class)
							return;

						// The list is hidden, the loading view is shown and back is disabled while
						// logout runs.
						setViewPagerPostion(U_LOAD);
						m_actionbar.setBackEnable(false);

						if (m_loginanim != null)
							m_loginanim.startAnim();

						((UserInfoActivity)activity).logout();
					}
				}
				else{
					String cleanval = listItemMap.get("clean");
					if(cleanval != null) {
						// The returned count is formatted into the tip; for example, 3 deleted
						// files gives a message containing 3.
						int delCount = iMeetingApp.getInstance().cleanAllTmpFiles();
						String strDeleteTmpFile = String.format("已删除了%d个临时文件", delCount);
						iMeetingApp.getInstance().showAppTips(strDeleteTmpFile);
					}
				}
			}
		});
	}

	private void setViewPagerPostion(int num) {
		RelativeLayout container=(RelativeLayout)m_View.findViewById(R.id.load_view);
		// If the layout lacks load_view or the list is not bound yet, this returns silently.
		if(container==null) 
			return ;

		if(m_Listview==null) 
			return ;

		if(num == U_BODY) {
			container.setVisibility(View.GONE);
			m_Listview.setVisibility(View.VISIBLE);
		} else if (1 == num) {
			container.setVisibility(View.VISIBLE);
			m_Listview.setVisibility(View.GONE);
		}
	}
}
