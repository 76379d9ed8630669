/*
 * Drives the user-list page: a presenter row and a host row at the top, each with camera, mic and
 * call buttons, and a list of users below them. initOnCreate binds the views, registers this
 * controller with UserListMgr, builds the list adapter on its first call and starts the timers.
 * The public methods are then called to refresh parts of the page. setTopBlock caches the
 * presenter and host IDs that the button listeners and onTimer read later. onTimer works out a
 * speaking icon for each tick, and setTopBlock draws it in place of the mic status icon.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.PermissionUtil;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;

public class UserListViewController {

    private View m_View = null;
    private View m_Pager_UserListView = null;
    /**
     * List of user IDs handed to the adapter when it is created. It is refetched from UserListMgr
     * in initOnCreate and in notifyDataSetChanged(true), and it is cleared by leaveMeeting and
     * when large meeting mode starts.
     */
    private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
    private UserListAdapter m_UserListAdapter = null;

    /**
     * Large meeting mode as last read in onMeetingModeNotify; false until the first call.
     */
    private boolean m_bLastLargeMeetingMode ;

    /**
     * Must run before the refresh methods, because they dereference the views and the adapter
     * bound here. Calling it again rebinds the views and listeners and restarts both timers, but
     * keeps the existing adapter.
     */
    public void initOnCreate(View rootView) {
        IMainActivity activity = iMeetingApp.getInstance().getIMainActivity();
        m_View = rootView;
        m_Pager_UserListView = activity.getUserListViewPager();
        // Hands this controller to UserListMgr, whose getUserListArray supplies the list data
        // further down.
        UserListMgr.getInstance().setVC(this);

        m_presenter_camera_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_camera_btn);
        m_presenter_mic_btn = (ImageView) m_Pager_UserListView.findViewById(R.id.userlist_presenter_mic_btn);
        m_host_camera_btn = (ImageView)m_Pager_UserListView.findViewById(R.id.userlist_host_camera_btn);
        m_host_mic_btn = (ImageView)m_Pager_UserListView.findViewById(R.id.userlist_host_mic_btn);
        m_presenter_usercall_btn = (ImageView)m_Pager_UserListView.findViewById(R.id.userlist_presenter_usercall_btn);
        m_host_usercall_btn = (ImageView)m_Pager_UserListView.findViewById(R.id.userlist_host_usercall_btn);
        m_presenter_username_textview = (TextView)m_Pager_UserListView.findViewById(R.id.userlist_presenter_username);
        m_host_username_textview = (TextView)m_Pager_UserListView.findViewById(R.id.userlist_host_username);



        // Each listener reads the presenter or host ID field when clicked. It therefore follows
        // whoever setTopBlock last stored, not the ID at the time the listener was registered.
        m_presenter_mic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioMgr.getInstance().onMicButtonClicked(m_dwPresenterUserID);
            }
        });

        m_host_mic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioMgr.getInstance().onMicButtonClicked(m_dwHostUserID);
            }
        });

        m_presenter_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMgr.getInstance().onCameraButtonClicked(m_dwPresenterUserID);
            }
        });

        m_host_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoMgr.getInstance().onCameraButtonClicked(m_dwHostUserID);
            }
        });

        m_presenter_usercall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPresenterUsercallClicked();
            }
        });

        m_host_usercall_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHostUsercallClicked();
            }
        });

        // Fills the top rows now, so they show the current presenter and host before the first
        // timer tick.
        setTopBlock();

        m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();

        // The adapter, the touch listener and the empty-view setup are created only on the first
        // call; later calls reuse them.
        if (m_UserListAdapter == null) {
            ListView listView = (ListView)m_Pager_UserListView.findViewById(R.id.userlist_content_list);

            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            iMeetingApp.getInstance().hideSoftInput();
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the list still scrolls and
                    // handles item clicks after the keyboard is hidden.
                    return false;
                }
            });

            m_UserListAdapter = new UserListAdapter(iMeetingApp.getInstance().getMainActivity(), m_UserListUsersArray,
                    this);
            listView.setAdapter(m_UserListAdapter);

            RelativeLayout EmptyView = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
            // Detaches the large-meeting placeholder as the list's empty view and hides it. An
            // empty list then shows nothing until onMeetingModeNotify or
            // notifyDataSetChanged(false) attaches it again.
            listView.setEmptyView(null);
            EmptyView.setVisibility(View.GONE);

            m_UserListAdapter.m_OwnerListView = listView;

        }
        // Both timers start on every call, including repeat calls that skip creating the adapter.
        m_UserListAdapter.startTimer();
        UserListMgr.getInstance().startTimer();

        // In teacher phone mode the panel and count use the alternate colors, and the online-count
        // block is hidden whether or not one-to-one mode is on. Otherwise the block is shown in
        // the normal color, and updateOnlineCount later fills it in or hides it.
        if(iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            m_Pager_UserListView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t));
            TextView OnlineCountText = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
            OnlineCountText.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue_t));
            if(GlobalSetting.getInstance().isOneToOneMode())
            {
                View onlineBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
                if (onlineBlock.getVisibility() != View.GONE) {
                    onlineBlock.setVisibility(View.GONE);
                }
            }
            else
            {
                //隐藏在线人数
                View onlineBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);
                if (onlineBlock.getVisibility() != View.GONE) {
                    onlineBlock.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            TextView OnlineCountText = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
            OnlineCountText.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));
            View onlineBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);

            if (onlineBlock.getVisibility() != View.VISIBLE) {
                onlineBlock.setVisibility(View.VISIBLE);
            }
        }


    }

    private void onPresenterUsercallClicked() {
    }

    private void onHostUsercallClicked() {
        MeetingMgr.getInstance().callHost();
    }



    public void unRegister() {
    }

    /**
     * Each tick advances the counter, picks one of four voice icons from it, and marks the
     * presenter or host row as speaking for this tick only. A row stays marked on later ticks only
     * while the conditions below keep holding.
     */
    public void onTimer() {
        m_nTimerCounter++;

        AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
        // Ten-entry buffer for speaker IDs. The return value of GetSpeakerUsers is used as the
        // number of valid entries, and it bounds the loop below.
        int []speakers_array = new int[10];
        int speakerNum = avEngine.GetSpeakerUsers(speakers_array);

        int iconRes = 0;
        // Example: counter 6 gives 6 % 4 = 2, which selects the third icon, voice03. Four
        // consecutive ticks cycle through all four frames.
        switch (m_nTimerCounter % 4) {
            case 0:
                iconRes = R.drawable.icon_user_voice01;
                break;
            case 1:
                iconRes = R.drawable.icon_user_voice02;
                break;
            case 2:
                iconRes = R.drawable.icon_user_voice03;
                break;
            case 3:
                iconRes = R.drawable.icon_user_voice04;
                break;
            default:
                break;
        }

        // Remembered before the reset, so that a row which stopped speaking this tick can be
        // detected below.
        boolean bOldPresenterFlashOn = (m_nPresenterFlashResID != 0);
        boolean bOldHostFlashOn = (m_nHostFlashResID != 0);

        m_nPresenterFlashResID = 0;
        m_nHostFlashResID = 0;

        // A presenter or host is marked only if listed as a speaker and its audio state is
        // STATE_ENABLED. Because of the else-if, a user who is both presenter and host marks only
        // the presenter row.
        for (int i = 0; i < speakerNum; ++i) {
            if (m_dwPresenterUserID == speakers_array[i]
                    && UserMgr.UserMediaState.STATE_ENABLED == UserMgr.getInstance().getAudioState(m_dwPresenterUserID)) {
                m_nPresenterFlashResID = iconRes;
            }
            else if(m_dwHostUserID == speakers_array[i]
                    && UserMgr.UserMediaState.STATE_ENABLED == UserMgr.getInstance().getAudioState(m_dwHostUserID)) {
                m_nHostFlashResID = iconRes;
            }
        }

        // The local user's row is also marked when all three hold: the mic was recently in use,
        // mic permission is granted, and the audio state for ID 0 is STATE_ENABLED.
        boolean bMicUsing = AudioMgr.getInstance().isRecentlyMICUsing();
        boolean bMicPermitted = PermissionUtil.getMicPermissionResult();
        bMicUsing = bMicUsing && bMicPermitted;

        bMicUsing = bMicUsing && (UserMgr.UserMediaState.STATE_ENABLED == UserMgr.getInstance().getAudioState(0));
        if (m_dwPresenterUserID == MeetingMgr.myUserID()) {
            if (bMicUsing) {
                m_nPresenterFlashResID = iconRes;
            }
        }

        if (m_dwHostUserID == MeetingMgr.myUserID()) {
            if (bMicUsing) {
                m_nHostFlashResID = iconRes;
            }
        }

        // Redraws while either row is marked, so the frame advances, and once more on the tick a
        // row stops. Example: the presenter flashed last tick and is silent now, so
        // bOldPresenterFlashOn is true and m_nPresenterFlashResID is 0. setTopBlock then restores
        // the mic status icon.
        if (m_nPresenterFlashResID != 0 || m_nHostFlashResID != 0
                || (bOldPresenterFlashOn && m_nPresenterFlashResID == 0)
                || (bOldHostFlashOn && m_nHostFlashResID == 0)) {
            setTopBlock();
        }
    }

    /**
     * Shows the count only when it is zero or more and the app is not in teacher phone mode.
     * Example: -1 hides the block, while 0 shows "0".
     */
    public void updateOnlineCount() {
        int userCount = UserMgr.getInstance().getServerUserCountForShow();

        if (userCount >= 0 && !iMeetingApp.getInstance().isTeacherPhoneMode()) {
            TextView OnlineCountText = (TextView) m_Pager_UserListView.findViewById(R.id.userlist_usernum_numtext);
            OnlineCountText.setText(String.valueOf(userCount));

            View onlineBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);

            if (onlineBlock.getVisibility() != View.VISIBLE) {
                onlineBlock.setVisibility(View.VISIBLE);
            }
        } else {
            View onlineBlock = m_Pager_UserListView.findViewById(R.id.userlist_usernum_block);

            if (onlineBlock.getVisibility() != View.GONE) {
                onlineBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the current presenter and host IDs in the fields used by the listeners and onTimer,
     * then redraws both rows from UserStatusMgr status bits. A missing user gets status 0, which
     * leaves both icons invisible, and an empty name, which produces the offline text.
     */
    public void setTopBlock() {
        this.m_dwPresenterUserID = UserMgr.getInstance().getPresenterUserID();
        this.m_dwHostUserID = UserMgr.getInstance().getHostUserID();

        UserMgr.UserInfoData user = UserMgr.getInstance().getUserDataByID(m_dwPresenterUserID);
        UserMgr.UserInfoData host = UserMgr.getInstance().getUserDataByID(m_dwHostUserID);

        int status;

        if(user != null)
        {
            status = UserStatusMgr.getInstance().getUserStatus(m_dwPresenterUserID);
            setCameraBtnByStatus(m_presenter_camera_btn, status);
            // A non-zero flash ID from onTimer replaces the mic status icon for this redraw.
            if (m_nPresenterFlashResID != 0) {
                m_presenter_mic_btn.setImageResource(m_nPresenterFlashResID);
            } else {
                setMicBtnByStatus(m_presenter_mic_btn, status);
            }
            SetUserNickNameTextView(user.m_NickName, (short) 4);

            // The call button on the presenter row is shown only when the local user is the host;
            // the host row mirrors this for the presenter.
            if(MeetingMgr.myUserID() == m_dwHostUserID)
            {
                //显示呼叫按钮
                m_presenter_usercall_btn.setVisibility(View.VISIBLE);
            }
            else
            {
                //隐藏呼叫按钮
                m_presenter_usercall_btn.setVisibility(View.GONE);
            }
        }
        else
        {
            setCameraBtnByStatus(m_presenter_camera_btn, 0);
            setMicBtnByStatus(m_presenter_mic_btn, 0);
            SetUserNickNameTextView("", (short) 4);

            m_presenter_usercall_btn.setVisibility(View.GONE);
        }

        if(host != null)
        {
            status = UserStatusMgr.getInstance().getUserStatus(m_dwHostUserID);

            setCameraBtnByStatus(m_host_camera_btn, status);
            if (m_nHostFlashResID != 0) {
                m_host_mic_btn.setImageResource(m_nHostFlashResID);
            } else {
                setMicBtnByStatus(m_host_mic_btn, status);
            }

            SetUserNickNameTextView(host.m_NickName, (short) 8);

            if(MeetingMgr.myUserID() == m_dwPresenterUserID)
            {
                //显示呼叫按钮
                m_host_usercall_btn.setVisibility(View.VISIBLE);
            }
            else
            {
                //隐藏呼叫按钮
                m_host_usercall_btn.setVisibility(View.GONE);
            }

            // The whole host row layout is shown only when host data exists; the presenter row has
            // no such toggle.
            View hostlayout = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);

            if (hostlayout.getVisibility() != View.VISIBLE) {
                hostlayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            setCameraBtnByStatus(m_host_camera_btn, 0);
            setMicBtnByStatus(m_host_mic_btn, 0);
            SetUserNickNameTextView("", (short) 8);
            m_host_usercall_btn.setVisibility(View.GONE);


            View hostlayout = m_Pager_UserListView.findViewById(R.id.userlist_host_layout);

            if (hostlayout.getVisibility() != View.GONE) {
                hostlayout.setVisibility(View.GONE);
            }
        }


    }

    private TextView m_presenter_username_textview;
    private TextView m_host_username_textview;

    /**
     * Presenter and host IDs last read by setTopBlock; both are 0 until then.
     */
    private int m_dwPresenterUserID = 0;
    private int m_dwHostUserID = 0;

    /**
     * Drawable ID of the current voice frame while that row is speaking, 0 otherwise. Written by
     * onTimer and read by setTopBlock.
     */
    private int m_nPresenterFlashResID = 0;
    private int m_nHostFlashResID = 0;

    // role: 4 = presenter, 8 = host
    private void SetUserNickNameTextView(String nickName, short role) {
        // Picks the row's text view and user ID from the role code; any role other than 4 or 8
        // returns before touching a view. nickName must be non-null, because isEmpty is called on
        // it.
        int black = iMeetingApp.getInstance().getColor(R.color.vp_color_text);

        if(iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            black = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
        }

        TextView textview;
        int localUserID;

        if (role == 4) {
            textview = m_presenter_username_textview;
            localUserID = m_dwPresenterUserID;
        } else if (role == 8) {
            textview = m_host_username_textview;
            localUserID = m_dwHostUserID;
        } else {
            return;
        }

        // An empty name gives the role name in 【】 plus an offline suffix, in the hint color.
        // Otherwise the text is the name, then the role name in parentheses, then a marker if this
        // is the local user, e.g. Ann (role)(本机).
        String role_str = PrivilegeMgr.getInstance().getRoleName(role);
        String text = nickName;
        if (text.isEmpty()) {
            text = role_str;
            text = "【" + text + "】不在线";
            black = iMeetingApp.getInstance().getColor(R.color.vp_color_text_hint);
            if(iMeetingApp.getInstance().isTeacherPhoneMode())
            {
                black = iMeetingApp.getInstance().getColor(R.color.vp_color_text_m);
            }
        } else {
            text += " (" + role_str + ")";
            if (localUserID == MeetingMgr.myUserID()) {
                text += "(本机)";
            }
        }

        textview.setTextColor(black);
        textview.setText(text);
    }

    /**
     * Requires initOnCreate to have created the adapter.
     */
    public void notifyNeedsRefresh() {
        m_UserListAdapter.onNotifyDataSetChanged();
    }

    /**
     * With true, refetches the array from UserListMgr, refreshes the adapter and keeps the
     * large-meeting placeholder detached and hidden. With false, refreshes without refetching and
     * attaches the placeholder as the empty view, so it appears when the list has no rows.
     */
    public void notifyDataSetChanged(boolean bRefreshUserArray) {
        if (bRefreshUserArray) {
            m_UserListUsersArray = UserListMgr.getInstance().getUserListArray();

            if(m_UserListAdapter!=null)
                m_UserListAdapter.onNotifyDataSetChanged(true);

            ListView listView = (ListView)m_Pager_UserListView.findViewById(R.id.userlist_content_list);

            RelativeLayout EmptyView = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
            listView.setEmptyView(null);
            EmptyView.setVisibility(View.GONE);
        } else {
            if(m_UserListAdapter != null)
                m_UserListAdapter.onNotifyDataSetChanged(false);

            ListView listView = (ListView)m_Pager_UserListView.findViewById(R.id.userlist_content_list);

            RelativeLayout EmptyView = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
            listView.setEmptyView(EmptyView);
        }
    }

    public void saveItemPositions()
    {
        if(m_UserListAdapter != null){
            m_UserListAdapter.saveItemPositions();
        }
    }

    public void leaveMeeting() {
        // Clears the list object currently held in m_UserListUsersArray. Resets the tick counter
        // so the voice animation cycle starts again from counter 0.
        m_UserListUsersArray.clear();

        m_nTimerCounter = 0;
    }

    /**
     * Bit 4 decides visibility and bit 2 picks the selected icon. Status 6 shows the selected
     * icon, 4 shows the normal one, and 2 or 0 leaves the button invisible.
     */
    public static void setCameraBtnByStatus(ImageView camera_btn, int status) {
        if ((status & 4) == 4) {
            if ((status & 2) == 2) {
                camera_btn.setImageResource(R.drawable.icon_user_camera_sel);
            } else {
                camera_btn.setImageResource(R.drawable.icon_user_camera);
            }

            camera_btn.setVisibility(View.VISIBLE);
        } else {
            //为了界面保持一致,不隐藏图标,只是变为透明
            camera_btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same scheme as setCameraBtnByStatus, with bit 0x40 for visibility and bit 1 for the selected
     * icon. 0x41 shows the selected icon, 0x40 the normal one, and 0x01 or 0 makes it invisible
     * while keeping its space.
     */
    public static void setMicBtnByStatus(ImageView mic_btn, int status) {
        if ((status & 0x40) == 0x40) {
            if ((status & 1) == 1) {
                mic_btn.setImageResource(R.drawable.icon_user_mic_sel);
            } else {
                mic_btn.setImageResource(R.drawable.icon_user_mic);
            }

            mic_btn.setVisibility(View.VISIBLE);
        } else {
            mic_btn.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView m_presenter_camera_btn;
    private ImageView m_presenter_mic_btn;

    private ImageView m_host_camera_btn;
    private ImageView m_host_mic_btn;

    private ImageView m_presenter_usercall_btn;
    private ImageView m_host_usercall_btn;

    /**
     * Timer ticks since the last leaveMeeting; onTimer takes it modulo 4 to pick the voice frame.
     */
    private int m_nTimerCounter = 0;

    /**
     * In large meeting mode the user array is cleared and the placeholder becomes the list's empty
     * view, so it shows instead of rows. Otherwise the list is refreshed and the placeholder is
     * detached and hidden.
     */
    public void onMeetingModeNotify() {
        boolean bLastLargeMeetingMode = m_bLastLargeMeetingMode;
        m_bLastLargeMeetingMode = MeetingMgr.getInstance().isLargeMeetingMode();
        if (m_bLastLargeMeetingMode) {
            m_UserListUsersArray.clear();
            notifyNeedsRefresh();

            ListView listView = (ListView)m_Pager_UserListView.findViewById(R.id.userlist_content_list);

            RelativeLayout EmptyView = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);
            listView.setEmptyView(EmptyView);

        } else {
            notifyNeedsRefresh();
            ListView listView = (ListView)m_Pager_UserListView.findViewById(R.id.userlist_content_list);

            RelativeLayout EmptyView = (RelativeLayout) m_Pager_UserListView.findViewById(R.id.userlist_content_largemeeting);

            listView.setEmptyView(null);
            EmptyView.setVisibility(View.GONE);
        }
    }

}
