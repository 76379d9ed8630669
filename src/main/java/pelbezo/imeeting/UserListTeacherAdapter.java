/*
 * Binds each user ID in the shared list to a row showing the name with a role tag, a hand-up
 * marker, and camera and mic buttons whose look follows the user's status bits. Rows are recycled
 * through a UserListItemView holder stored in the view tag. saveItemPositions records the IDs of
 * the rows on screen, and onNotifyDataSetChanged(true) later scrolls the first of those IDs still
 * present back to the same top offset, so a refresh does not make the list jump.
 */
package pelbezo.imeeting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.UserListBaseAdapter;

//user list adapter class
class UserListTeacherAdapter extends UserListBaseAdapter {
	
	/**
	 * The activity's own list, held by reference, so rows follow its clears and additions.
	 */
	private List<Integer> m_pUserListInfoArray = null;
	/**
	 * IDs that were on screen at the last saveItemPositions call; null until that first call.
	 */
	private List<Integer> m_VisibleItemUserID = null;
	private UserListTeacherActivity m_Act = null;
	
	public UserListTeacherAdapter(Context context, List<Integer> myList, UserListTeacherActivity act)
	{
		m_Act = act;
		m_context = context;
		m_pUserListInfoArray = myList;
		
	}
	@Override
	public int getCount() {
		return m_pUserListInfoArray.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < m_pUserListInfoArray.size())
			return m_pUserListInfoArray.get(position);

		return null;
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parentView) {
		UserListItemView adpHolder = null;

		if (m_Act == null) {
			return null;
		}

		if (convertView == null) {
			adpHolder = new UserListItemView();
			adpHolder.m_adapter = this;

			convertView = View.inflate(m_context, R.layout.user_listitem_teacher, null);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));

			adpHolder.item_username_text = (TextView) convertView.findViewById(R.id.userlist_item_username);
			adpHolder.item_camera_btn = (ImageView) convertView.findViewById(R.id.userlist_item_camera_btn);
			adpHolder.item_mic_btn = (ImageView) convertView.findViewById(R.id.userlist_item_mic_btn);
			adpHolder.item_firstline_blank = (LinearLayout) convertView.findViewById(R.id.userlist_item_firstline_blank);

			convertView.setTag(adpHolder);
		} else {
			adpHolder = (UserListItemView) convertView.getTag();
		}

		// The blank spacer and separator lines are set on every bind because a recycled view keeps
		// the state of the row it showed before.
		if (nPosition == 0) {
			adpHolder.item_firstline_blank.setVisibility(View.VISIBLE);
		} else {
			adpHolder.item_firstline_blank.setVisibility(View.GONE);
		}
		
		//refresh line
		ImageView first_line = (ImageView) convertView.findViewById(R.id.first_line);
		ImageView next_line = (ImageView) convertView.findViewById(R.id.next_line);
		ImageView final_line = (ImageView) convertView.findViewById(R.id.final_line);
		// With three rows, row 0 shows the first and next lines, row 1 only the next line, row 2
		// only the final line; a single row shows first and final.
		if (nPosition == 0) {
			first_line.setVisibility(View.VISIBLE);
			if(getCount() == 1){
				next_line.setVisibility(View.INVISIBLE);
				final_line.setVisibility(View.VISIBLE);
			}
			else{
				next_line.setVisibility(View.VISIBLE);
				final_line.setVisibility(View.INVISIBLE);	
			}
		} else if (nPosition == getCount() - 1) {
			first_line.setVisibility(View.INVISIBLE);
			next_line.setVisibility(View.INVISIBLE);
			final_line.setVisibility(View.VISIBLE);
		} else {
			first_line.setVisibility(View.INVISIBLE);
			next_line.setVisibility(View.VISIBLE);
			final_line.setVisibility(View.INVISIBLE);
		}

		// Click listeners are set again on each bind and capture this final ID, so a recycled
		// row's buttons act on the user it now shows.
		final Integer dwUserID = (Integer) getItem(nPosition);
		if (dwUserID != null) {
			adpHolder.m_dwUserID = (int) dwUserID;
			adpHolder.m_nPosition = nPosition;
			adpHolder.m_convertView = convertView;
			adpHolder.m_parentView = parentView;

			String userName = getUserName(dwUserID);
			adpHolder.item_username_text.setText(userName);

			int nCurrUserStatus = UserStatusMgr.getInstance().getUserStatus(dwUserID);

			// status bits: 0x20 hand up, 0x04 video able, 0x02 videoing, 0x40 audio able, 0x01 audioing
			ImageView handup_view = (ImageView) convertView.findViewById(R.id.userlist_item_handup);
			if ((nCurrUserStatus & 0x20) == 0x20)
				handup_view.setVisibility(View.VISIBLE);
			else
				handup_view.setVisibility(View.INVISIBLE);

			if ((nCurrUserStatus & 0x04) == 0x04) {
				if ((nCurrUserStatus & 0x02) == 0x02) {
					adpHolder.item_camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
				} else {
					adpHolder.item_camera_btn.setImageResource(R.drawable.icon_user_camera);
				}
				adpHolder.item_camera_btn.setVisibility(View.VISIBLE);
				adpHolder.item_camera_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						VideoMgr.getInstance().onCameraButtonClicked(dwUserID);
					}
				});
			} else {
				adpHolder.item_camera_btn.setVisibility(View.INVISIBLE);
				adpHolder.item_camera_btn.setClickable(false);
			}

			if ((nCurrUserStatus & 0x40) == 0x40) {
				// An audioing user starts the holder's timer; in every other case the flash flag
				// is cleared and the timer stopped, so a recycled row keeps no timer from an
				// earlier user.
				if ((nCurrUserStatus & 0x01) == 0x01) {
					adpHolder.item_mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
					adpHolder.startTimer();
				} else {
					adpHolder.item_mic_btn.setImageResource(R.drawable.icon_user_mic);
					adpHolder.m_bMICNeedsFlash = false;
					adpHolder.stopTimer();
				}
				adpHolder.item_mic_btn.setVisibility(View.VISIBLE);

				adpHolder.item_mic_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AudioMgr.getInstance().onMicButtonClicked(dwUserID);
					}
				});
			} else {
				adpHolder.item_mic_btn.setVisibility(View.INVISIBLE);
				adpHolder.item_mic_btn.setClickable(false);
				adpHolder.m_bMICNeedsFlash = false;
				adpHolder.stopTimer();
			}

			adpHolder.m_bMIC_StaticPIC = true;
		}
		return convertView;// 返回列表项的布局
	}
	
	/**
	 * The nickname comes from the user data when found, else from the nickname lookup with a
	 * placeholder for an empty result; one role tag is appended, checked in the order presenter,
	 * host, isAnsTeacher, with an extra tag when the ID is the local user's.
	 */
	private String getUserName(int dwUserID){
		UserMgr.UserInfoData userData = UserMgr.getInstance().getUserDataByID(dwUserID);
		
		String strRet;
		if(userData != null)
		{
			strRet = userData.m_NickName;
		}
		else
		{
			strRet = UserMgr.getInstance().getUserNickNameByUserID(dwUserID);
			if (strRet.isEmpty()){
				strRet = "未知用户名";
			}
		}
		if (UserMgr.getInstance().isPresenter(dwUserID)) {
			if( dwUserID == MeetingMgr.myUserID() )
				strRet += " (主讲)(本机)";
			else
				strRet += " (主讲)";
		}
		else if (UserMgr.getInstance().isHost(dwUserID)) 
		{
			if( dwUserID == MeetingMgr.myUserID() )
				strRet += " (助教)(本机)";
			else
				strRet += " (助教)";
		}
		else if (UserMgr.getInstance().isAnsTeacher(dwUserID) ) 
		{
			if( dwUserID == MeetingMgr.myUserID() )
				strRet += " (答疑)(本机)";
			else
				strRet += " (答疑)";
		}
		
	    return strRet;
	}

	/**
	 * Walks the visible range inclusively and keeps only positions that map to an ID, replacing
	 * any earlier snapshot.
	 */
	public void saveItemPositions() {
		int nStart = m_OwnerListView.getFirstVisiblePosition();
		int nEnd = m_OwnerListView.getLastVisiblePosition();

		m_VisibleItemUserID = new ArrayList<Integer>();
		for (; nStart <= nEnd; nStart++) {
			Integer dwUserID = (Integer) getItem(nStart);
			if (dwUserID != null) 
				m_VisibleItemUserID.add(dwUserID);
		}
	}

	/**
	 * The first child's top offset is read before notifying, so it reflects the layout on screen;
	 * the first saved ID still in the list gives the target, e.g. saved [7,9] against [3,5,9] with
	 * top -12 gives setSelectionFromTop(2, -12).
	 */
	public void onNotifyDataSetChanged(boolean bSaveItemPosition) {
		int nUserPosition = 0;
		int nTop = 0;
		View v = null;

		if (bSaveItemPosition) {
			v = m_OwnerListView.getChildAt(0);
			nTop = (v == null) ? 0 : v.getTop();

			if (m_VisibleItemUserID != null)
				for (Integer pUserID : m_VisibleItemUserID)
					if (m_pUserListInfoArray.contains(pUserID)) {
						nUserPosition = m_pUserListInfoArray.indexOf(pUserID);
						break;
					}
		}

		super.notifyDataSetChanged();

		if (bSaveItemPosition) {
			// A position of 0, whether no saved ID matched or the match is the first row, skips
			// the restore and leaves the saved IDs in place.
			if (nUserPosition != 0) {
				m_OwnerListView.setSelectionFromTop(nUserPosition, nTop);
				m_VisibleItemUserID.clear();
			}
		}
	}
}
